package com.seltatro.wanzhou;

import org.xutils.HttpManager;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the requests the app sends through xUtils, to check what a screen posts. */
public final class Sent {
    private final List<RequestParams> requests = new CopyOnWriteArrayList<>();

    private Sent() {
    }

    /** From now on, every request is recorded (and still sent). */
    public static Sent record() {
        Sent sent = new Sent();
        HttpManager real = x.http();
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class<?>[]{HttpManager.class}, (proxy, method, args) -> {
                    for (Object a : args) if (a instanceof RequestParams) sent.requests.add((RequestParams) a);
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        return sent;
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
