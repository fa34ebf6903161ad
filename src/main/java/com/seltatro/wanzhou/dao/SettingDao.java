/*
 * Wraps the ORMLite DAO for SettingClass rows, taken from the shared DatabaseHelper.
 */
package com.seltatro.wanzhou.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 设置表操作
 */
public class SettingDao {
    private Dao<SettingClass, Integer> dao;

    public SettingDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(SettingClass.class);
        } catch (SQLException e) {
            // Failure to create the DAO becomes an unchecked exception, so construction either
            // succeeds or throws.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public SettingClass queryForId(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

}
