/*
 * One order line as nested in CargoVo.goodsList. Prices and counts are strings, and the refund
 * state arrives both as a code and as display text.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 订单中的一件商品
 */
public class GoodsVo implements Serializable {
	@Expose
	public String goodsId;
	@Expose
	public String orderId;
	@Expose
	public String quantity;
	@Expose
	public String descn;
	@Expose
	public String goodsImageUrl;
	@Expose
	public String goodsName;
	@Expose
	public String goodsPrice;
	@Expose
	public String originalPrice;
	@Expose
	public String goodsCount;
	@Expose
	public String refundStatus;	// 1、4申请退款 2已申请退款 3已退款
	@Expose
	public String refundStatusStr;
}
