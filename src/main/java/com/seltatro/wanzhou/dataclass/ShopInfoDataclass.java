/*
 * Gson model for one business news item, with every field a string. listViewType picks the list
 * layout: coverImg holds one url, or several comma-separated urls for the three-image layout.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 商情
 */
public class ShopInfoDataclass extends DataClass {

    public static class ShopInfoDataInfo {
        @Expose
        public String id;
        @Expose
        public String listViewType;// "2"大图，"3"三图，其他一张右侧图
        @Expose
        public String coverImg;// 三图样式时逗号分隔
        @Expose
        public String name;
        @Expose
        public String address;
        @Expose
        public String replyCount;
        @Expose
        public String label;
        /**
         * Compare with the string "1", not with a number.
         */
        @Expose
        public String topType;// "1"置顶
        @Expose
        public String url;
        @Expose
        public String shareUrl;
        @Expose
        public String detailViewType;
        @Expose
        public String sourceType;
        @Expose
        public String title;
        @Expose
        public String synopsis;
        @Expose
        public String commentType;
    }
}
