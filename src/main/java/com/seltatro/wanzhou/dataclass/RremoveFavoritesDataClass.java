package com.seltatro.wanzhou.dataclass;

/**
 * 删除收藏
 */
public class RremoveFavoritesDataClass extends DataClass {
}
