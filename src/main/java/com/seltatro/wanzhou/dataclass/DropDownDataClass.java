package com.seltatro.wanzhou.dataclass;

/**
 * 下拉菜单的一项：key 为提交的值，value 为显示的文字
 */
public class DropDownDataClass {
    public String key;
    public String value;
}
