/*
 * Base for server responses. Subclasses add their own exposed fields and call getDataClassFromStr
 * to fill the existing object from JSON in place.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Type;

/**
 * 接口返回数据的基类：code为"0"时成功，msg为提示信息
 */
public class DataClass {

    @Expose
    public String code;
    @Expose
    public String msg;

    /**
     * 解析json并填充当前对象；解析失败时保持原值
     */
    public DataClass getDataClassFromStr(String json) {
        final DataClass self = this;
        // The instance creator returns this object, so Gson writes into the receiver for its
        // runtime class instead of building a new one. Only @Expose fields are touched, and keys
        // absent from the JSON leave fields as they were.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(getClass(), new InstanceCreator<DataClass>() {
                    @Override
                    public DataClass createInstance(Type type) {
                        return self;
                    }
                }).create();
        // Returns this whatever the outcome, so callers check code or data instead of catching
        // exceptions.
        try {
            gson.fromJson(json, getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
