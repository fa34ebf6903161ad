package com.seltatro.wanzhou.dataclass;

/**
 * 
 * Description:
 * =======
 * 商店收藏接口
 */
public class ShopSaveDataClass extends DataClass{
}
