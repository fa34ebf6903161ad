/*
 * Tests the category goods screen and the search screen against seeded goods. They cover load
 * order, price sorting, load more, searching by name, the search history kept in the database with
 * one entry per term, and a search with no match. The category test counts grid redraws with
 * MallSteps.changes to tell the first page from the reload and the sort.
 */
package com.seltatro.wanzhou.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.MoreSearchShopMallMsgActivity;
import com.seltatro.wanzhou.activity.MoreShopMallMsgActivity;
import com.seltatro.wanzhou.dataclass.SearchSpDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.seltatro.wanzhou.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;

/** Category goods (MoreShopMallMsgActivity) and search screen (MoreSearchShopMallMsgActivity). */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsListTest {

    @Test
    public void categoryGoodsSortSearchAndLoadMore() throws Exception {
        ShoppingIndexDataClass.ShoppingIndexDlSecond row = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
        row.categoryId = "1";
        row.categoryName = "数码";
        Intent intent = new Intent().putExtra("shopDetailInfo", row);
        // Only create() runs first, so the redraw counter can be attached to the grid's adapter
        // before start and resume load anything.
        ActivityController<MoreShopMallMsgActivity> c = Robolectric.buildActivity(MoreShopMallMsgActivity.class, intent).create();
        Activity a = c.get();
        RecyclerView rv = a.findViewById(R.id.pgvShopMall);
        int[] changed = changes(rv);
        c.start().resume().visible();
        // the first page, then the reload the category reply asks for
        Wait.until(() -> changed[0] >= 2 && textIn(a.getWindow().getDecorView(), "数码") != null);
        assertEquals(Arrays.asList("移动硬盘", "平板支架", "智能手表", "数据线"), names(rv));

        textIn(a.getWindow().getDecorView(), "排序").performClick();
        textIn(a.getWindow().getDecorView(), "价格从低到到高").performClick();
        // Sorting by price ascending is the third redraw.
        Wait.until(() -> changed[0] >= 3);
        assertEquals(Arrays.asList("数据线", "平板支架", "充电宝", "蓝牙耳机"), names(rv));
        // 蓝牙耳机 has no labels: its cell, which showed 数据线's 热卖, shows none
        assertEquals(android.view.View.GONE, rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvLable1).getVisibility());

        pullUp(rv);
        // Loading more brings the grid from 4 to 6 goods, still in price order.
        Wait.until(() -> rv.getAdapter().getItemCount() >= 6 && names(rv).size() == 6);
        assertEquals(Arrays.asList("数据线", "平板支架", "充电宝", "蓝牙耳机", "智能手表", "移动硬盘"), names(rv));

        search(a, "充电");
        Wait.until(() -> names(rv).size() == 1);
        assertEquals(Arrays.asList("充电宝"), names(rv));
        List<SearchSpDataClass> history = DatabaseHelper.getHelper(a).getDao(SearchSpDataClass.class).queryForAll();
        // The newest history record is the last row read back.
        assertEquals("充电", history.get(history.size() - 1).getRecord());
        search(a, "充电"); // the same term again keeps one entry in the history
        ((EditText) a.findViewById(R.id.et_news_search)).setText("充电宝"); // typing shows the history
        // The two identical searches leave exactly one history chip.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.mflHistoryRecord)).getChildCount());
    }

    @Test
    public void searchScreenListsAllGoodsAndFindsByName() {
        Intent intent = new Intent().putExtra("shopDetailInfo", new ShoppingIndexDataClass.ShoppingIndexDlSecond());
        Activity a = Robolectric.buildActivity(MoreSearchShopMallMsgActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.pgvShopMall);
        Wait.until(() -> names(rv).size() == 4);
        // The unfiltered search screen shows four goods in this order.
        assertEquals(Arrays.asList("腊肉礼盒", "移动硬盘", "香薰蜡烛", "平板支架"), names(rv));

        search(a, "茶");
        Wait.until(() -> names(rv).size() == 2);
        assertEquals(Arrays.asList("陶瓷茶杯", "富硒茶叶"), names(rv));

        search(a, "茶"); // the same term again keeps one entry in the history
        ((EditText) a.findViewById(R.id.et_news_search)).setText("茶杯"); // typing shows the history
        ViewGroup history = a.findViewById(R.id.mflHistoryRecord);
        assertEquals(1, history.getChildCount());
    }

    @Test
    public void searchWithNoMatchEmptiesTheGrid() {
        Intent intent = new Intent().putExtra("shopDetailInfo", new ShoppingIndexDataClass.ShoppingIndexDlSecond());
        Activity a = Robolectric.buildActivity(MoreSearchShopMallMsgActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.pgvShopMall);
        Wait.until(() -> names(rv).size() == 4);
        search(a, "没有这种商品");
        // An empty search result shows the no-more-data toast and clears the previous four cells.
        Wait.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, names(rv).size());
    }
}
