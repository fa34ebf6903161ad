/*
 * Declares the columns table: a nested ORMLite row with a database-generated index as its key,
 * kept apart from the server's string id.
 */
package com.seltatro.wanzhou.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 栏目
 */
public class GetColumnRequestDataClass extends DataClass {

    @DatabaseTable(tableName = "columns")
    public static class ColumnsInfo {
        /**
         * Assigned by the database on insert, so nothing in the table stops two rows from sharing
         * the same server id.
         */
        @DatabaseField(generatedId = true)
        public int index;
        @DatabaseField
        public String id;
        @DatabaseField
        public String code;
        @DatabaseField
        public String parentCode;
        @DatabaseField
        public String name;
        @DatabaseField
        public String imageUrl;
        @DatabaseField
        public int viewCountType;
        @DatabaseField
        public int isSelected;
        @DatabaseField
        public String columnsUrl;
        @DatabaseField
        public String templetCode;
    }
}
