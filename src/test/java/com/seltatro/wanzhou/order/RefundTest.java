/*
 * Covers refunds from an order's goods line. It applies with photos from the album picker and
 * typed descriptions, first while the server cannot be reached and then successfully, and it
 * checks the 退款 tab's progress screen. DeviceImages supplies the album, and the granted storage
 * permission lets the picker read it. Screens started for a result go through Steps.forResult: it
 * builds the requested screen, lets the test act on it, then hands that screen's result back to
 * the one that asked.
 */
package com.seltatro.wanzhou.order;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Sent;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.ApplyRefundActivity;
import com.seltatro.wanzhou.activity.DescribeBigPicActivity;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.OrderDetailActivity;
import com.seltatro.wanzhou.activity.ReadLocalImageActivity;
import com.seltatro.wanzhou.activity.RefundScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class RefundTest {

    /** From a paid order's goods line, a refund with two album photos and their descriptions (an unreachable server is told); the line then offers its progress. */
    @Test
    public void applyWithTwoDescribedPhotos() throws Exception {
        DeviceImages.install();
        // Granted up front, so no permission prompt interrupts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.login();
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 1); // 待发货
        ActivityController<OrderDetailActivity> detail = Steps.openDetail(oc, Steps.waitRow(oc, 1, "腊肉礼盒"), "腊肉礼盒");
        OrderDetailActivity d = detail.get();
        View line = Steps.line(d, "腊肉礼盒");
        assertEquals("申请退款", Steps.text(line, R.id.tv_randmom_fuction));
        Steps.click(line.findViewById(R.id.tv_randmom_fuction));
        ApplyRefundActivity apply = Steps.next(d, ApplyRefundActivity.class).get();
        // Pausing and stopping the detail matches another screen covering it; resuming it at the
        // end lets it reload and show the line's new state.
        detail.pause().stop();
        // The amount arrives asynchronously; ￥168.00 is this goods line's figure.
        Wait.until(() -> Steps.text(apply, R.id.tvPayAccount).contains("￥168.00"));

        GridView grid = apply.findViewById(R.id.gvaddpicture);
        // With no photo chosen, the grid's only child is the add tile; two chosen photos make
        // three children.
        Steps.click(grid.getChildAt(0)); // the add tile
        Steps.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_2)); // 从相册中选取
        Steps.forResult(apply, ReadLocalImageActivity.class, picker -> {
            GridView photos = picker.findViewById(R.id.gvLocalImage);
            // Selects the first two images, which are the two DeviceImages files; tv_right then
            // confirms the choice.
            for (int i = 0; i < 2; i++) photos.performItemClick(photos.getChildAt(i), i, i);
            Steps.click(picker.findViewById(R.id.tv_right));
        });
        Wait.until(() -> grid.getChildCount() == 3); // two photos and the add tile

        Steps.click(apply.findViewById(R.id.rldescribe));
        Steps.forResult(apply, DescribeBigPicActivity.class, describe -> {
            // Children 1 and 3 are filled as EditText fields; the request sends their texts as
            // imgDescs, joined with a comma in that order.
            ViewGroup list = describe.findViewById(R.id.llDescribeList);
            ((EditText) list.getChildAt(1)).setText("外包装破损");
            ((EditText) list.getChildAt(3)).setText("肉已变质");
            Steps.click(describe.findViewById(R.id.tv_right));
        });

        ((EditText) apply.findViewById(R.id.etPayAccount)).setText("buyer@example.com");
        ((EditText) apply.findViewById(R.id.etApplyRefund)).setText("收到时已损坏");
        // The offline submit must fail with a toast and leave the screen open, so the second
        // submit below still reaches it.
        Wait.offline(() -> {
            Steps.click(apply.findViewById(R.id.tvRefund));
            Wait.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Recording starts only now, so the request read below is the successful submit.
        Sent sent = Sent.record();
        Steps.click(apply.findViewById(R.id.tvRefund));
        Wait.until(apply::isFinishing);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("外包装破损,肉已变质", sent.last("applyRefund.html", "imgDescs"));

        detail.start().resume(); // back on the order's detail
        // The order's other line keeps 申请退款, so the refund state belongs to one line, not to the
        // whole order.
        Wait.until(() -> "退款进度".equals(Steps.text(Steps.line(d, "腊肉礼盒"), R.id.tv_randmom_fuction)));
        assertEquals("申请退款", Steps.text(Steps.line(d, "红心猕猴桃"), R.id.tv_randmom_fuction));
    }

    /** The 退款 tab lists the order whose second line is in refund; 退款进度 shows that line and its state. */
    @Test
    public void progressShowsTheLinesState() {
        Steps.login();
        OrderCentreActivity oc = Steps.openCentre();
        Steps.tab(oc, 5); // 退款
        // The row is found by the name of its second goods line, the one in refund, and its status
        // reads 退款中.
        View row = Steps.waitRow(oc, 5, "富硒茶叶");
        assertEquals("退款中", Steps.text(row, R.id.tv_pay_status));
        Steps.click(row.findViewById(R.id.tv_randmom_fuction)); // 退款进度
        RefundScheduleActivity progress = Steps.next(oc, RefundScheduleActivity.class).get();
        assertEquals("富硒茶叶", Steps.text(progress, R.id.tvRefundGoodsName));
        assertEquals("退款审核中", Steps.text(progress, R.id.tvRefundStatus));
    }
}
