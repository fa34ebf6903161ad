/*
 * Tests the mall landing page: the banner, four category rows each with their goods grid, and
 * where each header button leads. The tall screen qualifier lets all four rows lay out as list
 * children, since row() only looks at laid-out children. While logged out, the personal-centre and
 * cart buttons lead to the login screen.
 */
package com.seltatro.wanzhou.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.MoreSearchShopMallMsgActivity;
import com.seltatro.wanzhou.activity.MoreShopMallMsgActivity;
import com.seltatro.wanzhou.activity.ShoppingMallListActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.seltatro.wanzhou.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Mall landing: banner, category rows with their goods, header buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MallLandingTest {

    /**
     * Each call consumes the next recorded start, so it reports the screen opened by this click.
     */
    private static String next(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void landingShowsCategoriesWithTheirGoodsAndHeaderButtons() {
        Activity a = Robolectric.buildActivity(ShoppingMallListActivity.class).setup().get();
        XListView list = a.findViewById(R.id.xlvShoppingMall);
        // Waiting for the 家居 row makes sure the last category has been laid out too.
        Wait.until(() -> rows(list) == 4 && row(list, R.id.tvShopType, "家居") != null);
        View digital = row(list, R.id.tvShopType, "数码");
        ViewGroup grid = digital.findViewById(R.id.mgvShopMall);
        assertEquals(4, grid.getChildCount());
        assertNotNull(textIn(digital, "移动硬盘"));
        assertNotNull(textIn(row(list, R.id.tvShopType, "食品"), "腊肉礼盒"));
        // The banner pager is the first child of the ad container.
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.ad_viewallmedia)).getChildAt(0);
        Wait.until(() -> banner.getAdapter().getCount() == 2);

        digital.findViewById(R.id.llMoreShopMsg).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreShopMallMsgActivity.class.getName(), more.getComponent().getClassName());
        // The more link passes the tapped category row, whose id is 1.
        assertEquals("1", ((ShoppingIndexDataClass.ShoppingIndexDlSecond) more.getSerializableExtra("shopDetailInfo")).categoryId);

        assertEquals(MoreSearchShopMallMsgActivity.class.getName(), next(a, a.findViewById(R.id.llGoToSearchShopList)));
        // findViewById on the activity returns the first view with this id, which leads to login
        // while logged out; the list header holds a second one with the same id.
        assertEquals(LoginActivity.class.getName(), next(a, a.findViewById(R.id.iv_main_personcenter))); // my mall, logged out
        View header = (View) list.getParent();
        assertEquals(PersonalCenterActivity.class.getName(), next(a, header.findViewById(R.id.iv_main_personcenter)));
        header.findViewById(R.id.ivShoppingCart).performClick(); // cart, logged out
        ShadowActivity.IntentForResult cart = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), cart.intent.getComponent().getClassName());
        // A fragment's startActivityForResult puts the fragment's index in the upper 16 bits, so
        // masking with 0xffff leaves the fragment's own code, 2005.
        assertEquals(2005, cart.requestCode & 0xffff); // the fragment's own request code
    }
}
