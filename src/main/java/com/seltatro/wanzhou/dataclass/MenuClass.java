/*
 * Row of the menu table, keyed by an id that the caller supplies rather than one the database
 * generates.
 */
package com.seltatro.wanzhou.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 底部菜单表
 */
@DatabaseTable(tableName = "menu")
public class MenuClass {
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String parentId;
    @DatabaseField
    public String imageUrl;
    @DatabaseField
    public String name;
}
