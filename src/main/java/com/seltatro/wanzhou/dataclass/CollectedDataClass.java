package com.seltatro.wanzhou.dataclass;

/**
 * 收藏、举报等只返回结果的接口
 */
public class CollectedDataClass extends DataClass {
}
