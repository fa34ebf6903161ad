/*
 * Checks the convenience screen, which groups service cells by type into list rows, each holding a
 * grid of cells. The first test waits for both groups and builds their views straight from the
 * adapters. It then taps cells: a life service must open BottomLifeWebView with its title and
 * page, and the mall cell must open the mall list. The second test runs without a network and
 * expects a failure toast and an empty list.
 */
package com.seltatro.wanzhou.convenience;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.ConvenienceActivity;
import com.seltatro.wanzhou.activity.ShoppingMallListActivity;
import com.seltatro.wanzhou.activity.webview.BottomLifeWebView;
import com.seltatro.wanzhou.view.MyGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceTest {

    /**
     * Reads text from a view built by an adapter rather than from the activity.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsByTypeSortNoAndCellsOpenTheirPages() {
        ConvenienceActivity activity = Robolectric.buildActivity(ConvenienceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_fragment_convenience2);
        // The groups come from a server request, so the adapter count reaching two marks the end
        // of loading.
        Wait.until(() -> list.getAdapter().getCount() == 2);

        // getView with no recycled view inflates a fresh row, so these rows are checked without
        // being laid out on screen.
        View life = list.getAdapter().getView(0, null, list);
        View shopping = list.getAdapter().getView(1, null, list);
        assertEquals("生活服务", text(life, R.id.tv_item_adapter_listview_convenience));
        assertEquals("购物出行", text(shopping, R.id.tv_item_adapter_listview_convenience));
        ListAdapter lifeCells = ((MyGridView) life.findViewById(R.id.mygridview_item_adapter_listview_convenience)).getAdapter();
        ListAdapter shoppingCells = ((MyGridView) shopping.findViewById(R.id.mygridview_item_adapter_listview_convenience)).getAdapter();
        assertEquals(2, lifeCells.getCount());
        assertEquals(2, shoppingCells.getCount());

        // Clicking this detached cell still starts its page, so the click handling travels with
        // the view the adapter built.
        View water = lifeCells.getView(0, null, list);
        assertEquals("水费查询", text(water, R.id.tv_item_gridview_convenience));
        water.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BottomLifeWebView.class.getName(), web.getComponent().getClassName());
        // The web screen takes its title and its page from the started intent.
        BottomLifeWebView page = Robolectric.buildActivity(BottomLifeWebView.class, web).setup().get();
        assertEquals("水费查询", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals("http://portal.example/life/water.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wvBottomLife)).getLastLoadedUrl());

        // the 商城栏目 cell opens the mall
        shoppingCells.getView(0, null, list).performClick();
        assertEquals(ShoppingMallListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsFailure() {
        Wait.offline(() -> {
            ConvenienceActivity activity = Robolectric.buildActivity(ConvenienceActivity.class).setup().get();
            Wait.until(() -> "获取数据失败2".equals(ShadowToast.getTextOfLatestToast()));
            // The adapter is in place even when loading fails, but it holds no rows.
            assertEquals(0, ((ListView) activity.findViewById(R.id.listview_fragment_convenience2)).getAdapter().getCount());
        });
    }
}
