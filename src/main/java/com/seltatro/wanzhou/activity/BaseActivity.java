/*
 * Supplies shared behaviour for the app's activities: filling annotated view fields, a reusable
 * progress dialog, a login launch, and a right swipe that closes the screen. After setContentView
 * inflates a layout, each field marked with ID on a subclass below BaseActivity is looked up by
 * resource name and filled with the matching view. initComponents does the same lookup for any
 * holder object against a given root view. Every touch passes through a GestureDetector created in
 * onCreate before normal dispatch. The progress dialog is created on first use, reused afterwards,
 * and dismissed in onDestroy.
 */
package com.seltatro.wanzhou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.seltatro.wanzhou.activity.firstpage.LoginActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 所有界面的基类：控件注入、提示、进度框、登录跳转、右滑返回
 */
public class BaseActivity extends FragmentActivity {

    /** 登录请求码 */
    public static final int LOGIN_REQUEST = 2005;

    /** 按id名注入控件 */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ID {
        /**
         * Entry name of an "id" resource; it is turned into a numeric id at runtime through
         * getIdentifier.
         */
        String value();
    }

    /**
     * Set to this in onCreate, so anonymous listeners and callbacks in subclasses can pass the
     * activity as a context.
     */
    protected Activity mContext;
    private ProgressDialog progressDialog;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null, so the overridable onFling is consulted only when a
                // start event exists.
                return e1 != null && BaseActivity.this.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // getDeclaredFields covers one class only, so the loop climbs from the runtime class up
        // to, but not including, BaseActivity; fields declared on intermediate subclasses are
        // filled too. This runs after super.setContentView because findViewById searches the
        // layout just inflated.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ID id = field.getAnnotation(ID.class);
                if (id != null) {
                    setField(field, this, findViewById(getResources().getIdentifier(id.value(), "id", getPackageName())));
                }
            }
        }
    }

    /** 按字段名（或@ID）给holder的控件字段赋值 */
    public static void initComponents(Context context, View root, Object holder) {
        // Only the holder's own declared, non-static fields of a View type are considered. The
        // lookup name is the ID value when present, otherwise the field name. A name with no
        // resource gives id 0 and leaves the field untouched.
        for (Field field : holder.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            ID id = field.getAnnotation(ID.class);
            int resId = context.getResources().getIdentifier(id != null ? id.value() : field.getName(), "id", context.getPackageName());
            if (resId != 0) {
                setField(field, holder, root.findViewById(resId));
            }
        }
    }

    /**
     * setAccessible lets private fields be written. IllegalAccessException is rethrown unchecked,
     * so callers need no try block.
     */
    private static void setField(Field field, Object target, View view) {
        try {
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false when the service is unavailable or there is no active network; an active
     * network must also report isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    /**
     * One dialog instance is reused and its message is replaced even while it is showing. show is
     * skipped while the activity is finishing.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void goToLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch first. When it reports the event as handled, such as a
        // fling that finished the activity, the views never receive it.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /** 右滑返回；不需要的界面覆盖并返回false */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Distances are raw pixels. Example: a move from x=50 to x=300 (250 px right) with
        // velocityX 1000 and velocityY 300 passes, because 1000 > 600. A leftward fling, or one
        // mostly vertical, returns false.
        if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, so it does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
