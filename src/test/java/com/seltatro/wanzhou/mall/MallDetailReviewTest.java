/*
 * Tests the goods detail and its reviews. A logged-in user opens a goods cell from the search
 * grid, adds it to the cart (checked in a fresh cart screen) and follows the reviews entry. The
 * reviews screen checks its count label and list, the image viewer's start index, and the report
 * dialog reached from a comment's menu or from the page. Report requests are captured with Sent so
 * the reported comment id can be checked.
 */
package com.seltatro.wanzhou.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Sent;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.BigPicActivity2;
import com.seltatro.wanzhou.activity.MoreSearchShopMallMsgActivity;
import com.seltatro.wanzhou.activity.ShopCartActivity;
import com.seltatro.wanzhou.activity.ShopCommodityReviewActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.seltatro.wanzhou.mall.MallSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail from a grid cell (cart, reviews entry) and reviews (count, viewer, report of a comment). */
@RunWith(RobolectricTestRunner.class)
public class MallDetailReviewTest {

    @Test
    public void gridCellOpensDetailThatAddsToCartAndOpensReviews() {
        login("13800000002", "654321");
        // An empty category row opens the search screen with no category filter.
        Intent intent = new Intent().putExtra("shopDetailInfo", new ShoppingIndexDataClass.ShoppingIndexDlSecond());
        Activity search = Robolectric.buildActivity(MoreSearchShopMallMsgActivity.class, intent).setup().get();
        RecyclerView rv = search.findViewById(R.id.pgvShopMall);
        Wait.until(() -> names(rv).size() == 4);
        // Cell 1 is 移动硬盘, the second name the unfiltered grid shows.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // 移动硬盘
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopMallDetailActivity.class.getName(), next.getComponent().getClassName());

        ShopMallDetailActivity detail = Robolectric.buildActivity(ShopMallDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tvGoodsName);
        assertEquals("移动硬盘", name.getText().toString());
        // Clearing old toasts makes sure the wait sees the add-to-cart toast itself, not a
        // leftover.
        ShadowToast.reset();
        detail.findViewById(R.id.tvAddCart).performClick();
        Wait.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // A newly built cart screen shows the goods only if the add reached the stored cart.
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        XListView lines = cart.findViewById(R.id.xlvShopCart);
        Wait.until(() -> row(lines, R.id.tvTitleShoppingCart, "移动硬盘") != null);

        detail.findViewById(R.id.tvGoodsReviews).performClick();
        Intent reviews = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopCommodityReviewActivity.class.getName(), reviews.getComponent().getClassName());
        // The goods id is passed as a string, 106 for this goods.
        assertEquals("106", reviews.getStringExtra("gid"));
    }

    @Test
    public void reviewsShowWithCountImageViewerAndReport() {
        login("13800000001", "123456");
        ShopCommodityReviewActivity a = Robolectric.buildActivity(ShopCommodityReviewActivity.class,
                new Intent().putExtra("gid", "101")).setup().get();
        XListView list = a.findViewById(R.id.xlvnewsdetailcomments);
        TextView count = a.findViewById(R.id.tvlistcommont);
        // The count label shows 7 while the list holds 5 rows, so the wait checks both separately
        // along with the commenter's row.
        Wait.until(() -> "评论(7)".equals(count.getText().toString()) && rows(list) == 5
                && row(list, R.id.tvuserName, "周八") != null);

        ViewGroup images = row(list, R.id.tvuserName, "周八").findViewById(R.id.gvShopCommentmoreimage);
        // Child 1 is the row's second image; the viewer opens at index 1 and shows it one-based as
        // 2/2.
        images.getChildAt(1).findViewById(R.id.ivShopCommentImage).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("indexStart", -1));
        BigPicActivity2 big = Robolectric.buildActivity(BigPicActivity2.class, viewer).setup().get();
        assertEquals("2/2", ((TextView) big.findViewById(R.id.tvBigPicIndex)).getText().toString());

        // a comment's menu reports that comment
        Sent sent = Sent.record();
        row(list, R.id.tvuserName, "周八").performClick();
        // A tap on a comment row opens a menu dialog; btn_3 replaces it with the report dialog,
        // which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick(); // 举报
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btreportsubmit).performClick();
        // Submitting with no reason picked only shows a warning.
        assertEquals("至少选择一个举报类型才可以提交", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.rlobsolete).performClick();
        report.findViewById(R.id.btreportsubmit).performClick();
        Wait.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The recorded sourceId is the reported comment's id.
        assertEquals("6", sent.last("commentReport.html", "sourceId"));
    }

    @Test
    public void reportTakesAtMostThreeReasons() {
        login("13800000002", "654321");
        ShopCommodityReviewActivity a = Robolectric.buildActivity(ShopCommodityReviewActivity.class,
                new Intent().putExtra("gid", "107")).setup().get();
        // This entry opens the report dialog for the goods itself, with no comment chosen first.
        a.findViewById(R.id.llrepoetnewsdetail).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.rladvertisement, R.id.rlrepeat, R.id.rlTypos, R.id.rlObscene}) {
            report.findViewById(id).performClick();
        }
        // Of four reasons tapped in order, the fourth is refused, so at most three stay selected.
        assertEquals(true, report.findViewById(R.id.rlTypos).isSelected());
        assertEquals(false, report.findViewById(R.id.rlObscene).isSelected());
        report.findViewById(R.id.btreportsubmit).performClick();
        Wait.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
