/*
 * Holds one key-value pair for a shop region or category, where key identifies the clicked entry;
 * neither field carries @Expose, unlike most holders in this package.
 */
package com.seltatro.wanzhou.dataclass;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 商城   - 区域 ，   类别
 */
public class ShopRegionOrShopCategory extends DataClass{
	public static class DataListInfo implements  Serializable {
		private static final long serialVersionUID = 1L;
		public String  key;      //  点击的类别的key
		public String  value;

	}
}
