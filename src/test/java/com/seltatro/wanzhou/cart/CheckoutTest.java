/*
 * Opens the order confirmation screen directly with a ConfirmOrderDataClass built the way the
 * cart's checkout builds it, and checks the money the screen derives from the server's goods data.
 * The first test walks the no-address path. The add-address row starts IncreaseAddressActivity,
 * whose OK result is fed back by hand. The confirm screen then shows the new address, and the pay
 * button creates an order and opens PaymentOrderActivity. The second test makes the server refuse
 * the order, then cuts the network, and checks that the pay button is usable again after each
 * failure.
 */
package com.seltatro.wanzhou.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.AffirmOrderActivity;
import com.seltatro.wanzhou.activity.IncreaseAddressActivity;
import com.seltatro.wanzhou.activity.PaymentOrderActivity;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /** The preview's money is computed from the lines; the first address is added; the order opens the payment screen. */
    @Test
    public void confirmAddFirstAddressAndCreateOrder() throws Exception {
        Shop.login("13800000002", "654321");
        Shop.clearCartAndAddresses();
        ConfirmOrderDataClass lines = new ConfirmOrderDataClass(); // as the cart's 去结算 builds it
        // An empty address id leaves the choice to the screen: it shows the add-address row when
        // the account has no address, and the default address otherwise.
        lines.recAddressId = "";
        lines.goodsIds = "103,113";
        lines.goodsNums = "2,1";
        Bundle b = new Bundle();
        b.putSerializable("ConfirmOrderData", lines);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AffirmOrderActivity.class).putExtras(b);
        AffirmOrderActivity confirm = Robolectric.buildActivity(AffirmOrderActivity.class, start).setup().get();

        // The final sum is filled only once the goods request answers, so non-empty text marks the
        // end of loading.
        Wait.until(() -> !Shop.text(confirm, R.id.tv_finally_sum_price).isEmpty());
        assertEquals("￥58.60", Shop.text(confirm, R.id.tv_sum_price)); // 2 x 19.90 + 18.80
        assertEquals("￥10.00", Shop.text(confirm, R.id.tv_transportation_price));
        // Shipping is added on top: 58.60 + 10.00 = 68.60; 共2件商品 counts the two lines, not the
        // three pieces.
        assertEquals("￥68.60", Shop.text(confirm, R.id.tv_finally_sum_price));
        assertEquals("共2件商品", Shop.text(confirm, R.id.tv_shop_number));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rlToAddress).getVisibility());

        Shop.click(confirm, R.id.rlToAddress);
        Intent add = shadowOf(confirm).getNextStartedActivity();
        // The form is built from the started intent itself, so it sees the extras the confirm
        // screen sent.
        IncreaseAddressActivity form = Robolectric.buildActivity(IncreaseAddressActivity.class, add).setup().get();
        Shop.fillAddress(form, "张三", "13912345678", "人民路1号", "404000", false);
        // Waiting for the form to finish covers the save request started by 保存.
        Wait.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not pass results between separately built activities, so the form's OK
        // is delivered to the confirm screen by hand.
        shadowOf(confirm).receiveResult(add, Activity.RESULT_OK, null);
        Wait.until(() -> confirm.findViewById(R.id.rlReceiptAddress).getVisibility() == View.VISIBLE);
        // The address joins the three region levels picked at position 0 with the street typed
        // into the form.
        assertEquals("重庆市 重庆城区 万州区 人民路1号", Shop.text(confirm, R.id.tv_address));

        Shop.click(confirm, R.id.tv_pay_money);
        // Order creation is a server call; peek polls without consuming, so the get below still
        // finds the intent.
        Wait.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());
        OrderCreateDataClass.OrderCreateData order = (OrderCreateDataClass.OrderCreateData) pay.getExtras().getSerializable("OrderInfo");
        // The created order carries the same final sum the confirm screen showed, with its
        // currency sign.
        assertEquals("￥68.60", order.moneyStr);
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, pay).setup().get();
        assertEquals("￥68.60", Shop.text(payment, R.id.tvMoney));
    }

    /** A refused order (its address was removed meanwhile) or an unreachable server shows a message, and the order may be submitted again. */
    @Test
    public void refusedOrderCanBeSubmittedAgain() throws Exception {
        Shop.login("13800000002", "654321");
        Shop.clearCartAndAddresses();
        Shop.unpaidOrder(); // leaves a default address
        ConfirmOrderDataClass lines = new ConfirmOrderDataClass();
        lines.recAddressId = "";
        lines.goodsIds = "108";
        lines.goodsNums = "3";
        Bundle b = new Bundle();
        b.putSerializable("ConfirmOrderData", lines);
        AffirmOrderActivity confirm = Robolectric.buildActivity(AffirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AffirmOrderActivity.class).putExtras(b)).setup().get();
        // The preview loads while the default address still exists, so the screen holds that
        // address's id.
        Wait.until(() -> confirm.findViewById(R.id.rlReceiptAddress).getVisibility() == View.VISIBLE);
        assertEquals("￥137.40", Shop.text(confirm, R.id.tv_finally_sum_price)); // 3 x 45.80, free shipping
        // Removing the addresses after loading makes the later create call name an address the
        // server no longer has.
        Shop.clearCartAndAddresses();

        Shop.click(confirm, R.id.tv_pay_money);
        Wait.until(() -> "请添加收货地址".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The button must be enabled again after the refusal; otherwise a second submit could not
        // happen.
        assertTrue(confirm.findViewById(R.id.tv_pay_money).isEnabled());
        // The second submit runs inside Wait.offline, where the request cannot connect and the
        // screen shows its network toast instead.
        Wait.offline(() -> {
            Shop.click(confirm, R.id.tv_pay_money);
            Wait.until(() -> "网络连接失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(confirm.findViewById(R.id.tv_pay_money).isEnabled());
    }
}
