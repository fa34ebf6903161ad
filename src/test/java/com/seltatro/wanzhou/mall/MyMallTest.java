/*
 * Tests the my-mall menu opened from the personal centre and the favourites list. One test follows
 * each menu entry to its screen. Others, each with a different seeded account, delete two of three
 * favourites and confirm the result on a newly opened screen, check that unticking one row unticks
 * select-all, and check that a logged-out user gets the server's message and no rows.
 */
package com.seltatro.wanzhou.mall;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.DeliveryAddressActivity;
import com.seltatro.wanzhou.activity.MyCollectionCommodityActivity;
import com.seltatro.wanzhou.activity.MyShoppingMallActivity;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.seltatro.wanzhou.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My mall menu and favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyMallTest {

    /**
     * Each call consumes the next recorded start, so it returns the screen opened by this click.
     */
    private static String next(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myMallFromPersonalCentreOpensFavouritesOrdersAndAddresses() {
        login("13800000002", "654321");
        Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.tvPersonalMyMall).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(MyShoppingMallActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(MyShoppingMallActivity.class, intent).setup().get();
        assertEquals(MyCollectionCommodityActivity.class.getName(), next(a, R.id.linearCollectionGoods));
        assertEquals(OrderCentreActivity.class.getName(), next(a, R.id.linearOrderCenter));
        assertEquals(DeliveryAddressActivity.class.getName(), next(a, R.id.linearReceiveAddress));
        a.findViewById(R.id.llBackMyShoppingCart).performClick();
        // The back entry finishes the my-mall screen.
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void deletingTwoOfThreeFavouritesLeavesOne() {
        login("13800000001", "123456");
        Activity a = Robolectric.buildActivity(MyCollectionCommodityActivity.class).setup().get();
        XListView list = a.findViewById(R.id.xlvCommodity);
        // This account has three favourites; waiting for one named row makes sure rows are laid
        // out as well as counted.
        Wait.until(() -> rows(list) == 3 && row(list, R.id.tvTitleShoppingCart, "竹编收纳篮") != null);

        // Manage mode shows the tick boxes used below; clicks go through click() so the list
        // redraws between them.
        click(a.findViewById(R.id.subject_title_tv_issue)); // 管理
        click(row(list, R.id.tvTitleShoppingCart, "竹编收纳篮").findViewById(R.id.cbisdelete));
        click(row(list, R.id.tvTitleShoppingCart, "智能手表").findViewById(R.id.cbisdelete));
        click(a.findViewById(R.id.linear_delete));
        Wait.until(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));

        // A newly opened screen shows one favourite, so the deletion reached the store and not
        // only the list on screen.
        Activity again = Robolectric.buildActivity(MyCollectionCommodityActivity.class).setup().get();
        XListView list2 = again.findViewById(R.id.xlvCommodity);
        Wait.until(() -> rows(list2) == 1 && row(list2, R.id.tvTitleShoppingCart, "蓝牙耳机") != null);
    }

    /** Unticking a favourite unticks 全选 at once, also while the last row is off screen. */
    @Test
    public void untickingOneOfManyFavouritesUnticksSelectAll() {
        login("13800000004", "445566"); // five favourites, more than the screen shows
        Activity a = Robolectric.buildActivity(MyCollectionCommodityActivity.class).setup().get();
        XListView list = a.findViewById(R.id.xlvCommodity);
        Wait.until(() -> rows(list) == 5 && row(list, R.id.tvTitleShoppingCart, "富硒茶叶") != null);
        click(a.findViewById(R.id.subject_title_tv_issue)); // 管理
        CheckBox all = a.findViewById(R.id.cbIsSelectorAll);
        // Select-all ticks all five rows, including any not laid out.
        click(all);
        assertTrue(all.isChecked());
        click(row(list, R.id.tvTitleShoppingCart, "富硒茶叶").findViewById(R.id.cbisdelete)); // the newest, on top
        // Unticking the newest row, shown on top, unticks select-all at once.
        assertFalse(all.isChecked());
    }

    @Test
    public void favouritesWhenLoggedOutShowTheServersMessage() {
        // No login runs in this test, so the favourites request has no user.
        Activity a = Robolectric.buildActivity(MyCollectionCommodityActivity.class).setup().get();
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(a.findViewById(R.id.xlvCommodity)));
    }
}
