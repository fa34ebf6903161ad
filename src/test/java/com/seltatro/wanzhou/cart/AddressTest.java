/*
 * Robolectric tests of the delivery address screens for a logged-in account, starting each test
 * with no addresses. Adds go from the list's last view to the form, which Shop.fillAddress fills.
 * The test waits for a finish or a toast and, on a finish, feeds the form's result back to the
 * list. Rows are found by name through Shop.row, and their default check box signals that a row
 * has loaded. The tests cover phone checks, field checks in order, default selection, editing,
 * deleting the default, and a save refused after the address is removed, with Sent reading what
 * was posted.
 */
package com.seltatro.wanzhou.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Sent;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.DeliveryAddressActivity;
import com.seltatro.wanzhou.activity.IncreaseAddressActivity;
import com.seltatro.wanzhou.dataclass.DeliveryAdressDataClass;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Runs before every test, so each starts after Shop.login and Shop.clearCartAndAddresses for
     * the same account.
     */
    @Before
    public void loggedInWithoutAddresses() throws Exception {
        Shop.login("13800000001", "123456");
        Shop.clearCartAndAddresses();
    }

    /** Adds through the list's 新建 button and returns the form (finished when the save was accepted). */
    private IncreaseAddressActivity add(DeliveryAddressActivity list, String name, String phone) {
        // the 新建 button is the screen's last view (rows hold a tv_address too)
        ViewGroup root = (ViewGroup) list.findViewById(R.id.xlistview).getParent();
        Shop.click(root.getChildAt(root.getChildCount() - 1));
        // The intent is only recorded, so the form is built from it by hand.
        Intent start = shadowOf(list).getNextStartedActivity();
        IncreaseAddressActivity form = Robolectric.buildActivity(IncreaseAddressActivity.class, start).setup().get();
        // Cleared so the wait below reacts only to a toast from this save.
        ShadowToast.reset();
        Shop.fillAddress(form, name, phone, "人民路1号", "", false);
        // Either outcome ends the wait: a finish means the save was accepted, and a toast means it
        // was refused.
        Wait.until(() -> form.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Hands the form's result code to the list as the framework would on close; a refused form
        // hands over nothing.
        if (form.isFinishing()) shadowOf(list).receiveResult(start, shadowOf(form).getResultCode(), null);
        return form;
    }

    private CheckBox defaultBox(XListView rows, String name) {
        View row = Shop.row(rows, R.id.tv_name, name);
        // Null while the row is not in the list yet, which the waits use as their signal.
        return row == null ? null : (CheckBox) row.findViewById(R.id.chectbox);
    }

    /** An invalid phone is refused, valid adds show in the list, set default, pick one. */
    @Test
    public void addListSetDefaultAndPick() {
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        XListView rows = list.findViewById(R.id.xlistview);

        // A 7-digit phone number is refused, and the form stays open.
        IncreaseAddressActivity refused = add(list, "李四", "1391234");
        assertEquals("无效的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        add(list, "李四", "13912345678");
        // The list reloads asynchronously, so the row is awaited before its box is read.
        Wait.until(() -> defaultBox(rows, "李四") != null);
        add(list, "王五", "13700000000");
        Wait.until(() -> defaultBox(rows, "王五") != null);
        assertTrue(defaultBox(rows, "李四").isChecked()); // the first address is the default
        assertFalse(defaultBox(rows, "王五").isChecked());

        // Moving the default needs a server reply, so the new check state is awaited.
        Shop.click(Shop.row(rows, R.id.tv_name, "王五").findViewById(R.id.ll_default_adress));
        Wait.until(() -> defaultBox(rows, "王五").isChecked());
        assertFalse(defaultBox(rows, "李四").isChecked());

        // Picking a row finishes at once with no wait, so no reply is involved.
        Shop.click(Shop.row(rows, R.id.tv_name, "李四").findViewById(R.id.rl_most_layer));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        DeliveryAdressDataClass.DeliverAdress picked = (DeliveryAdressDataClass.DeliverAdress)
                shadowOf(list).getResultIntent().getSerializableExtra("harvestAddress");
        // fullAddress joins the three region names and the street with spaces.
        assertEquals("重庆市 重庆城区 万州区 人民路1号", picked.fullAddress);
    }

    /** The form's checks run in order, one message each, and nothing is sent until all pass. */
    @Test
    public void formChecksEachFieldInOrder() {
        IncreaseAddressActivity form = Robolectric.buildActivity(IncreaseAddressActivity.class).setup().get();
        // Each step fills one more field and expects the message for the next missing one: name,
        // then phone, then region. The first step fills nothing.
        String[][] steps = {
                {"", "请输入收货人姓名"}, {"et_consignee", "请输入电话号码"}, {"et_telphone", "请输入所在地区"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                ((EditText) form.findViewById(form.getResources().getIdentifier(step[0], "id", form.getPackageName()))).setText("13912345678");
            }
            Shop.click(form, R.id.tv_save);
            // The check runs on the click itself, so the toast can be read with no wait.
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // All fields except the street are filled, so the street message comes next.
        Shop.fillAddress(form, "张三", "13912345678", "", "", false);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // A 4-digit zip is refused, while the 6-digit 404000 below passes.
        Shop.fillAddress(form, "张三", "13912345678", "人民路1号", "4040", false);
        assertEquals("请输入正确的邮编地址", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        Shop.fillAddress(form, "张三", "13912345678", "人民路1号", "404000", true);
        // With every field valid, the save goes out, and the form finishes once the reply arrives.
        Wait.until(form::isFinishing);
    }

    /** Adds the named addresses through the stand-in and opens the list once the last one shows. */
    private DeliveryAddressActivity listWith(String... names) throws Exception {
        for (String name : names) {
            // Posts each address straight to addressAdd.html with an empty id and isDefault 0
            // before the list opens.
            Shop.call("/shoppingUser/addressAdd.html", "shoppingUserAddressId", "", "recivier", name, "cellphone", "13912345678",
                    "regionLevelOneId", "510000", "regionLevelTwoId", "511700", "regionLevelThreeId", "511702",
                    "address", "西外街2号", "zip", "", "isDefault", "0");
        }
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        // Names are added in order, so the last one showing means all have loaded.
        Wait.until(() -> defaultBox(list.findViewById(R.id.xlistview), names[names.length - 1]) != null);
        return list;
    }

    /** Edit keeps the address (same id, new street); deleting the default moves it, and back hands the new default to the caller. */
    @Test
    public void editAndDeleteTheDefault() throws Exception {
        DeliveryAddressActivity list = listWith("李四", "王五");
        XListView rows = list.findViewById(R.id.xlistview);

        Shop.click(Shop.row(rows, R.id.tv_name, "李四").findViewById(R.id.ll_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The edit intent carries the address, so the form opens filled in.
        IncreaseAddressActivity form = Robolectric.buildActivity(IncreaseAddressActivity.class, edit).setup().get();
        // The form shows the stored region as three names.
        assertEquals("四川省 达州市 通川区", Shop.text(form, R.id.tv_core));
        ((EditText) form.findViewById(R.id.et_address)).setText("朝阳路8号");
        Shop.click(form, R.id.tv_save);
        Wait.until(form::isFinishing);
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        Wait.until(() -> Shop.text(Shop.row(rows, R.id.tv_name, "李四"), R.id.tv_address).endsWith("朝阳路8号"));
        // getCount includes the header and footer rows, so subtracting 2 leaves the addresses:
        // still 2 after the edit.
        assertEquals(2, rows.getAdapter().getCount() - 2);
        // The first address added stays the default through the edit.
        assertTrue(defaultBox(rows, "李四").isChecked());

        Shop.click(Shop.row(rows, R.id.tv_name, "李四").findViewById(R.id.ll_delete));
        // Deleting the default hands the default to the remaining address.
        Wait.until(() -> Shop.row(rows, R.id.tv_name, "李四") == null && defaultBox(rows, "王五").isChecked());
        // Going back returns RESULT_OK with the current default as harvestAddress.
        Shop.click(list, R.id.subject_title_back);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("王五", ((DeliveryAdressDataClass.DeliverAdress) shadowOf(list).getResultIntent()
                .getSerializableExtra("harvestAddress")).recivier);
    }

    /** A save refused by the server (the address was removed meanwhile) keeps the region list and the address id for the next try. */
    @Test
    public void refusedSaveKeepsRegionsAndAddressId() throws Exception {
        DeliveryAddressActivity list = listWith("李四");
        XListView rows = list.findViewById(R.id.xlistview);
        Shop.click(Shop.row(rows, R.id.tv_name, "李四").findViewById(R.id.ll_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The address id comes from the updata_adress extra that the list passed to the form.
        String id = String.valueOf(((DeliveryAdressDataClass.DeliverAdress) edit.getSerializableExtra("updata_adress")).id);
        IncreaseAddressActivity form = Robolectric.buildActivity(IncreaseAddressActivity.class, edit).setup().get();
        // Opening the picker is repeated until the regions have loaded.
        Wait.until(() -> provinceCount(form) > 0);
        // Removes the address while the form still holds its id.
        Shop.clearCartAndAddresses();

        // Recording starts after the clear, so only the form's saves are examined.
        Sent sent = Sent.record();
        // A second attempt shows that the first refusal left the id and regions in place.
        for (int attempt = 0; attempt < 2; attempt++) {
            ShadowToast.reset();
            Shop.click(form, R.id.tv_save);
            Wait.until(() -> "收货地址不存在".equals(ShadowToast.getTextOfLatestToast()));
            // Each try posts the original address id, not an empty one.
            assertEquals(id, sent.last("/shoppingUser/addressAdd.html", "shoppingUserAddressId"));
        }
        assertTrue(provinceCount(form) > 0);
    }

    /** Opens the form's region picker and counts the provinces it offers. */
    private static int provinceCount(IncreaseAddressActivity form) {
        Shop.click(form, R.id.rl_area);
        // The picker shows as a popup whose first child is the province list.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((ListView) picker.getChildAt(0)).getAdapter().getCount();
    }
}
