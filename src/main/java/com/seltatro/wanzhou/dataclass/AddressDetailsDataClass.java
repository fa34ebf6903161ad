/*
 * Response that holds one delivery address under data, with code and msg inherited from DataClass.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 
 * Description:
 * =======
 * 当前(默认)收货地址
 */
public class AddressDetailsDataClass extends DataClass {

	public static class AddressDetails {
		@Expose
		public String id;
		@Expose
		public String recivier;
		@Expose
		public String cellphone;
		@Expose
		public String fullAddress;
	}

	@Expose
	public AddressDetails data;
}
