/*
 * Turns a JSON array nested in an org.json object into a typed list by serializing it back to text
 * and letting Gson map fields by name.
 */
package com.seltatro.wanzhou.conversation.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json转对象
 */
public class JsonUtil {

    /**
     * 把jsonObject里key对应的数组按字段名转成对象列表；没有该数组时返回空列表
     */
    public static <T> List<T> getListObject(Class<T> clazz, JSONObject jsonObject, String key) {
        JSONArray array = jsonObject.optJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        // getParameterized builds List<clazz> at runtime because the generic T cannot be written
        // in a type literal. The null check below keeps the result non-null for callers.
        List<T> list = new Gson().fromJson(array.toString(), TypeToken.getParameterized(List.class, clazz).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
