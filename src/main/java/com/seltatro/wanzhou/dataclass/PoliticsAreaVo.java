/*
 * One news column holding only a name. It has no setter or constructor, so name stays null unless
 * it is filled reflectively.
 */
package com.seltatro.wanzhou.dataclass;

/**
 * 政务资讯栏目
 */
public class PoliticsAreaVo {
    private String name;

    public String getName() {
        return name;
    }
}
