/*
 * Robolectric test of rating an order from the order centre's 待评价 tab (tab 4). It opens the rating
 * screen from the 土蜂蜜 row, gives the two goods 5 and 4 stars and a comment each, and adds one
 * gallery photo to the first goods. It then publishes and checks three results: the order leaves
 * tab 4, tab 0 shows it as 交易成功, and the review page of goods 110 counts one review holding the
 * first comment.
 */
package com.seltatro.wanzhou.order;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.ReadLocalImageActivity;
import com.seltatro.wanzhou.activity.ShopCommodityReviewActivity;
import com.seltatro.wanzhou.activity.TradeEvaluationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
public class TradeEvaluationTest {

    /** Taps a comment field as the user does (it takes focus) and types. */
    private static void type(EditText field, String text) {
        // The same uptime is both downTime and the DOWN event time; UP comes 50 ms later, both at
        // (5, 5) inside the field.
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        field.requestFocus();
        field.setText(text);
    }

    /** Stars, a comment and a photo per goods are published; the order leaves 待评价 and the rating shows in the reviews. */
    @Test
    public void ratingMovesOrderOutOfToRate() throws Exception {
        // The photo picker used below lists local images, so images are installed and storage
        // write permission granted before any screen opens.
        DeviceImages.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.login();
        ActivityController<OrderCentreActivity> centre = Robolectric.buildActivity(OrderCentreActivity.class).setup();
        OrderCentreActivity oc = centre.get();
        Steps.tab(oc, 4); // 待评价
        View row = Steps.waitRow(oc, 4, "土蜂蜜");
        assertEquals("去评价", Steps.text(row, R.id.tv_randmom_fuction));
        Steps.click(row.findViewById(R.id.tv_randmom_fuction));
        TradeEvaluationActivity rate = Steps.next(oc, TradeEvaluationActivity.class).get();
        // The order centre is paused and stopped while rating; start().resume() further down
        // replays the user's return to it.
        centre.pause().stop();

        ListView goods = rate.findViewById(R.id.lvTradEvaluation);
        assertEquals(2, goods.getCount());
        for (int i = 0; i < 2; i++) {
            View item = goods.getChildAt(i);
            // Star children are 0-based, so child 4 is the fifth star for goods 0 and child 3 the
            // fourth star for goods 1.
            Steps.click(((ViewGroup) item.findViewById(R.id.mycsStartNumber)).getChildAt(4 - i)); // 5 and 4 stars
            type(item.findViewById(R.id.etTradeEvaluation), i == 0 ? "很甜" : "筋道");
        }
        GridView photos = goods.getChildAt(0).findViewById(R.id.gvShopAddpicture);
        Steps.click(photos.getChildAt(0)); // the add tile
        Steps.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_2)); // 从相册中选取
        Steps.forResult(rate, ReadLocalImageActivity.class, picker -> {
            GridView all = picker.findViewById(R.id.gvLocalImage);
            all.performItemClick(all.getChildAt(0), 0, 0);
            Steps.click(picker.findViewById(R.id.tv_right));
        });
        // The first goods' grid starts with only the add tile; the wait ends once it holds two
        // children, meaning the picked photo is shown.
        Wait.until(() -> ((GridView) goods.getChildAt(0).findViewById(R.id.gvShopAddpicture)).getChildCount() == 2);

        Steps.click(rate.findViewById(R.id.tvPublishedEvaluation));
        // Publishing finishes the rating screen; the toast is read only after that, so it is the
        // publish result.
        Wait.until(rate::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        centre.start().resume(); // back in the order centre
        // The wait ends once the 待评价 list has no row for 土蜂蜜.
        Wait.until(() -> Steps.row(Steps.list(oc, 4), "土蜂蜜") == null);
        // Switching to tab 3 and then tab 0 selects tab 0 anew before its row is read.
        Steps.tab(oc, 3);
        Steps.tab(oc, 0);
        assertEquals("交易成功", Steps.text(Steps.waitRow(oc, 0, "土蜂蜜"), R.id.tv_pay_status));

        // the rating is among the goods' reviews
        ShopCommodityReviewActivity reviews = Robolectric.buildActivity(ShopCommodityReviewActivity.class,
                new Intent().putExtra("gid", "110")).setup().get();
        ListView list = reviews.findViewById(R.id.xlvnewsdetailcomments);
        // Both conditions must hold together: the heading counts one comment and a row holds "很甜".
        Wait.until(() -> "评论(1)".equals(Steps.text(reviews, R.id.tvlistcommont)) && Steps.row(list, "很甜") != null);
    }
}
