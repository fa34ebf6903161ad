package com.seltatro.wanzhou.dataclass;

/**
 * 
 * Description:
 * =======
 * 商品评论
 */
public class ShoppingEvaluateSaveDataClass extends DataClass {
}
