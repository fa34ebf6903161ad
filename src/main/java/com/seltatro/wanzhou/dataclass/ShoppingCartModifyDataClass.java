/*
 * Response holder carrying a string data payload and the session id returned with it, both filled
 * by Gson.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 商品购物车修改
 */
public class ShoppingCartModifyDataClass extends DataClass {

	@Expose
	public String data;
	
	@Expose
	public String sessionId;
	
	
}
