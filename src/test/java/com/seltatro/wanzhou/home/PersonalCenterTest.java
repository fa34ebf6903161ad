/*
 * Starts the main bottom-menu activity, taps 我的, and builds the personal centre from the intent
 * that tap started. It checks the login label before and after logging in through
 * ShootPostTest.login.
 */
package com.seltatro.wanzhou.home;

import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar's 我的: the personal centre shows the login state and logs in when logged out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Test
    public void showsLoginStateAndLogsIn() {
        MainActicityBottomMenu main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
        main.findViewById(R.id.tvMenuMine).performClick();
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView state = centre.findViewById(R.id.tvPersonalLogin);
        // A fresh Robolectric run has no stored user, so the centre starts logged out.
        assertEquals("未登录，点击登录", state.getText().toString());

        state.performClick();
        // The same label view is read again, so the centre updates it in place after login.
        ShootPostTest.login(centre);
        assertEquals("已登录", state.getText().toString());
    }
}
