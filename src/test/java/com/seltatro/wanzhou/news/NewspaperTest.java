/*
 * Exercises the news list screen: opening it with a title and a news id, the first page of 10
 * rows, a pull-up that appends 4 more, a row opening its detail, a refresh refused without a
 * network, and rows served from cache when the server cannot be reached. The helpers read data
 * rows through the header-view wrapper, because the list adds its own header and footer views.
 * pullUp and loadMore synthesize finger gestures on the list, and Wait.until polls a condition
 * because pages arrive asynchronously.
 */
package com.seltatro.wanzhou.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.NewDetailActivity;
import com.seltatro.wanzhou.activity.NewspaperActvity;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewspaperTest {

    /**
     * These are the extras the main bar sends for its news entry, so the screen opens as it would
     * from the menu.
     */
    private static NewspaperActvity open() {
        Intent intent = new Intent().putExtra("newsTitle", "新闻").putExtra("newsid", "1580");
        return Robolectric.buildActivity(NewspaperActvity.class, intent).setup().get();
    }

    /**
     * The list wraps its data adapter with header and footer views; unwrapping gives only the data
     * rows, so counts such as 10 and 14 leave out the pull header and the load-more footer.
     */
    private static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(XListView list, int row) {
        return ((NewListItemDataClass.NewListInfo) rows(list).getItem(row)).title;
    }

    /** Pulls the list up at its end, as a finger does. */
    private static void pullUp(XListView list) {
        // Selecting the second-to-last position brings the end of the list into view; the measure
        // and layout calls apply that selection at once, since nothing draws the list during the
        // test.
        list.setSelection(list.getCount() - 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 400 to y 100, 300 pixels over 200 ms, made while the list is at
        // its end, is the gesture that triggers load-more.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void firstPageThenLoadMoreAppendsAndRowOpensDetail() {
        NewspaperActvity activity = open();
        XListView list = activity.findViewById(R.id.xlvJiuLongQunTuan);
        assertEquals("新闻", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
        // The first page holds 10 rows; one pull-up adds 4 more, for 14 in all.
        Wait.until(() -> rows(list).getCount() == 10);
        assertEquals("医保线上结算扩围", title(list, 0));

        pullUp(list);
        Wait.until(() -> rows(list).getCount() == 14);
        assertEquals("老旧小区改造启动第二批", title(list, 10));
        assertEquals("城区新增三条公交线路", title(list, 13));

        // Row 13 is the last appended row; a view freshly built with a null convertView is
        // clicked, so the click handler must sit on the row view itself.
        rows(list).getView(13, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
        assertEquals("城区新增三条公交线路", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());
        // The detail renders its body through loadDataWithBaseURL, and the shadow keeps the last
        // data passed, so the HTML can be searched for the title.
        String shown = shadowOf((android.webkit.WebView) page.findViewById(R.id.wvNewDetail)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("城区新增三条公交线路"));
    }

    @Test
    public void refreshWithoutNetworkOnlyWarns() {
        NewspaperActvity activity = open();
        XListView list = activity.findViewById(R.id.xlvJiuLongQunTuan);
        Wait.until(() -> rows(list).getCount() == 10);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen's connectivity check finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        long t = SystemClock.uptimeMillis();
        // A pull-down from y 50 to y 350 with no move events in between; offline it only raises a
        // toast, and the 10 rows stay.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 350, 0));
        assertEquals("当前网络不佳", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(list).getCount());
    }

    /** Pulls up and waits until the load has ended. */
    private static void loadMore(XListView list) {
        pullUp(list);
        // The footer's first child returns to the idle prompt once a load ends, whether or not
        // rows were added, so this also waits out a load that brings nothing.
        Wait.until(() -> "上拉加载更多".equals(((TextView) list.mFooterView.getChildAt(0)).getText().toString()));
    }

    /** Offline, the cache holds each row once (a visit replaces its first page) and load-more goes on after the rows shown. */
    @Test
    public void unreachableServerShowsCachedRows() {
        // The first page is fetched on two visits; the second visit's page replaces the cached
        // one, so offline there are still exactly 10 rows and then 14, with no duplicates.
        XListView earlier = open().findViewById(R.id.xlvJiuLongQunTuan);
        Wait.until(() -> rows(earlier).getCount() == 10);
        XListView online = open().findViewById(R.id.xlvJiuLongQunTuan);
        Wait.until(() -> rows(online).getCount() == 10);
        loadMore(online);
        assertEquals(14, rows(online).getCount());

        // While the server is unreachable, load-more on the online list must keep its 14 rows, and
        // a newly opened screen must rebuild the same rows from cache, in the same order.
        Wait.offline(() -> {
            loadMore(online);
            assertEquals(14, rows(online).getCount());

            XListView offline = open().findViewById(R.id.xlvJiuLongQunTuan);
            Wait.until(() -> rows(offline).getCount() == 10);
            assertEquals("医保线上结算扩围", title(offline, 0));
            assertEquals(title(online, 9), title(offline, 9));
            loadMore(offline);
            assertEquals(14, rows(offline).getCount());
            assertEquals(title(online, 13), title(offline, 13));
        });
    }
}
