/*
 * Response holder for one topic's detail, with name, content, image URLs and types under data,
 * plus the returned session id.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 话题详情
 */
public class TopicInfoDetailDataClass extends DataClass{

	public static class TopicInfoDetailDataInfo {

		@Expose
		public String name;
		@Expose
		public String content;
		@Expose
		public String imageUrls;
		@Expose
		public String types;
	}
	

	@Expose
	public TopicInfoDetailDataInfo data;
	@Expose
	public String sessionId;

}
