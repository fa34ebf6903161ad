/*
 * Gson model for the order list reply, with data.dataList holding CargoVo rows. Unlike the
 * DataClass subclasses, it declares its own code and msg.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 
 * Description:
 * =======
 * 订单列表
 */
public class OrCentreDataClass {

	public static class OrCentreData {
		@Expose
		public List<CargoVo> dataList;
	}

	@Expose
	public String code;
	@Expose
	public String msg;
	@Expose
	public OrCentreData data;
}
