/*
 * Opens the main screen, swipes the first page to its second page (the seeded web column) and
 * checks both the loaded address and that the pager stops reporting getScanScroll. It then calls
 * the page's JavaScript bridge directly and checks the javascript: call it loads back. The login
 * request pauses and stops the screen, logs in through ShootPostTest.login, restarts it, and then
 * expects the stored session and token to be passed to the page's callback.
 */
package com.seltatro.wanzhou.home;

import android.webkit.WebView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.firstpage.F1_firstf;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.util.JavascriptInterfaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The seeded NOMAL_LINK column (房市) as F1_firstf's second page. */
@RunWith(RobolectricTestRunner.class)
public class WebColumnTest {

    @Test
    public void columnLoadsAndPageGetsLoginAndAuthorization() {
        ActivityController<MainActicityBottomMenu> controller = Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
        MainActicityBottomMenu main = controller.get();
        F1_firstf.instance.mViewPager.setCurrentItem(1);
        WebView web = main.findViewById(R.id.nomal_link_web);
        assertEquals("http://portal.example/online/sjzy/estate_list.html?appId=28", shadowOf(web).getLastLoadedUrl());
        // While the web column is shown, the pager's getScanScroll reads false.
        assertFalse(F1_firstf.instance.mViewPager.getScanScroll());

        JavascriptInterfaceUtils bridge = (JavascriptInterfaceUtils) shadowOf(web).getJavascriptInterface("AppJsObj");
        bridge.authorization("onAuth");
        // Nobody is logged in yet, so the callback gets an empty unionId.
        assertEquals("javascript:onAuth( '{\"unionId\":\"\"}')", shadowOf(web).getLastLoadedUrl());

        bridge.login("onAppLogin");
        // The screen is paused and stopped as when the login screen covers it; the callback is
        // loaded only after it resumes.
        controller.pause().stop();
        ShootPostTest.login(main);
        controller.restart().resume();
        // The row with id 1 holds the logged-in user, whose session id and token the page's
        // callback must carry.
        UserClass user = new UserDao(main).queryForId(1);
        assertFalse(user.getToken().isEmpty());
        assertEquals("javascript:onAppLogin( '{\"sessionId\":\"" + user.getSessionId() + "\",\"token\":\"" + user.getToken() + "\"}')",
                shadowOf(web).getLastLoadedUrl());
    }
}
