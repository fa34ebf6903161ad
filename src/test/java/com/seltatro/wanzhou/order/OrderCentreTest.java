/*
 * Exercises the order centre against the logged-in buyer's seeded orders. It covers the rows
 * listed under each status tab, the buttons each list status offers, load-more past the first
 * page, and what cancel, confirm receipt, delete and buy again do. Steps handles login, tab
 * switching, row lookup by goods name and dialog answers. Wait.until polls, because every list
 * change follows an asynchronous reply, and each test logs in before it opens the centre.
 */
package com.seltatro.wanzhou.order;

import android.content.Intent;
import android.view.View;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Sent;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.PaymentOrderActivity;
import com.seltatro.wanzhou.activity.ShopCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // every order of a page on screen
public class OrderCentreTest {

    /** Orders under their tabs; cancel leaves 待付款; confirm receipt moves to 待评价; 全部 follows. */
    @Test
    public void tabsCancelAndConfirmReceipt() {
        Steps.login();
        OrderCentreActivity oc = Steps.openCentre();
        // waitRow returns once a row showing that goods name is laid out; this order is unpaid, so
        // its status reads 待付款.
        assertEquals("待付款", Steps.text(Steps.waitRow(oc, 0, "蓝牙耳机"), R.id.tv_pay_status));
        Steps.waitRow(oc, 0, "充电宝");

        Steps.tab(oc, 2); // 待付款
        View unpaid = Steps.waitRow(oc, 2, "蓝牙耳机");
        // The 充电宝 order is not unpaid; it shows up later under 待收货, so the unpaid tab must not
        // list it.
        assertNull(Steps.row(Steps.list(oc, 2), "充电宝"));
        assertEquals("去支付", Steps.text(unpaid, R.id.tv_randmom_fuction));
        Steps.click(unpaid.findViewById(R.id.tv_randmom_fuction_two)); // 取消订单
        Steps.confirm("是否取消订单？");
        // The order leaves the unpaid tab only after the server replies, hence the polling.
        Wait.until(() -> Steps.row(Steps.list(oc, 2), "蓝牙耳机") == null);

        Steps.tab(oc, 3); // 待收货
        View shipped = Steps.waitRow(oc, 3, "充电宝");
        assertEquals("确认收货", Steps.text(shipped, R.id.tv_randmom_fuction));
        Steps.click(shipped.findViewById(R.id.tv_randmom_fuction));
        Steps.confirm("是否确认收货？");
        Wait.until(() -> Steps.row(Steps.list(oc, 3), "充电宝") == null);

        Steps.tab(oc, 4); // 待评价
        assertEquals("去评价", Steps.text(Steps.waitRow(oc, 4, "充电宝"), R.id.tv_randmom_fuction));

        // Tab 0 is revisited after the changes made in the other tabs, and its rebuilt list must
        // show the cancelled order as 已取消.
        Steps.tab(oc, 0); // 全部, its view rebuilt
        Wait.until(() -> "已取消".equals(Steps.text(Steps.row(Steps.list(oc, 0), "蓝牙耳机"), R.id.tv_pay_status)));
    }

    /** The buttons of each list status (list numbering); load more; 去支付 opens payment; 删除订单 on a cancelled order; 再次购买 fills the cart. */
    @Test
    public void buttonsPerStatusLoadMoreDeleteAndBuyAgain() throws Exception {
        Steps.login();
        // One new order pushes the oldest seeded order off the first page, so 腊肉礼盒 is missing
        // until find pulls up to load the next page.
        Steps.placeOrder("103", "1"); // 数据线: the oldest seeded order now lies beyond the first page
        OrderCentreActivity oc = Steps.openCentre();
        Steps.waitRow(oc, 0, "数据线");
        assertNull(Steps.row(Steps.list(oc, 0), "腊肉礼盒"));
        Steps.find(oc, 0, "腊肉礼盒"); // load more
        // Each pair gives the first and second button texts, null for a hidden button; the order
        // awaiting shipment (香薰蜡烛) shows neither.
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "数据线"), "去支付", "取消订单");
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "香薰蜡烛"), null, null);
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "陶瓷茶杯"), "确认收货", null);
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "移动硬盘"), "去评价", null);
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "竹编收纳篮"), "再次购买", "删除订单");
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "纯棉毛巾"), "再次购买", "删除订单");
        Steps.assertButtons(Steps.row(Steps.list(oc, 0), "富硒茶叶"), "退款进度", null);

        Steps.click(Steps.row(Steps.list(oc, 0), "数据线").findViewById(R.id.tv_randmom_fuction)); // 去支付
        // The payment screen starts only after an asynchronous step, so the test waits for a
        // recorded intent before building that screen.
        Wait.until(() -> shadowOf(oc).peekNextStartedActivity() != null);
        // ￥29.90 is the amount of the 数据线 order placed at the start of this test.
        assertEquals("￥29.90", Steps.text(Steps.next(oc, PaymentOrderActivity.class).get(), R.id.tvMoney));

        Steps.click(Steps.row(Steps.list(oc, 0), "纯棉毛巾").findViewById(R.id.tv_randmom_fuction_two)); // cancelled order
        Steps.confirm("是否删除订单？");
        Wait.until(() -> Steps.row(Steps.list(oc, 0), "纯棉毛巾") == null);

        Steps.click(Steps.row(Steps.list(oc, 0), "竹编收纳篮").findViewById(R.id.tv_randmom_fuction)); // 再次购买
        Wait.until(() -> shadowOf(oc).peekNextStartedActivity() != null);
        Intent cart = shadowOf(oc).getNextStartedActivity();
        assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
        // The cart learns through this string extra that the order centre opened it.
        assertEquals("orderCenter", cart.getStringExtra("fromTypeActivity"));
    }

    /** The refresh a payment asks for (PaymentSuccessActivity's broadcast) gets an empty reply: the rows shown go. */
    @Test
    public void refreshWithEmptyReplyEmptiesTheList() {
        Steps.login();
        OrderCentreActivity oc = Steps.openCentre();
        Steps.waitRow(oc, 0, "蓝牙耳机");
        // The next /order/list.html request gets an empty body.
        Sent.replyOnce("/order/list.html", "");
        // Action BROADCASTACTIVITY with tag 2003 makes the centre reload its list; the empty reply
        // must clear the rows instead of leaving the old ones.
        oc.sendBroadcast(new Intent("BROADCASTACTIVITY").putExtra("BROADCASTACTIVITYTAG", 2003));
        Wait.until(() -> Steps.row(Steps.list(oc, 0), "蓝牙耳机") == null);
    }
}
