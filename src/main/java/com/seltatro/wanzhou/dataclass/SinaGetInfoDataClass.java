/*
 * Holder for a Sina Weibo user profile read by Gson: string uid, screen name, name, avatar and
 * cover image URLs, plus a nested status.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 此类用于获取新浪的用户信息
 */
public class SinaGetInfoDataClass extends DataClass{

	@Expose
	public String idstr;			//用户的uid
	@Expose
	public String screen_name;		//新浪的昵称
	@Expose
	public String name;				//新浪的昵称
	@Expose
	public String  profile_image_url;		//头像地址
	@Expose
	public String cover_image_phone;		//大头像地址
	@Expose
	public StatusInfo status;


	/**
	 * Keeps the status ids as strings, so Gson stores them as text with no numeric conversion.
	 */
	public static class StatusInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public String idstr;
		@Expose
		public String mid;
		@Expose
		public String id;

	}

}
