package com.seltatro.wanzhou;

import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds (xUtils answers on it). */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        // The condition is checked before each idle, so one that already holds goes straight to
        // the final idle.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives background network threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps going until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Runs tasks posted during the last sleep before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** Runs the steps with every connection failing, as when the server cannot be reached. */
    public static void offline(Runnable steps) {
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(old);
        }
    }
}
