package com.seltatro.wanzhou.dataclass;

/**
 * 
 * Description:
 * =======
 * 商品购物车删除
 */
public class ShoppingCartRemoveDataClass extends DataClass {
}
