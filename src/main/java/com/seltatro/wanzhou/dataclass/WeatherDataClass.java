/*
 * Response holder for weather: data carries the current, maximum and minimum temperature, the
 * condition icon URL and the city name, all as strings.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 * Description:
 * =======
 * 天气请求类
 */
public class WeatherDataClass extends DataClass{

	public static class WeatherInfo implements Serializable{
		
		private static final long serialVersionUID = 1L;
		@Expose
		public String tmpNow;	//当前温度
		@Expose
		public String tmpMax;		//最大温度
		@Expose
		public String tmpMin;		//最小温度
		
		@Expose
		public String conditionIconUrl;	//天气图标
		
		@Expose
		public String cityName;
		
	}
	

	@Expose
	public WeatherInfo data;		
	
	@Expose
	public String sessionId;
	
	public int code;
	public String message;
	
}
