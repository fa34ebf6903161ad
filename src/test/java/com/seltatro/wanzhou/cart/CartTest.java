/*
 * Drives the shopping cart screen under Robolectric against the server's own cart data. Before
 * each test, one account's cart is emptied and then filled with 数据线 and 红心猕猴桃 through their detail
 * screens. openCart builds the cart activity and blocks until the list has bound its rows. The
 * tests tap checkboxes, the 编辑/完成 title button and the bottom buy-or-delete bar through Shop. They
 * then read the count, the total, the toasts and the intent started for AffirmOrderActivity, whose
 * serialized ConfirmOrderDataClass carries comma-joined goods ids and quantities.
 */
package com.seltatro.wanzhou.cart;

import android.content.Intent;
import android.view.View;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.AffirmOrderActivity;
import com.seltatro.wanzhou.activity.ShopCartActivity;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Runs before every test, so each test starts with exactly these two lines in this account's
     * cart; clearing first removes lines and addresses left by earlier runs.
     */
    @Before
    public void twoGoodsInCart() throws Exception {
        Shop.login("13800000001", "123456");
        Shop.clearCartAndAddresses();
        Shop.addToCart("103"); // 数据线 19.90
        Shop.addToCart("108"); // 红心猕猴桃 45.80
    }

    /**
     * The list is handed back through a one-slot array because the wait lambda can only capture an
     * effectively final local; the caller reads list[0] afterwards.
     */
    private ShopCartActivity openCart(XListView[] list) {
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        list[0] = cart.findViewById(R.id.xlvShopCart);
        // Waits on the second added goods because rows appear only after the cart request answers.
        Wait.until(() -> Shop.row(list[0], R.id.tvTitleShoppingCart, "红心猕猴桃") != null);
        return cart;
    }

    /** Select all, + on one line changes the total, delete one line, check out the rest. */
    @Test
    public void selectChangeQuantityDeleteAndCheckOut() {
        XListView[] list = new XListView[1];
        ShopCartActivity cart = openCart(list);
        assertEquals(2, list[0].getAdapter().getCount() - 2); // less header and footer
        // Selecting all counts both lines: 19.90 + 45.80 = 65.70.
        Shop.click(cart, R.id.cbIsSelectorAll);
        assertEquals("去结算（2）", Shop.text(cart, R.id.tvIsDeleteOrBuy));
        assertEquals("¥65.70", Shop.text(cart, R.id.tvAllPrice));

        Shop.click(cart, R.id.subject_title_tv_issue); // 编辑
        View cable = Shop.row(list[0], R.id.tvTitleShoppingCart, "数据线");
        // In edit mode tvNumJia raises this line's quantity by one through a server round trip.
        Shop.click(cable.findViewById(R.id.tvNumJia));
        // The row is looked up again inside the wait because rebinding can replace the row view
        // captured above.
        Wait.until(() -> "2".equals(Shop.text(Shop.row(list[0], R.id.tvTitleShoppingCart, "数据线"), R.id.tvNum)));
        Shop.click(cart, R.id.subject_title_tv_issue); // 完成
        // With 数据线 at 2 the total becomes 2 × 19.90 + 45.80 = 85.60.
        assertEquals("¥85.60", Shop.text(cart, R.id.tvAllPrice));

        // delete 数据线 in edit mode
        Shop.click(cart, R.id.subject_title_tv_issue);
        Shop.click(cart, R.id.cbIsSelectorAll); // none
        // Only 数据线 is marked, so the delete removes that one line and 红心猕猴桃 stays.
        Shop.click(Shop.row(list[0], R.id.tvTitleShoppingCart, "数据线").findViewById(R.id.cbisdelete));
        Shop.click(cart, R.id.llIsDeleteOrBuy);
        // Deletion is a server call; its success toast signals that the list has been updated.
        Wait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shop.row(list[0], R.id.tvTitleShoppingCart, "数据线"));
        assertEquals(1, list[0].getAdapter().getCount() - 2);

        Shop.click(cart, R.id.subject_title_tv_issue); // 完成
        Shop.click(cart, R.id.cbIsSelectorAll);
        Shop.click(cart, R.id.llIsDeleteOrBuy); // 去结算
        // getNextStartedActivity consumes the intent, so a second call here would not return it
        // again.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(AffirmOrderActivity.class.getName(), next.getComponent().getClassName());
        ConfirmOrderDataClass order = (ConfirmOrderDataClass) next.getExtras().getSerializable("ConfirmOrderData");
        // Only the kiwi line remains, still at quantity 1; the raised quantity went with the
        // deleted 数据线.
        assertEquals("108", order.goodsIds);
        assertEquals("1", order.goodsNums);
    }

    /** Totals follow each line checked, unchecked, changed in quantity or deleted; a sold-out line is never counted, not even by 全选. */
    @Test
    public void totalsFollowCheckedLinesAndSkipSoldOut() {
        // This login replaces the @Before account, whose two adds went to the other cart; this
        // cart is never cleared, so 智能手表 stays in it.
        Shop.login("13800000004", "445566"); // its cart holds 智能手表 (stock 0), added before it sold out
        // four more lines put the last row off screen, so no rebinding recounts the totals
        for (String goods : new String[]{"103", "103", "108", "109", "110", "111", "112"}) Shop.addToCart(goods);
        XListView[] list = new XListView[1];
        ShopCartActivity cart = openCart(list);
        Wait.until(() -> Shop.row(list[0], R.id.tvTitleShoppingCart, "智能手表") != null);
        assertEquals("已售完", Shop.text(Shop.row(list[0], R.id.tvTitleShoppingCart, "智能手表"), R.id.tvFreeShipping));
        // Each step toggles one line's checkbox. 数据线 sits at quantity 2 from the two adds, so it
        // is worth 39.80, and with the kiwi also checked the total is 39.80 + 45.80 = 85.60.
        String[][] steps = {{"数据线", "去结算（1）", "¥39.80"}, {"数据线", "去结算（0）", "¥0.00"},
                {"数据线", "去结算（1）", "¥39.80"}, {"红心猕猴桃", "去结算（2）", "¥85.60"},
                {"数据线", "去结算（1）", "¥45.80"}, {"红心猕猴桃", "去结算（0）", "¥0.00"}};
        for (String[] step : steps) {
            Shop.click(Shop.row(list[0], R.id.tvTitleShoppingCart, step[0]).findViewById(R.id.cbisdelete));
            assertEquals(step[1], Shop.text(cart, R.id.tvIsDeleteOrBuy));
            assertEquals(step[2], Shop.text(cart, R.id.tvAllPrice));
        }
        // The sold-out line will not be checked; it answers with a toast instead.
        Shop.click(Shop.row(list[0], R.id.tvTitleShoppingCart, "智能手表").findViewById(R.id.cbisdelete));
        assertEquals("此产品无库存", ShadowToast.getTextOfLatestToast());
        // Select all takes the six lines in stock and leaves 智能手表 out: 39.80 + 45.80 plus 224.50
        // for goods 109 to 112 gives 310.10.
        Shop.click(cart, R.id.cbIsSelectorAll);
        assertEquals("去结算（6）", Shop.text(cart, R.id.tvIsDeleteOrBuy));
        assertEquals("¥310.10", Shop.text(cart, R.id.tvAllPrice));
        // Raising the kiwi to 2 adds another 45.80: 310.10 + 45.80 = 355.90.
        Shop.click(Shop.row(list[0], R.id.tvTitleShoppingCart, "红心猕猴桃").findViewById(R.id.tvNumJia));
        Wait.until(() -> "2".equals(Shop.text(Shop.row(list[0], R.id.tvTitleShoppingCart, "红心猕猴桃"), R.id.tvNum)));
        assertEquals("¥355.90", Shop.text(cart, R.id.tvAllPrice));
        Shop.click(cart, R.id.llIsDeleteOrBuy);
        ConfirmOrderDataClass order = (ConfirmOrderDataClass) shadowOf(cart).getNextStartedActivity().getExtras().getSerializable("ConfirmOrderData");
        // Ids follow the list order, and quantities line up with them by position.
        assertEquals("103,108,109,110,111,112", order.goodsIds);
        assertEquals("2,2,1,1,1,1", order.goodsNums);

        // delete 数据线 in edit mode; leaving it counts the lines still checked, none
        Shop.click(cart, R.id.subject_title_tv_issue);
        // Select all was on here, so this tap clears every mark before 数据线 alone is marked for
        // deletion.
        Shop.click(cart, R.id.cbIsSelectorAll);
        Shop.click(Shop.row(list[0], R.id.tvTitleShoppingCart, "数据线").findViewById(R.id.cbisdelete));
        Shop.click(cart, R.id.llIsDeleteOrBuy);
        Wait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Shop.click(cart, R.id.subject_title_tv_issue);
        // Nothing is checked after the clear, so both the count and the total drop to zero.
        assertEquals("去结算（0）", Shop.text(cart, R.id.tvIsDeleteOrBuy));
        assertEquals("¥0.00", Shop.text(cart, R.id.tvAllPrice));
    }

    /** Deleting every line leaves edit mode and shows the empty cart; the next 编辑 enters edit mode again. */
    @Test
    public void deletingEveryLineShowsTheEmptyCart() {
        XListView[] list = new XListView[1];
        ShopCartActivity cart = openCart(list);
        Shop.click(cart, R.id.subject_title_tv_issue); // 编辑
        // With both lines marked, the delete empties the cart.
        Shop.click(cart, R.id.cbIsSelectorAll);
        Shop.click(cart, R.id.llIsDeleteOrBuy);
        Wait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The empty layout replaces the list, and the title button is reset to 编辑 without a tap,
        // so the next tap enters edit mode rather than leaving it.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rlShopHaveNoData).getVisibility());
        assertEquals("编辑", Shop.text(cart, R.id.subject_title_tv_issue));
        Shop.click(cart, R.id.subject_title_tv_issue);
        assertEquals("完成", Shop.text(cart, R.id.subject_title_tv_issue));
    }
}
