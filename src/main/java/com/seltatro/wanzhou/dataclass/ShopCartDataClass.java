/*
 * Gson model for the shopping cart. Each row reuses the mall listing item fields and adds the cart
 * id, quantity and state flags, all as strings.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 
 * Description:
 * =======
 * 购物车列表
 */
public class ShopCartDataClass extends DataClass {

	/** 购物车中的一行商品 */
	public static class ShopCartDataList extends ShoppingIndexDataClass.ShoppingIndexDlSecond {
		@Expose
		public String cartId;
		@Expose
		public String goodsId;
		@Expose
		public String quantity;
		@Expose
		public String status;	// 1上架 0下架
		@Expose
		public String isCheck;	// 1选中
		/**
		 * This and the next field have no Expose mark, so Gson skips them when it filters on
		 * Expose. They hold local editing state beside the server fields.
		 */
		public boolean isDelete;	// 是否编辑状态
		public String isDeleteStatu;	// 编辑状态时为1
	}

	public static class ShopCartData {
		@Expose
		public ArrayList<ShopCartDataList> dataList;
	}

	@Expose
	public ShopCartData data;
}
