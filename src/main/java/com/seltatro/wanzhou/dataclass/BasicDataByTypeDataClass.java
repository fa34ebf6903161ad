/*
 * Response with a list of code and name pairs under data.dataList, filled through DataClass
 * parsing.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按类型取的基础数据（如随手拍的分类）：data.dataList
 */
public class BasicDataByTypeDataClass extends DataClass {

    @Expose
    public BasicData data;

    public static class BasicData {
        @Expose
        public ArrayList<DataListUpdateProblem> dataList;
    }

    /**
     * Serializable so that a chosen entry can travel in an intent or bundle.
     */
    public static class DataListUpdateProblem implements Serializable {
        @Expose
        public String code; // 编号
        @Expose
        public String name; // 名称
    }
}
