/*
 * Robolectric checks of first launch and login. The launch test clicks through the welcome screen
 * and builds the main screen from the intent it started. It then reads the local database for the
 * seeded settings, 15 column entries, 4 menu entries and an empty token for user 1. The login
 * tests fill the account and password, press the button, and wait on the main looper for the
 * reply. A right password finishes the screen with RESULT_OK and stores a token plus the
 * phone-login preference; a wrong one shows the message toast and leaves the token empty.
 */
package com.seltatro.wanzhou;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.seltatro.wanzhou.activity.firstpage.F1_firstf;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;
import com.seltatro.wanzhou.activity.welcome.WelcomeActivity;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.GetColumnRequestDataClass;
import com.seltatro.wanzhou.dataclass.MenuClass;
import com.seltatro.wanzhou.db.DatabaseHelper;
import com.seltatro.wanzhou.util.SPreferencesmyy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login tests need account 13800000001 to accept password 123456 on the server the app calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Test
    public void launchShowsGuideThenMainScreen() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tvInNew).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActicityBottomMenu.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes itself after starting the main screen.
        assertTrue(welcome.isFinishing());

        Robolectric.buildActivity(MainActicityBottomMenu.class, next).setup();
        // The fragment's static instance field shows that the first page built its pager during
        // setup.
        assertNotNull(F1_firstf.instance.mViewPager);

        // The settings row with id 1 must hold font size 2 after the first start.
        assertEquals(2, new SettingDao(RuntimeEnvironment.getApplication()).queryForId(1).fontsize);
        assertEquals(15, DatabaseHelper.getHelper(welcome).getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryForAll().size());
        assertEquals(4, DatabaseHelper.getHelper(welcome).getDao(MenuClass.class).queryForAll().size());
        // The token is the empty string, not null, before any login.
        assertEquals("", new UserDao(welcome).queryForId(1).getToken());
    }

    /**
     * Builds a fresh login screen on each call; the reply arrives later, so callers wait for its
     * effect.
     */
    private LoginActivity login(String account, String password) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = c.get();
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void loginWithRightPasswordStoresToken() {
        final LoginActivity activity = login("13800000001", "123456");
        // The screen finishes only when the reply is handled on the main looper.
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(new UserDao(activity).queryForId(1).getToken().isEmpty());
        assertTrue((Boolean) SPreferencesmyy.getData(activity, "isPhoneLogined", false));
    }

    @Test
    public void loginWithWrongPasswordShowsMessage() {
        LoginActivity activity = login("13800000001", "000000");
        // The toast text is null until a toast shows, so calling equals on the literal avoids a
        // null check.
        Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused login leaves the stored token empty.
        assertEquals("", new UserDao(activity).queryForId(1).getToken());
    }
}
