/*
 * Response holder for a goods list: data wraps dataList, whose entries inherit every store-entry
 * field from ShoppingIndexDataClass.ShoppingIndexDlSecond and add price in cents, sales volume,
 * online time, discount and score.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Description:
 * =======
 * 商品列表
 */
public class ShoppingGoodsListDataClass extends DataClass {
	
	/**
	 * Gson also fills the inherited exposed fields, so renaming a field in the parent changes how
	 * this list is parsed.
	 */
	public static class ShoppingGoodsDataList extends ShoppingIndexDataClass.ShoppingIndexDlSecond implements Serializable{
		
		@Expose
		public String priceCents;
		@Expose
		public String salesVolume;
		@Expose
		public String onlineTime;
		@Expose
		public String discount;
		@Expose
		public String goodsScore;
	}
	
	public static class ShoppingGoodsData implements Serializable{
		@Expose
		public ArrayList<ShoppingGoodsDataList> dataList;
	}
	

	@Expose
	public ShoppingGoodsData data;

}
