/*
 * Response with a flat list of convenience services under data.dataList.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 便民服务
 */
public class ConvenienceDataClass extends DataClass {

    public static class ConvenienceInfo {
        @Expose
        public String typeSortNo;// 分类
        @Expose
        public String typeName;// 分类名，"名称"或"名称,图标地址"
        @Expose
        public String iconMaxUrl;
        @Expose
        public String name;
        @Expose
        public String linkUrl;// 网址，或"商城栏目"
    }

    /** 一个分类的服务 */
    public static class ConvenienceDataInfo {
        public List<ConvenienceInfo> dataList;
    }

    public static class ConvenienceData {
        @Expose
        public List<ConvenienceInfo> dataList;
    }

    @Expose
    public ConvenienceData data;
}
