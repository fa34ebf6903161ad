/*
 * Response holder carrying a string data result and the returned session id, both filled by Gson.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 稿件收藏   取消  接口
 */
public class WzSaveDataClass extends DataClass{
	
	@Expose
	public String data;
	
	@Expose
	public String sessionId;

}
