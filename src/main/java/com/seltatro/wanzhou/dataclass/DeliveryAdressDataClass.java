/*
 * Shape of a delivery address list under data.dataList, each entry with region ids and names at
 * three levels and a full address string. Unlike most response classes here it does not extend
 * DataClass, so it has no code, msg or getDataClassFromStr of its own.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Description:
 * =======
 * 收货地址列表
 */
public class DeliveryAdressDataClass {

	public static class DeliverAdress implements Serializable {
		@Expose
		public long id;
		@Expose
		public int isDefault;	// 1默认地址
		@Expose
		public String recivier;
		@Expose
		public String cellphone;
		@Expose
		public String regionLevelOneId;
		@Expose
		public String regionLevelTwoId;
		@Expose
		public String regionLevelThreeId;
		@Expose
		public String regionLevelOneName;
		@Expose
		public String regionLevelTwoName;
		@Expose
		public String regionLevelThreeName;
		@Expose
		public String address;
		@Expose
		public String zip;
		@Expose
		public String fullAddress;
	}

	public static class DeliverAdressData {
		@Expose
		public List<DeliverAdress> dataList;
	}

	@Expose
	public DeliverAdressData data;
}
