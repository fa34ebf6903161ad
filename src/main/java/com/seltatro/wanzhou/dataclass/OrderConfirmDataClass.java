/*
 * Gson model for the order preview shown before an order is created. data carries the receiving
 * address, three money figures and the goods lines. Every money amount and quantity arrives as a
 * string, so any sum or comparison has to parse it first. The address id travels with the
 * receiver's name, phone and address text.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 
 * Description:
 * =======
 * 商品订单确认(预览)
 */
public class OrderConfirmDataClass extends DataClass {

	public static class OrderConfirmGoodsList {
		@Expose
		public String goodsImageUrl;
		@Expose
		public String goodsName;
		@Expose
		public String goodsPrice;
		@Expose
		public String originalPrice;
		@Expose
		public String quantity;
	}

	public static class RecAddress {
		@Expose
		public String orderUserAddressId;
		@Expose
		public String receiverName;
		@Expose
		public String receiverPhone;
		@Expose
		public String receiverAddress;
	}

	public static class OrderConfirmData {
		@Expose
		public RecAddress recAddress;
		@Expose
		public String totalMoney;	// 实付金额
		@Expose
		public String orderMoney;	// 商品金额
		@Expose
		public String shippingFare;	// 运费
		@Expose
		public ArrayList<OrderConfirmGoodsList> goodsList;
	}

	@Expose
	public OrderConfirmData data;
}
