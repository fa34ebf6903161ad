package com.seltatro.wanzhou;

import android.os.Handler;
import android.os.Looper;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/** Records the requests the app sends through xUtils, to check what a screen posts, or answers one of them. */
public final class Sent {
    private final List<RequestParams> requests = new CopyOnWriteArrayList<>();

    private Sent() {
    }

    /** From now on, every request goes to answered first, and on to the server unless answered says it answered it. */
    private static void intercept(Predicate<Object[]> answered) {
        HttpManager real = x.http();
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class<?>[]{HttpManager.class}, (proxy, method, args) -> {
                    if (answered.test(args)) return null;
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /** From now on, every request is recorded (and still sent). */
    public static Sent record() {
        Sent sent = new Sent();
        intercept(args -> {
            for (Object a : args) if (a instanceof RequestParams) sent.requests.add((RequestParams) a);
            return false;
        });
        return sent;
    }

    /** The next request to a URL ending with path gets body as its reply, as if the server had sent it. */
    @SuppressWarnings("unchecked")
    public static void replyOnce(String path, String body) {
        AtomicBoolean replied = new AtomicBoolean();
        intercept(args -> {
            if (!(args[0] instanceof RequestParams) || !((RequestParams) args[0]).getUri().endsWith(path)
                    || !replied.compareAndSet(false, true)) return false;
            Callback.CommonCallback<String> callback = (Callback.CommonCallback<String>) args[1];
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onSuccess(body);
                callback.onFinished();
            });
            return true;
        });
    }

    /** The value of key in the last request to a URL ending with path, or null when none was sent. */
    public String last(String path, String key) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getUri().endsWith(path)) {
                List<KeyValue> values = requests.get(i).getParams(key);
                return values.isEmpty() ? null : values.get(0).getValueStrOrNull();
            }
        }
        return null;
    }
}
