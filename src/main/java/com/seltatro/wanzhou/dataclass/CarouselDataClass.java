/*
 * Response with carousel entries under data.dataList, each with a name, image list, link, share
 * link and display hints.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 商城首页轮播图
 */
public class CarouselDataClass extends DataClass {

    public static class CarouselDataList {
        @Expose
        public String id;
        /** 图片地址，多张以逗号分隔 */
        @Expose
        public String imageUrl;
        @Expose
        public String name;
        @Expose
        public String commentType;
        @Expose
        public String url;
        @Expose
        public String shareUrl;
        @Expose
        public String detailViewType;
        @Expose
        public String sourceType;
        @Expose
        public String synopsis;
    }

    public static class CarouselData {
        @Expose
        public ArrayList<CarouselDataList> dataList;
    }

    @Expose
    public CarouselData data;
}
