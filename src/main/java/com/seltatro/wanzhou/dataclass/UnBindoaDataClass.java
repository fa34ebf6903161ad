/*
 * Response holder whose only own field, data, Gson reads as a JSON boolean result.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * oa解除绑定接口
 */
public class UnBindoaDataClass extends DataClass{

	@Expose
	public boolean  data;
}
