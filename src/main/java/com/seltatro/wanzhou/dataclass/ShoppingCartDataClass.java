/*
 * Response holder whose only own field, data, Gson reads as a JSON boolean.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 商品购物车添加
 */
public class ShoppingCartDataClass extends DataClass {
  @Expose
  public boolean data;
}
