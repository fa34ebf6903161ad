/*
 * Test helpers that drive the app's own screens and, for setup, talk to the server directly. login
 * goes through LoginActivity so the app stores the user. call then reads that stored user's
 * session and token and posts form-encoded requests, and clearCartAndAddresses and unpaidOrder
 * build on it, so login must come before either. The other helpers build the intents the screens
 * expect, fill the address form, tap views while draining the main looper, and find list rows by
 * their text.
 */
package com.seltatro.wanzhou.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.IncreaseAddressActivity;
import com.seltatro.wanzhou.activity.PaymentOrderActivity;
import com.seltatro.wanzhou.activity.ShopMallDetailActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingIndexDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps shared by the cart and checkout tests: log in, add goods from their detail screen, clear the user's state. */
final class Shop {
    /**
     * Static helpers only; never instantiated.
     */
    private Shop() {
    }

    /**
     * Each call builds a new LoginActivity and types the account and password into its fields.
     */
    static void login(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        // The login screen finishing is taken as the sign that the user is stored for later calls.
        Wait.until(a::isFinishing);
    }

    /** Opens the goods' detail screen as the mall does and taps 加入购物车. */
    static void addToCart(String goodsId) {
        ShoppingIndexDataClass.ShoppingIndexDlSecond goods = new ShoppingIndexDataClass.ShoppingIndexDlSecond();
        goods.id = goodsId;
        ShopMallDetailActivity detail = Robolectric.buildActivity(ShopMallDetailActivity.class, detailIntent(goods)).setup().get();
        TextView name = detail.findViewById(R.id.tvGoodsName);
        // The detail request has answered once the name is filled, so the add tap acts on loaded
        // goods.
        Wait.until(() -> name.getText().length() > 0);
        // Clears earlier toasts so that a 已加入购物车 left by a previous add cannot satisfy the wait
        // below.
        ShadowToast.reset();
        detail.findViewById(R.id.tvAddCart).performClick();
        Wait.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent detailIntent(ShoppingIndexDataClass.ShoppingIndexDlSecond goods) {
        Bundle b = new Bundle();
        // The detail screen reads its goods from this Serializable extra; callers set only the id.
        b.putSerializable("shopDetailInfo", goods);
        return new Intent(RuntimeEnvironment.getApplication(), ShopMallDetailActivity.class).putExtras(b);
    }

    /** A call to the stand-in as the logged-in user (to clear what earlier tests left). */
    static JsonElement call(String path, String... keyValues) throws Exception {
        // Reads the user row with id 1, the one login stores; without a prior login the row is
        // missing and the call fails.
        UserClass user = new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
        StringBuilder body = new StringBuilder("appId=28&sessionId=" + user.getSessionId() + "&token=" + user.getToken());
        // Arguments come in key-value pairs; values are URL-encoded and keys are appended as they
        // are, so an odd count runs past the array's end.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.shopapp.example" + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The output stream is closed before reading; the answer's data member is returned, or
        // null when it has none.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    /** An unpaid order for the logged-in user (an address and goods 103 x 2, 113 x 1), as the create call answers it. */
    static OrderCreateDataClass.OrderCreateData unpaidOrder() throws Exception {
        // Adds an address marked as default (isDefault 1) with three region levels.
        call("/shoppingUser/addressAdd.html", "shoppingUserAddressId", "", "recivier", "张三", "cellphone", "13912345678",
                "regionLevelOneId", "500000", "regionLevelTwoId", "500100", "regionLevelThreeId", "500101",
                "address", "人民路1号", "zip", "", "isDefault", "1");
        // The details call, given no address id, returns an object whose id is used as the order's
        // address.
        String addressId = call("/shoppingUser/addressDetails.html").getAsJsonObject().get("id").getAsString();
        // Gson maps the create call's data member onto the order class the payment screen takes.
        return new com.google.gson.Gson().fromJson(call("/order/create.html", "recAddressId", addressId,
                "goodsIds", "103,113", "goodsNums", "2,1", "descn", ""), OrderCreateDataClass.OrderCreateData.class);
    }

    static Intent paymentIntent(OrderCreateDataClass.OrderCreateData order) {
        Bundle b = new Bundle();
        b.putSerializable("OrderInfo", order);
        return new Intent(RuntimeEnvironment.getApplication(), PaymentOrderActivity.class).putExtras(b);
    }

    static void clearCartAndAddresses() throws Exception {
        // Lists the cart with an empty lastCartId and removes every line returned, one call per
        // line.
        for (JsonElement line : call("/shopping/cart.html", "lastCartId", "").getAsJsonObject().getAsJsonArray("dataList")) {
            call("/shopping/cartRemove.html", "cartIds", line.getAsJsonObject().get("cartId").getAsString());
        }
        // Addresses are cleared the same way, one remove call per listed address.
        for (JsonElement a : call("/shoppingUser/addressList.html", "lastId", "").getAsJsonObject().getAsJsonArray("dataList")) {
            call("/shoppingUser/addressRemove.html", "shoppingUserAddressIds", a.getAsJsonObject().get("id").getAsString());
        }
    }

    /**
     * Fills the address form as a user does: name, phone, the region picked in the picker
     * (province, city, area by position), street and postcode, then taps 保存.
     */
    static void fillAddress(IncreaseAddressActivity form, String name, String phone, String street, String zip, boolean isDefault) {
        Wait.until(() -> !form.isFinishing()); // the region tree is loaded with the form
        ((EditText) form.findViewById(R.id.et_consignee)).setText(name);
        ((EditText) form.findViewById(R.id.et_telphone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address)).setText(street);
        ((EditText) form.findViewById(R.id.et_postcode)).setText(zip);
        ((CheckBox) form.findViewById(R.id.chectbox)).setChecked(isDefault);
        click(form, R.id.rl_area);
        // The region picker opens as a popup whose first three children are one ListView per
        // level.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int level = 0; level < 3; level++) {
            ListView list = (ListView) picker.getChildAt(level);
            // Robolectric creates no list rows without layout, so the items are populated before
            // they can be clicked.
            shadowOf(list).populateItems();
            // Position 0 is taken at each level, so the form always gets the first province, city
            // and area.
            shadowOf(list).performItemClick(0);
        }
        click(form, R.id.tv_save);
    }

    /** Taps a view and lets the main looper redraw (lists rebind their rows). */
    static void click(View v) {
        v.performClick();
        // Idling runs posted work such as adapter rebinding, so texts read right after a click are
        // current; server answers still need Wait.until.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's row showing this text in the given view, or null. */
    static View row(ViewGroup list, int id, String text) {
        // Only attached children are searched, so rows scrolled off screen or not yet bound are
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Returns the whole row rather than the matching text view, so callers can look up the
            // row's other views.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
