/*
 * One order as returned by the server, with its goods and delivery address nested inside. Every
 * field, amounts included, is kept as a string, and each nested type implements Serializable as
 * well.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Description:
 * =======
 * 一个订单
 */
public class CargoVo implements Serializable {

	public static class RecAddress implements Serializable {
		@Expose
		public String receiverName;
		@Expose
		public String receiverPhone;
		@Expose
		public String receiverAddress;
	}

	@Expose
	public String orderId;
	@Expose
	public String refundId;
	@Expose
	public String orderNo;
	@Expose
	public String createTimeStr;
	@Expose
	public String payForStatus;
	@Expose
	public String payForStatusStr;
	@Expose
	public String orderMoney;
	/**
	 * Each entry is one order line, described by GoodsVo.
	 */
	@Expose
	public ArrayList<GoodsVo> goodsList;
	@Expose
	public RecAddress recAddress;
	@Expose
	public String descn;
	@Expose
	public String goodsCount;
	@Expose
	public String shippingFare;
	@Expose
	public String timeStr;
	@Expose
	public String diffTime;	// 剩余支付时间(毫秒)
	@Expose
	public String expressNo;
	@Expose
	public String expressCompany;
}
