/*
 * Checks the order detail screen, reached by tapping a goods line inside an order-centre row. It
 * covers the status text, the countdown of an unpaid order, the bottom bar's two buttons for each
 * status, and each goods line's refund button. Steps.own searches the screen's views but skips the
 * goods list, because lines reuse ids such as rl_function; Steps.line searches only inside that
 * list. assertBar and refundButton turn hidden views into null, so expectations read as a text or
 * null.
 */
package com.seltatro.wanzhou.order;

import android.view.View;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.OrderDetailActivity;
import com.seltatro.wanzhou.activity.PaymentOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class OrderDetailTest {

    /** An unpaid order's detail counts down from diffTime and offers 去支付 (to payment) and 取消订单. */
    @Test
    public void unpaidOrderCountsDownAndPays() throws Exception {
        Steps.login();
        // Quantity 2 of goods 105, which the detail shows as 共2件商品 and ￥88.00.
        Steps.placeOrder("105", "2"); // 平板支架
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 2); // 待付款
        OrderDetailActivity d = Steps.openDetail(oc, Steps.waitRow(oc, 2, "平板支架"), "平板支架").get();
        assertEquals("待付款", Steps.text(d, R.id.tv_pay_status_str));
        assertEquals("共2件商品", Steps.text(d, R.id.tv_goods_count));
        assertEquals("￥88.00", Steps.text(d, R.id.tv_sum_price));
        assertEquals("内未支付将关闭订单", Steps.text(d, R.id.tv_order_number));
        String left = Steps.text(d, R.id.tv_flage_name);
        // A new order has 30 minutes to pay, so by the time the detail renders it shows 30 or 29
        // minutes plus some seconds, for example 0小时29分钟58秒.
        assertTrue(left, left.matches("0小时(29|30)分钟\\d+秒"));
        // A changed text shows the countdown keeps updating, not that it was set just once.
        Wait.until(() -> !left.equals(Steps.text(d, R.id.tv_flage_name))); // it ticks
        assertEquals(View.VISIBLE, Steps.own(d, R.id.rl_function).getVisibility());
        assertEquals("去支付", Steps.text(d, R.id.tv_randmom_fuction_one));
        assertEquals("取消订单", Steps.text(d, R.id.tv_randmom_fuction_two));
        // The lookup stays inside the goods line, because the screen's own bar uses the same
        // rl_function id.
        assertEquals(View.GONE, Steps.line(d, "平板支架").findViewById(R.id.rl_function).getVisibility()); // no refund unpaid

        Steps.click(Steps.own(d, R.id.tv_randmom_fuction_one));
        Wait.until(() -> org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity() != null);
        PaymentOrderActivity pay = Steps.next(d, PaymentOrderActivity.class).get();
        assertEquals("￥88.00", Steps.text(pay, R.id.tvMoney));
    }

    /**
     * When the bar itself is hidden, both buttons count as hidden, whatever their own visibility.
     */
    private static void assertBar(OrderDetailActivity d, String one, String two) {
        View bar = Steps.own(d, R.id.rl_function), b1 = Steps.own(d, R.id.tv_randmom_fuction_one), b2 = Steps.own(d, R.id.tv_randmom_fuction_two);
        boolean shown = bar.getVisibility() == View.VISIBLE;
        assertEquals(one, shown && b1.getVisibility() == View.VISIBLE ? ((TextView) b1).getText().toString() : null);
        assertEquals(two, shown && b2.getVisibility() == View.VISIBLE ? ((TextView) b2).getText().toString() : null);
    }

    /** A goods line's refund button, null when hidden. */
    private static String refundButton(OrderDetailActivity d, String goods) {
        View line = Steps.line(d, goods), button = line.findViewById(R.id.tv_randmom_fuction);
        // The button counts as offered only when both the line's rl_function and the button itself
        // are visible.
        boolean shown = line.findViewById(R.id.rl_function).getVisibility() == View.VISIBLE && button.getVisibility() == View.VISIBLE;
        return shown ? ((TextView) button).getText().toString() : null;
    }

    /** The detail's buttons per status (detail numbering: 2 待发货, 3 待收货, 4 待评价, 6 交易成功) and its lines' refund offers. */
    @Test
    public void buttonsPerStatus() {
        Steps.login();
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 1); // 待发货
        OrderDetailActivity d = Steps.openDetail(oc, Steps.waitRow(oc, 1, "香薰蜡烛"), "香薰蜡烛").get();
        // An order awaiting shipment has an empty bar, but its line still offers a refund.
        assertBar(d, null, null);
        assertEquals("申请退款", refundButton(d, "香薰蜡烛"));

        Steps.tab(oc, 3); // 待收货
        d = Steps.openDetail(oc, Steps.waitRow(oc, 3, "陶瓷茶杯"), "陶瓷茶杯").get();
        // For a shipped order, the field that counts down on an unpaid order holds a
        // tracking-number label; the number part after it is empty.
        assertEquals("快递订单号: ", Steps.text(d, R.id.tv_flage_name));
        assertBar(d, "确认收货", null);
        assertEquals("申请退款", refundButton(d, "陶瓷茶杯"));

        Steps.tab(oc, 4); // 待评价
        d = Steps.openDetail(oc, Steps.waitRow(oc, 4, "移动硬盘"), "移动硬盘").get();
        assertBar(d, "再次购买", "去评价");
        assertNull(refundButton(d, "移动硬盘"));

        Steps.tab(oc, 0);
        // find is used because the 交易成功 order may sit on a later page of 全部.
        d = Steps.openDetail(oc, Steps.find(oc, 0, "竹编收纳篮"), "竹编收纳篮").get();
        assertEquals("交易成功", Steps.text(d, R.id.tv_pay_status_str));
        assertBar(d, "再次购买", null);
        assertNull(refundButton(d, "竹编收纳篮"));
    }

    /** A shipped order with its line in refund offers no 确认收货 until the refund ends. */
    @Test
    public void shippedOrderInRefundHidesConfirmReceipt() {
        // This account's orders include a shipped order whose line is in refund.
        Steps.login("13800000004", "445566");
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 5); // 退款
        OrderDetailActivity d = Steps.openDetail(oc, Steps.waitRow(oc, 5, "陶瓷茶杯"), "陶瓷茶杯").get();
        assertEquals("已发货", Steps.text(d, R.id.tv_pay_status_str));
        assertBar(d, null, null);
        assertEquals("退款进度", refundButton(d, "陶瓷茶杯"));
    }

    /** Cancelling on the detail of an order opened from 待付款 takes it out of that tab, and no other tab shows it. */
    @Test
    public void cancelOnDetailLeavesItsTab() throws Exception {
        Steps.login();
        Steps.placeOrder("108", "1"); // 红心猕猴桃
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 2); // 待付款
        OrderDetailActivity d = Steps.openDetail(oc, Steps.waitRow(oc, 2, "红心猕猴桃"), "红心猕猴桃").get();
        Steps.click(Steps.own(d, R.id.tv_randmom_fuction_two));
        Steps.confirm("是否取消订单？");
        // Cancelling from the detail finishes that screen; the centre's unpaid tab then drops the
        // order.
        Wait.until(d::isFinishing);
        Wait.until(() -> Steps.row(Steps.list(oc, 2), "红心猕猴桃") == null);
        // Waiting for this tab's own shipped row first proves its list has loaded, so the missing
        // cancelled order is a real absence.
        Steps.tab(oc, 3); // 待收货 lists only shipped orders
        Steps.waitRow(oc, 3, "陶瓷茶杯");
        assertNull(Steps.row(Steps.list(oc, 3), "红心猕猴桃"));
    }
}
