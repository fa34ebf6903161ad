package com.seltatro.wanzhou.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.OrderCentreActivity;
import com.seltatro.wanzhou.activity.OrderDetailActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.UserClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the order tests: log in as the seeded buyer, open the order centre, find rows, answer dialogs. */
final class Steps {
    private Steps() {
    }

    /** The second seeded account holds the seeded orders (stubs/seed/orders.json). */
    static void login() {
        login("13800000003", "112233");
    }

    static void login(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        Wait.until(a::isFinishing);
    }

    /** A call to the stand-in as the logged-in user, for what no order screen does (placing an order). */
    static JsonElement call(String path, String... keyValues) throws Exception {
        UserClass user = new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
        StringBuilder body = new StringBuilder("appId=28&sessionId=" + user.getSessionId() + "&token=" + user.getToken());
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    /** A new unpaid order (its time to pay starts now), as the checkout places it. */
    static void placeOrder(String goodsIds, String goodsNums) throws Exception {
        call("/shoppingUser/addressAdd.html", "recivier", "李四", "cellphone", "13800000003", "address", "高笋塘1号",
                "zip", "", "regionLevelOneId", "500000", "regionLevelTwoId", "500100", "regionLevelThreeId", "500101");
        String address = call("/shoppingUser/addressDetails.html").getAsJsonObject().get("id").getAsString();
        call("/order/create.html", "recAddressId", address, "goodsIds", goodsIds, "goodsNums", goodsNums, "descn", "");
    }

    /** As 我的商城 opens it: no extras. */
    static OrderCentreActivity openCentre() {
        return Robolectric.buildActivity(OrderCentreActivity.class).setup().get();
    }

    /** Taps tab i (0 全部, 1 待发货, 2 待付款, 3 待收货, 4 待评价, 5 退款) and returns its list. */
    static ViewGroup tab(OrderCentreActivity oc, int i) {
        click(((ViewGroup) oc.findViewById(R.id.id_indicator)).getChildAt(i));
        // the pager scrolls as it is drawn; it drops far pages when the scroll ends
        View decor = oc.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int k = 0; k < 20; k++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            decor.draw(canvas);
        }
        return list(oc, i);
    }

    static ViewGroup list(OrderCentreActivity oc, int i) {
        Fragment f = oc.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + i);
        return f == null || f.getView() == null ? null : (ViewGroup) f.getView().findViewById(R.id.xlistview);
    }

    /** The order row of the list that holds this goods name, or null. */
    static View row(ViewGroup list, String goods) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), goods)) return list.getChildAt(i);
        }
        return null;
    }

    static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static View waitRow(OrderCentreActivity oc, int tab, String goods) {
        Wait.until(() -> row(list(oc, tab), goods) != null);
        Wait.until(() -> row(list(oc, tab), goods) != null);
        return row(list(oc, tab), goods);
    }

    /** The order's row in this tab, pulling the list up once to load the next page when it is not on the first. */
    static View find(OrderCentreActivity oc, int tab, String goods) {
        Wait.until(() -> list(oc, tab) != null && list(oc, tab).getChildCount() > 2); // a page is shown
        if (row(list(oc, tab), goods) == null) {
            long t = android.os.SystemClock.uptimeMillis();
            ((android.widget.ListView) list(oc, tab)).onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 400, 0));
            ((android.widget.ListView) list(oc, tab)).onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
        }
        return waitRow(oc, tab, goods);
    }

    /** The row's two buttons: their texts, null for a hidden one. */
    static void assertButtons(View row, String one, String two) {
        View b1 = row.findViewById(R.id.tv_randmom_fuction), b2 = row.findViewById(R.id.tv_randmom_fuction_two);
        assertEquals(one, b1.getVisibility() == View.VISIBLE ? ((TextView) b1).getText().toString() : null);
        assertEquals(two, b2.getVisibility() == View.VISIBLE ? ((TextView) b2).getText().toString() : null);
    }

    /** Taps the goods line of an order row as the user does to open the order's detail. */
    static ActivityController<OrderDetailActivity> openDetail(OrderCentreActivity oc, View orderRow, String goods) {
        click(row((ViewGroup) orderRow.findViewById(R.id.goods_listview), goods));
        Intent next = shadowOf(oc).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, next).setup();
        Wait.until(() -> text(c.get(), R.id.tv_pay_status_str).length() > 0);
        return c;
    }

    /** The goods line of the detail screen showing this goods. */
    static View line(OrderDetailActivity d, String goods) {
        return row((ViewGroup) d.findViewById(R.id.listview), goods);
    }

    /** A view of the detail screen itself, not of a goods line (the lines reuse some ids). */
    static View own(OrderDetailActivity d, int id) {
        return own(d.getWindow().getDecorView(), id);
    }

    static View own(View v, int id) {
        if (v.getId() == id) return v;
        if (!(v instanceof ViewGroup) || v.getId() == R.id.listview) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = own(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static String text(OrderDetailActivity d, int id) {
        return ((TextView) own(d, id)).getText().toString();
    }

    /** The screen the activity started last, built as Android would start it. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Starts the screen the activity asked a result of, and hands that result back to it. */
    static <T extends Activity> T forResult(Activity from, Class<T> type, java.util.function.Consumer<T> use) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, asked.intent).setup().get();
        use.accept(screen);
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the order dialog that asks this question with 确定. */
    static void confirm(String question) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        click(d.findViewById(R.id.bt_ok));
    }

}
