/*
 * Exercises the payment screen with an unpaid order created directly through the server in
 * @Before, for an account whose cart and addresses are emptied first. payAndWait taps the Alipay
 * option, waits for the screen to finish and returns the activity it started. lastBroadcastTag
 * reads the tag from the latest broadcast the application sent. One test leaves the SDK unshadowed
 * and follows the failure to the order centre. The other shadows it with PaidPayTask and follows
 * success through the result screen to the order's detail.
 */
package com.seltatro.wanzhou.cart;

import android.content.Intent;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.OrderDetailActivity;
import com.seltatro.wanzhou.activity.PaymentOrderActivity;
import com.seltatro.wanzhou.activity.PaymentSuccessActivity;
import com.seltatro.wanzhou.activity.ShopCartActivity;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Set anew before each test; passed to PaymentOrderActivity and compared with the order id in
     * the detail intent.
     */
    private OrderCreateDataClass.OrderCreateData order;

    @Before
    public void unpaidOrder() throws Exception {
        Shop.login("13800000002", "654321");
        Shop.clearCartAndAddresses();
        order = Shop.unpaidOrder();
    }

    private Intent payAndWait(PaymentOrderActivity payment) {
        Shop.click(payment, R.id.linearAlipay);
        // Once the screen is finishing the SDK answer has been handled, so the next activity has
        // already been started.
        Wait.until(payment::isFinishing);
        return shadowOf(payment).getNextStartedActivity();
    }

    private int lastBroadcastTag() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast counts; a broadcast without the extra reads as 0, and with no
        // broadcast at all get(-1) throws.
        return sent.get(sent.size() - 1).getIntExtra("BROADCASTACTIVITYTAG", 0);
    }

    /** The payment SDK answers unpaid → 支付失败, tag 2005 and the order centre, which lists the unpaid order. */
    @Test
    public void unpaidGoesToOrderCentre() {
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, Shop.paymentIntent(order)).setup().get();
        // 68.60 is the order from Shop.unpaidOrder: 2 × 19.90 + 18.80 + 10.00 shipping.
        assertEquals("￥68.60", Shop.text(payment, R.id.tvMoney));
        Intent next = payAndWait(payment);
        // With the SDK unshadowed its answer is not a success, so the screen reports failure.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2005, lastBroadcastTag());
        assertEquals(OrderCentreActivity.class.getName(), next.getComponent().getClassName());

        OrderCentreActivity centre = Robolectric.buildActivity(OrderCentreActivity.class, next).setup().get();
        XListView all = centre.findViewById(R.id.xlistview); // the first tab, 全部
        // The order list loads asynchronously; the row is found by its final sum.
        Wait.until(() -> Shop.row(all, R.id.tv_finally_sum_price, "￥68.60") != null);
        assertEquals("待付款", Shop.text(Shop.row(all, R.id.tv_finally_sum_price, "￥68.60"), R.id.tv_pay_status));
    }

    /** Paid (the SDK shadowed to pay): amount and trade number shown; "shopcart" routes to the order's detail with tag 2002. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidShowsResultAndRoutesBackToCart() {
        Robolectric.buildActivity(ShopCartActivity.class).setup(); // paying from the cart
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, Shop.paymentIntent(order)).setup().get();
        Intent next = payAndWait(payment);
        assertEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());

        PaymentSuccessActivity success = Robolectric.buildActivity(PaymentSuccessActivity.class, next).setup().get();
        assertEquals("支付成功", Shop.text(success, R.id.tvPayStatue));
        // The amount appears here without the currency sign used on the payment screen.
        assertEquals("68.60", Shop.text(success, R.id.tvPaymentAmount));
        // The trade number comes from the order string that PaidPayTask echoes back.
        assertTrue(Shop.text(success, R.id.tvOrderNum).startsWith("WZ"));

        // Confirming finishes the result screen and opens the order's detail, identified by the
        // order id from @Before.
        Shop.click(success, R.id.tvConfirm);
        assertTrue(success.isFinishing());
        assertEquals(2002, lastBroadcastTag());
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.orderId, detail.getStringExtra("orderId"));

        OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The detail fields are filled only after the detail request answers.
        Wait.until(() -> !Shop.text(shown, R.id.tv_sum_price).isEmpty());
        assertEquals("￥68.60", Shop.text(shown, R.id.tv_sum_price));
        assertNotNull(Shop.text(shown, R.id.tv_name));
    }
}
