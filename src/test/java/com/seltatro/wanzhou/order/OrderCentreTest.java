package com.seltatro.wanzhou.order;

import android.view.View;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.OrderCentreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // every order of a page on screen
public class OrderCentreTest {

    /** J23: orders under their tabs; cancel leaves 待付款; confirm receipt moves to 待评价; 全部 follows. */
    @Test
    public void tabsCancelAndConfirmReceipt() {
        Steps.login();
        OrderCentreActivity oc = Steps.openCentre();
        assertEquals("待付款", Steps.text(Steps.waitRow(oc, 0, "蓝牙耳机"), R.id.tv_pay_status));
        Steps.waitRow(oc, 0, "充电宝");

        Steps.tab(oc, 2); // 待付款
        View unpaid = Steps.waitRow(oc, 2, "蓝牙耳机");
        assertNull(Steps.row(Steps.list(oc, 2), "充电宝"));
        assertEquals("去支付", Steps.text(unpaid, R.id.tv_randmom_fuction));
        Steps.click(unpaid.findViewById(R.id.tv_randmom_fuction_two)); // 取消订单
        Steps.confirm("是否取消订单？");
        Wait.until(() -> Steps.row(Steps.list(oc, 2), "蓝牙耳机") == null);

        Steps.tab(oc, 3); // 待收货
        View shipped = Steps.waitRow(oc, 3, "充电宝");
        assertEquals("确认收货", Steps.text(shipped, R.id.tv_randmom_fuction));
        Steps.click(shipped.findViewById(R.id.tv_randmom_fuction));
        Steps.confirm("是否确认收货？");
        Wait.until(() -> Steps.row(Steps.list(oc, 3), "充电宝") == null);

        Steps.tab(oc, 4); // 待评价
        assertEquals("去评价", Steps.text(Steps.waitRow(oc, 4, "充电宝"), R.id.tv_randmom_fuction));

        Steps.tab(oc, 0); // 全部, its view rebuilt
        Wait.until(() -> "已取消".equals(Steps.text(Steps.row(Steps.list(oc, 0), "蓝牙耳机"), R.id.tv_pay_status)));
    }
}
