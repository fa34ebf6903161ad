/*
 * One row of the mall search history table, stored through OrmLite. Extending BaseDaoEnabled lets
 * a row save, refresh or delete itself once a Dao is attached.
 */
package com.seltatro.wanzhou.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商城搜索历史
 */
@DatabaseTable(tableName = "searchsp")
public class SearchSpDataClass extends BaseDaoEnabled<SearchSpDataClass, Integer> {
    /**
     * The database assigns this on insert, so a new row is created without setting it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "record")
    private String record;

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
