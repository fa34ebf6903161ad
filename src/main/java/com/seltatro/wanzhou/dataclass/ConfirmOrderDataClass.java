/*
 * Holds the values sent when confirming an order. It does not extend DataClass and has no @Expose
 * fields, so DataClass parsing never fills it.
 */
package com.seltatro.wanzhou.dataclass;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 确认订单所需参数：收货地址id、商品ids、购买数量(半角逗号隔开)、买家留言
 */
public class ConfirmOrderDataClass implements Serializable {
	public String recAddressId;
	public String goodsIds;
	public String goodsNums;
	public String descn;
}
