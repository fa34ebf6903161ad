package com.seltatro.wanzhou.order;

import android.view.View;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class OrderDetailTest {

    /** J24: an unpaid order's detail counts down from diffTime and offers 去支付 (to payment) and 取消订单. */
    @Test
    public void unpaidOrderCountsDownAndPays() throws Exception {
        Steps.login();
        Steps.placeOrder("105", "2"); // 平板支架
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 2); // 待付款
        OrderDetailActivity d = Steps.openDetail(oc, Steps.waitRow(oc, 2, "平板支架"), "平板支架").get();
        assertEquals("待付款", Steps.text(d, R.id.tv_pay_status_str));
        assertEquals("共2件商品", Steps.text(d, R.id.tv_goods_count));
        assertEquals("￥88.00", Steps.text(d, R.id.tv_sum_price));
        assertEquals("内未支付将关闭订单", Steps.text(d, R.id.tv_order_number));
        String left = Steps.text(d, R.id.tv_flage_name);
        assertTrue(left, left.matches("0小时(29|30)分钟\\d+秒"));
        Wait.until(() -> !left.equals(Steps.text(d, R.id.tv_flage_name))); // it ticks
        assertEquals(View.VISIBLE, Steps.own(d, R.id.rl_function).getVisibility());
        assertEquals("去支付", Steps.text(d, R.id.tv_randmom_fuction_one));
        assertEquals("取消订单", Steps.text(d, R.id.tv_randmom_fuction_two));
        assertEquals(View.GONE, Steps.line(d, "平板支架").findViewById(R.id.rl_function).getVisibility()); // no refund unpaid

        Steps.click(Steps.own(d, R.id.tv_randmom_fuction_one));
        Wait.until(() -> org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity() != null);
        PaymentOrderActivity pay = Steps.next(d, PaymentOrderActivity.class).get();
        assertEquals("￥88.00", Steps.text(pay, R.id.tvMoney));
    }
}
