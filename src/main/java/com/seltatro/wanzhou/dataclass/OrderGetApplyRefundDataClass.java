/*
 * Gson model read before a refund request is sent. data carries the payee account and the refund
 * amount, which is held as a string.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 申请退款前获取收款账号和退款金额
 */
public class OrderGetApplyRefundDataClass extends DataClass {

	public static class OrderGetApplyRefundData {
		@Expose
		public String payAccount;
		@Expose
		public String moneyStr;
	}

	@Expose
	public OrderGetApplyRefundData data;
}
