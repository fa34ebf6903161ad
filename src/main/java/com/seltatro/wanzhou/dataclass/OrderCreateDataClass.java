/*
 * Gson model for the create-order reply. Its data part implements Serializable, so the order id
 * and amount can be put into an Intent or Bundle.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 创建订单
 */
public class OrderCreateDataClass extends DataClass {

	public static class OrderCreateData implements Serializable {
		@Expose
		public String orderId;
		@Expose
		public String moneyStr;	// 支付金额
	}

	@Expose
	public OrderCreateData data;
}
