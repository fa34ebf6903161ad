package com.seltatro.wanzhou.dataclass;

/**
 * H5页面推送给原生界面的数据（回复评论）
 */
public class PushToControllerDataClass extends DataClass {
}
