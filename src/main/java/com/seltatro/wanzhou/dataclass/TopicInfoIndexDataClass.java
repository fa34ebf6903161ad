/*
 * Response holder for a single topic entry read by Gson: data carries one TopicDataInfo with its
 * ids, texts, image URLs, share link, reply count and timing fields.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 最新话题
 */
public class TopicInfoIndexDataClass extends DataClass{

	/**
	 * Every field is a string, including createTime next to createTimeStr and the replyCount, so
	 * any formatting or counting is left to callers.
	 */
	public static class TopicDataInfo implements Serializable {
		@Expose
	    public String commentType;   //评论类型
		@Expose
	    public String createTime;
		@Expose
		public String creator; //创建者
		@Expose
		public String detailViewType;
		@Expose
		public String id;  //Id
		@Expose
		public String listImageUrl;
		@Expose
		public String name;
		@Expose
	    public String recommendImageUrl;
		@Expose
	    public String replyCount;  // 话题数量
		@Expose
		public String shareUrl;
		@Expose
	    public String sourceType;
		@Expose
	    public String synopsis;  //话题描述
		@Expose
		public String topImageUrl;   //上方图片
		@Expose
	    public String url;
		@Expose
	    public String title;
		@Expose
	    public String createTimeStr;
	}



	@Expose
	public TopicDataInfo data;		

}
