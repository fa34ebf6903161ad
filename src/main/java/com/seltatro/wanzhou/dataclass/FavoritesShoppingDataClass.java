/*
 * Response for favorited goods under data.dataList. Each entry inherits the
 * ShoppingIndexDataClass.ShoppingIndexDlSecond goods fields and adds a favorite id, a source id
 * and a status. isCheck has no @Expose, so parsing leaves it null until code on the device sets
 * it.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 我收藏的商品
 */
public class FavoritesShoppingDataClass extends DataClass {

    /** 收藏的一件商品，商品字段继承自首页商品 */
    public static class FavoritesShoppingDataList extends ShoppingIndexDataClass.ShoppingIndexDlSecond {
        /** 收藏编号 */
        @Expose
        public String favoriteId;
        /** 商品编号（id为空时使用） */
        @Expose
        public String sourceId;
        /** 0:已下架 2:已售完 */
        @Expose
        public String status;
        /** 本地选中标记，"1"为选中 */
        public String isCheck;
    }

    public static class FavoritesShoppingData {
        @Expose
        public ArrayList<FavoritesShoppingDataList> dataList;
    }

    @Expose
    public FavoritesShoppingData data;
}
