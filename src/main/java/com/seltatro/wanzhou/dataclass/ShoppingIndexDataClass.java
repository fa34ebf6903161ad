/*
 * Response holder for the shop index, nested three levels deep: data holds a list of category
 * groups, each group holds its own list of entries, and each entry carries the goods or store
 * fields as strings. ShoppingIndexDlSecond also serves as the parent of the goods list entry type,
 * so both responses share its fields.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Description:
 * =======
 * 商店列表    和类别    实体类
 */
public class ShoppingIndexDataClass extends DataClass {
	
	/**
	 * One goods or store entry. The goods list, favourites and cart items extend it, so renaming a
	 * field here changes those responses too.
	 */
	public static class ShoppingIndexDlSecond implements Serializable{
		
		@Expose
		public String id;
		@Expose
		public String name;
		@Expose
		public String images;
		@Expose
		public String url;
		@Expose
		public String contextType;
		@Expose
		public String sourceType;
		@Expose
		public String listImageUrl;
		@Expose
		public String detailViewType;
		@Expose
		public String originalPrice;
		@Expose
		public String shareUrl;
		@Expose
		public String commentType;
		@Expose
		public String labels;
		@Expose
		public String synopsis;
		@Expose
		public String collectCount;
		@Expose
		public String stock;
		@Expose
		public String price;
		@Expose
		public String informationId;
		@Expose
		public String categoryId;
		@Expose
		public String categoryName;
		@Expose
		public String title;
	}
	
	/**
	 * One category group: its entries plus the category id and name, which each entry also carries
	 * on its own.
	 */
	public static class ShoppingIndexDlFirst{
		@Expose
		public ArrayList<ShoppingIndexDlSecond> dataList;
		@Expose
		public String categoryId;
		@Expose
		public String categoryName;
	}
	

	public static class ShoppingIndexDl{
		@Expose
		public ArrayList<ShoppingIndexDlFirst> dataList; 
	}
	
	@Expose
	public ShoppingIndexDl data;

	
}
