/*
 * Gson model for the hot tags offered when posting a quick photo report. The list is nested as
 * data.dataList, and each item is a code and value pair.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 随手拍热点标签：data.dataList
 */
public class ShootLabelDataClass extends DataClass {

    @Expose
    public ShootLabelData data;

    public static class ShootLabelData {
        @Expose
        public List<ShootLabelDataList> dataList;
    }

    public static class ShootLabelDataList {
        @Expose
        public String code;  // 标签id
        @Expose
        public String value; // 标签名
    }
}
