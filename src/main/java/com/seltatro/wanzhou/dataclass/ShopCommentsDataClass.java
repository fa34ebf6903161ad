/*
 * Gson model for a page of goods reviews. Each review has an author, avatar, time, text, a score
 * and two comma-separated lists of image urls.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 商品评价列表
 */
public class ShopCommentsDataClass extends DataClass {

    /**
     * goodsScore is a string, so parse it before comparing it or drawing stars from it. Split the
     * url fields on commas to get single images.
     */
    public static class ShopCommentsDataList {
        @Expose
        public String id;
        @Expose
        public String userName;
        /** 头像地址 */
        @Expose
        public String avatar;
        @Expose
        public String createTime;
        @Expose
        public String content;
        /** 评分 1-5 */
        @Expose
        public String goodsScore;
        /** 缩略图地址，逗号分隔 */
        @Expose
        public String listImageUrls;
        /** 大图地址，逗号分隔 */
        @Expose
        public String imageUrls;
    }

    public static class ShopCommentsData {
        @Expose
        public ArrayList<ShopCommentsDataList> dataList;
    }

    @Expose
    public ShopCommentsData data;
}
