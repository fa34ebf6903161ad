/*
 * Gson model for a payment result string. Its snake_case field names have to match the JSON keys
 * exactly, because nothing renames them.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 支付宝同步返回的支付结果
 */
public class PayMentResultDataClass extends DataClass {

	public static class AlipayTradeAppPayResponse {
		@Expose
		public String total_amount;
		@Expose
		public String out_trade_no;
	}

	@Expose
	public AlipayTradeAppPayResponse alipay_trade_app_pay_response;
}
