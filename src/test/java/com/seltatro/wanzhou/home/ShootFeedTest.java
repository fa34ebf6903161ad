/*
 * Robolectric tests for the first page's feed, reached through the fragment's static instance
 * after the main screen is built. They check paging, label filtering, the offline fallback to
 * cached rows, reply counts broadcast into my posts, and the feed's view following a rebuilt
 * screen. The helpers do the touch work: one unwraps the list adapter, one pulls the list up to
 * load more, and one opens the label popup and taps a row. Every check that depends on loaded data
 * waits through Wait.until before it asserts.
 */
package com.seltatro.wanzhou.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.j256.ormlite.dao.Dao;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass.NewListInfo;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.fragement.HomePagerReadilyShootFragement;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 随手拍 feed as the main screen's first page shows it. */
@RunWith(RobolectricTestRunner.class)
public class ShootFeedTest {

    /**
     * setup() runs the whole create-to-visible sequence, and only then is the static instance
     * read, so it belongs to the screen built by this call; a second call returns the new screen's
     * feed.
     */
    static View feed() {
        Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
        return HomePagerReadilyShootFragement.instance.getView();
    }

    static ListAdapter rows(XListView list) {
        // XListView hands ListView a HeaderViewListAdapter, so the cast holds; the wrapped adapter
        // counts data rows only, so 10 here means ten posts with no header or footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static Set<String> labels(ListAdapter rows) {
        // A set collapses repeats, so five rows all labelled 环境 give exactly one element, which is
        // what the filter assertion compares against.
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            labels.add(((NewListInfo) rows.getItem(i)).infoLabel);
        }
        return labels;
    }

    /** a finger pull upwards at the end of the list (load more) */
    static void pullUp(XListView list) {
        // getCount includes the header and footer, so count - 2 is the last data row; measuring
        // and laying out afterwards applies that selection before the drag.
        list.setSelection(list.getCount() - 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and move from y=600 to y=100, an upward drag of 500 pixels
        // with no MOVE events in between.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /** opens the label menu (a tap on the selected 随手拍 tab) and picks row i (0 = 全部) */
    static void pickLabel(View feed, int i) {
        feed.findViewById(R.id.tvshoot).performClick();
        // The label menu is a PopupWindow, so it is fetched from the application's shadow rather
        // than found in the fragment's view tree.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.dropmenu_listview_menu);
        // The menu fills after the click, so it is given time to reach its four rows; i must be
        // below 4.
        Wait.until(() -> items.getAdapter().getCount() == 4);
        // A row view built with a null convertView carries whatever click handling the adapter
        // binds in getView.
        items.getAdapter().getView(i, null, items).performClick();
    }

    @Test
    public void feedShowsLabelsFiltersAndLoadsMore() {
        View feed = feed();
        XListView list = feed.findViewById(R.id.xlvreadilyShoot);
        Wait.until(() -> rows(list).getCount() == 10);
        assertTrue(labels(rows(list)).containsAll(Arrays.asList("交通", "环境")));

        pullUp(list);
        // The first page holds 10 rows and loading more adds 3, giving 13.
        Wait.until(() -> rows(list).getCount() == 13);

        // Row 2 of the menu narrows the feed to the five 环境 posts.
        pickLabel(feed, 2);
        Wait.until(() -> rows(list).getCount() == 5);
        assertEquals(Collections.singleton("环境"), labels(rows(list)));
    }

    @Test
    public void unreachableServerShowsCachedRowsWithNote() {
        View feed = feed();
        XListView list = feed.findViewById(R.id.xlvreadilyShoot);
        Wait.until(() -> rows(list).getCount() == 10);
        // The first row is kept so that, after the offline attempt, its id shows the cached list
        // came back in the same order.
        Object first = rows(list).getItem(0);
        // With the server unreachable, choosing 全部 ends in the note toast instead of new rows.
        Wait.offline(() -> {
            pickLabel(feed, 0);
            Wait.until(() -> Configs.NOTE_MSG.equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(10, rows(list).getCount());
        assertEquals(((NewListInfo) first).id, ((NewListInfo) rows(list).getItem(0)).id);

        // refreshing my posts keeps the public page's rows and cache
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        // Logging in finishes the login screen, and the wait below relies on that.
        login.findViewById(R.id.btnLogin).performClick();
        Wait.until(login::isFinishing);
        // A fresh main screen is built so the feed picks up the logged-in user.
        View again = feed();
        Wait.until(() -> rows(again.findViewById(R.id.xlvreadilyShoot)).getCount() == 10);
        ((ViewPager) again.findViewById(R.id.vpReadilyShootPager)).setCurrentItem(1); // swipe to my posts
        ListAdapter mine = rows(again.findViewById(R.id.xlvmyreadilyShoot));
        // After the swipe, my posts loads its own two rows while the public list keeps its 10.
        Wait.until(() -> mine.getCount() == 2);
        ListAdapter all = rows(again.findViewById(R.id.xlvreadilyShoot));
        assertEquals(10, all.getCount());
        // a reply count from a detail opened on this page lands in my posts
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Configs.READILYSHOOT).putExtra("position", "0").putExtra("tvreplyCount", "99"));
        // Running the looper delivers the broadcast; after that only my posts' row 0 carries 99,
        // not the public row 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99", ((NewListInfo) mine.getItem(0)).replyCount);
        assertTrue(!"99".equals(((NewListInfo) all.getItem(0)).replyCount));
        // Even offline, a newly built screen still fills the public list with 10 rows from the
        // cache.
        Wait.offline(() -> {
            XListView restarted = feed().findViewById(R.id.xlvreadilyShoot);
            Wait.until(() -> rows(restarted).getCount() == 10);
        });
    }

    /** The main screen rebuilt (a configuration change) while the feed is in view: the feed lets go of the old screen. */
    @Test
    public void rebuiltScreenLetsGoOfTheOldOne() throws Exception {
        // only the feed's page: a web column's page is built with its address, so the system cannot rebuild it
        Dao<ColumnsInfo, Integer> columns = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(ColumnsInfo.class);
        // Deleting every NOMAL_LINK column leaves the feed as the only page, so recreate() can
        // rebuild every page.
        columns.delete(columns.queryForEq("templetCode", "NOMAL_LINK"));
        ActivityController<MainActicityBottomMenu> main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
        // Waiting for rows makes sure the feed is fully loaded before the screen is torn down.
        Wait.until(() -> rows(HomePagerReadilyShootFragement.instance.getView().findViewById(R.id.xlvreadilyShoot)).getCount() > 0);
        // recreate() swaps in a new activity under the same controller, so main.get() now returns
        // the rebuilt screen.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The static instance must now be the new fragment, attached to the new activity.
        assertSame(main.get(), HomePagerReadilyShootFragement.instance.getView().getContext());
    }
}
