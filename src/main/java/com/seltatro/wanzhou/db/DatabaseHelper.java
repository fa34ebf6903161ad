/*
 * Opens the app's SQLite database through OrmLite and hands out one cached Dao per entity class.
 * onCreate builds no tables. Instead getDao creates an entity's table the first time that class is
 * requested, so table access has to go through getDao. A single helper instance is shared and
 * rebuilt only when the application context changes.
 */
package com.seltatro.wanzhou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助类：每个实体的表在第一次取Dao时建立
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "wanzhou.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    private final Map<Class, Dao> daos = new HashMap<>();
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Stores the application context rather than the caller's context, so an Activity passed in is
     * not held. The check rebuilds the helper only if a different application context arrives.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    /**
     * The version is 1 and there are no upgrade steps, so createTableIfNotExists leaves an
     * existing table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized, so two threads cannot both create the table and cache two Daos for one class.
     * The table is created before super.getDao, which means it exists before the first query.
     * Later calls return the cached Dao without touching the schema.
     */
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = daos.get(clazz);
        if (dao == null) {
            TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
            dao = super.getDao(clazz);
            daos.put(clazz, dao);
        }
        return dao;
    }
}
