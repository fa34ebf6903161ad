/*
 * Opens the goods detail screen for goods 109 as the mall would, waits for its data, and checks
 * the name, the price and the description rendered from HTML. Buy now first sends a logged-out
 * user to LoginActivity. The test logs in through Shop and returns RESULT_OK by hand. The second
 * tap then starts AffirmOrderActivity for that one goods at quantity 1 and stores "shopdetail"
 * under gotopaytype in preferences.
 */
package com.seltatro.wanzhou.cart;

import android.content.Intent;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.AffirmOrderActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /** Buy now asks a logged-out user to log in first; logged in, it confirms one of the goods, to be routed back as "shopdetail". */
    @Test
    public void buyNowLogsInThenConfirmsOne() {
        ShoppingIndexDataClass.ShoppingIndexDlSecond goods = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
        goods.id = "109";
        ShopMallDetailActivity detail = Robolectric.buildActivity(ShopMallDetailActivity.class, Shop.detailIntent(goods)).setup().get();
        // The name stays empty until the detail request answers, so it serves as the load signal.
        Wait.until(() -> "富硒茶叶".equals(((TextView) detail.findViewById(R.id.tvGoodsName)).getText().toString()));
        assertEquals("98.00", Shop.text(detail, R.id.tvGoodsPrice));
        assertEquals("富硒茶叶", Shop.text(detail, R.id.tvGoodsContent).trim()); // its HTML rendered, not shown as tags

        // No login has happened in this test yet, so the tap leads to the login screen instead of
        // the confirmation.
        Shop.click(detail, R.id.tvBuyNow);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Shop.login("13800000001", "123456");
        // Shop.login has already stored the user; this result tells the detail screen that the
        // login screen closed with success.
        shadowOf(detail).receiveResult(login, android.app.Activity.RESULT_OK, null);

        Shop.click(detail, R.id.tvBuyNow);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(AffirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmOrderDataClass order = (ConfirmOrderDataClass) confirm.getExtras().getSerializable("ConfirmOrderData");
        assertEquals("109", order.goodsIds);
        assertEquals("1", order.goodsNums);
        // Buy now writes its origin into shared preferences when it starts the confirmation.
        assertEquals("shopdetail", SPreferencesmyy.getData(detail, "gotopaytype", ""));
    }
}
