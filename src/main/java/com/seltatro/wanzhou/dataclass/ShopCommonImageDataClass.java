package com.seltatro.wanzhou.dataclass;

/**
 * 评价图片的一格：本图地址和整条评价的大图地址
 */
public class ShopCommonImageDataClass {
    /** 大图地址，逗号分隔 */
    public String listImageUrls;
    /** 本格图片地址 */
    public String imageUrl;
}
