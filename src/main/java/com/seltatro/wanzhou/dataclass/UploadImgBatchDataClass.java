/*
 * Response holder for an image upload: data gives the small and large image URL strings, next to
 * the returned session id.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 图片上传
 */
public class UploadImgBatchDataClass extends DataClass{

	public static class DataInfo implements Serializable{
		@Expose
		public String  minUrls;
		@Expose
		public String  maxUrls;
	}

	@Expose
	public DataInfo  data;
	@Expose
	public String sessionId;
}
