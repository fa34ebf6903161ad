/*
 * Gson model for one order's detail, with data holding a single CargoVo rather than a list.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 订单详情
 */
public class OrderDetailDataClass {
	@Expose
	public String code;
	@Expose
	public String msg;
	@Expose
	public CargoVo data;
}
