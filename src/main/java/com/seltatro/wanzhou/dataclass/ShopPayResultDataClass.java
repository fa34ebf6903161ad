/*
 * Response holder for a shop payment result: Gson fills data with the order id, order number, paid
 * amount and payment status, all kept as strings.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 获取支付结果
 */
public class ShopPayResultDataClass extends DataClass{

	public static class ShopPayResultData implements Serializable{
		@Expose
		public String orderId;    //订单id
		@Expose
		public String orderNo;    //订单编号
		@Expose
		public String payMoney;    //支付金额
		@Expose
		public String payforStatus; //支付状态
	}

	@Expose
	public ShopPayResultData data;
}
