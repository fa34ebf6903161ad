package com.seltatro.wanzhou.dataclass;

/**
 * 
 * Description:
 * =======
 * 申请退款
 */
public class OrderApplyRefundDataClass extends DataClass {
}
