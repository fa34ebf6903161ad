/*
 * Runs once per process start, before any screen, to set up shared services: the xUtils HTTP
 * layer, the default image loader, a font and the device id kept in static fields, and the local
 * database. It then makes sure a user row with id 1 exists, because screens read that row for
 * session data.
 */
package com.seltatro.wanzhou.application;

import android.app.Application;
import android.graphics.Typeface;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.db.DBInitDatas;

import org.xutils.x;

import java.sql.SQLException;

/**
 * 应用入口：网络、图片加载、字体、设备号、数据库初始化
 */
public class XinhualongApplication extends Application {

    /**
     * Filled in onCreate and read statically elsewhere, so it is null before the application
     * object has started.
     */
    public static Typeface TypeFaceFounder;
    public static String device_code;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        TypeFaceFounder = Typeface.createFromAsset(getAssets(), "fonts/font_founder.ttf");
        device_code = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new DBInitDatas(this).initDB();
        UserDao userDao = new UserDao(this);
        // Seeds row 1 with an empty session id and token so that later queryForId(1) calls find a
        // row. A failed insert is only logged.
        if (userDao.queryForId(1) == null) {
            UserClass user = new UserClass();
            user.setId(1);
            user.setSessionId("");
            user.setToken("");
            try {
                userDao.create(user);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
