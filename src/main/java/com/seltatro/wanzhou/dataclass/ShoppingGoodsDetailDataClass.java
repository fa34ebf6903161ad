/*
 * Response holder for one goods item in detail: Gson fills data with its id, texts, current and
 * original price, reply and sales counts, status and labels.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 商品列表详情
 */
public class ShoppingGoodsDetailDataClass extends DataClass {

	public static class ShoppingGoodsDetailData implements Serializable{
		
		@Expose
		public String id;
		@Expose
		public String name;
		@Expose
		public String synopsis;
		@Expose
		public String content;
		/**
		 * Prices and counts arrive as strings, so callers must parse them before any arithmetic.
		 */
		@Expose
		public String price;	//商品价格
		@Expose
		public String originalPrice;
		@Expose
		public String replyCount;
		@Expose
		public String salesVolume;
		@Expose
		public String status;
		@Expose
		public String labels;
	}
	
	
	@Expose
	public ShoppingGoodsDetailData data;
}
