/*
 * Wraps the ORMLite DAO for UserClass rows. Reads swallow SQLException, while create and update
 * pass it on to the caller.
 */
package com.seltatro.wanzhou.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 用户表操作
 */
public class UserDao {
    private Dao<UserClass, Integer> dao;

    public UserDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(UserClass.class);
        } catch (SQLException e) {
            // Failure to get the DAO becomes IllegalStateException, so a constructed instance
            // always has a DAO.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null means either that no such row exists or that the query failed; callers cannot tell
     * which.
     */
    public UserClass queryForId(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void create(UserClass user) throws SQLException {
        dao.create(user);
    }

    /**
     * Matches the stored row by the object's id, so only that row is changed.
     */
    public void update(UserClass user) throws SQLException {
        dao.update(user);
    }
}
