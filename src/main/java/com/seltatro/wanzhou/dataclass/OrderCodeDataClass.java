/*
 * Gson model for the province, city and district tree. data.dataList holds Province nodes, which
 * the options popup walks through cityList and areaList.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;
import com.seltatro.wanzhou.view.selectorview.bean.Province;

import java.util.List;

/**
 * 
 * Description:
 * =======
 * 省市区地区树
 */
public class OrderCodeDataClass {

	public static class OrderCodeData {
		@Expose
		public List<Province> dataList;
	}

	@Expose
	public OrderCodeData data;
}
