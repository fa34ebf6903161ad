/*
 * Response whose data is a single string holding the payment order information.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 支付宝支付订单信息
 */
public class AlipayConfigDataClass extends DataClass {
	@Expose
	public String data;
}
