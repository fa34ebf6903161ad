/*
 * Holds the steps the mall tests share: logging in, reading names off a laid-out grid, counting
 * whole-grid redraws, pulling a grid up, finding a view by text, and reading rows of an XListView.
 * row() and names() only see views that are laid out.
 */
package com.seltatro.wanzhou.mall;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the mall tests. */
final class MallSteps {
    private MallSteps() {
    }

    /**
     * Returns only once the login screen is finishing, so later steps run as the logged-in user.
     */
    static void login(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        Wait.until(a::isFinishing);
    }

    /** Lays the grid out and returns the names its cells show, in order. */
    static List<String> names(RecyclerView rv) {
        // A fixed 480x2000 layout makes the grid create its cells; without it there may be no
        // children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        String[] names = new String[rv.getChildCount()];
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvShopName);
            int at = rv.getChildLayoutPosition(rv.getChildAt(i));
            // Names are placed by adapter position, so order follows the data rather than child
            // order; positions outside the child count are dropped and empty slots skipped.
            if (name != null && at >= 0 && at < names.length) names[at] = name.getText().toString();
        }
        List<String> shown = new ArrayList<>();
        for (String n : names) if (n != null) shown.add(n);
        return shown;
    }

    /** Counts the grid's redraws. */
    static int[] changes(RecyclerView rv) {
        // A one-element array lets the observer raise the count; only whole-set onChanged calls
        // are counted, not range notifications.
        final int[] n = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        return n;
    }

    /** Pulls the grid up at its end (load more). */
    static void pullUp(RecyclerView rv) {
        // The events go straight to onTouchEvent: down at y=400, up at y=100, no MOVE between.
        long t = SystemClock.uptimeMillis();
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        rv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    static TextView textIn(View root, String text) {
        // Searches depth-first for a view whose whole text equals the given text and returns the
        // first hit in child order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textIn(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps a view and lets the main looper redraw. */
    static void click(View v) {
        v.performClick();
        // Running the main looper carries out work the click posted, so a check made right after
        // sees the change.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list's row showing this text in the given view, or null. */
    static View row(ViewGroup list, int id, String text) {
        // Only laid-out children are searched, so a row that is off screen returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Rows of an XListView (less its refresh header and load footer). */
    static int rows(ListView list) {
        // The two subtracted rows are XListView's header and footer; with no adapter yet, the
        // result is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_news_search)).setText(text);
        a.findViewById(R.id.tv_news_search).performClick();
    }
}
