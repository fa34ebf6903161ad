/*
 * Tests posting from the feed as a logged-out user: login, compose, pick a type, save, then check
 * that the post shows on my page. The system's handing of results between screens is played by two
 * helpers. The first reads the caller's next start-for-result, checks its target class and builds
 * that screen from the same intent. The second waits for a screen to finish and passes its result
 * code and data back to the caller. The login helper is also used by WebColumnTest.
 */
package com.seltatro.wanzhou.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.ChooseColumnUpdateProblemActivity;
import com.seltatro.wanzhou.activity.ReleaseMessageActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass.NewListInfo;
import com.seltatro.wanzhou.fragement.HomePagerReadilyShootFragement;
import com.seltatro.wanzhou.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.seltatro.wanzhou.home.ShootFeedTest.pullUp;
import static com.seltatro.wanzhou.home.ShootFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Posting from the feed (login first), the type picked in ChooseColumnUpdateProblemActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShootPostTest {

    /** runs the screen the caller started, answers it, and hands its result back to the caller */
    static <T extends Activity> T next(Activity caller, Class<T> type) {
        // Each call consumes one recorded start, so consecutive calls walk through the starts in
        // order; if nothing was started, started is null and reading its intent throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The target is built from the very intent that was recorded, so it sees the same extras
        // the caller put in.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    static void back(Activity caller, Activity done) {
        Wait.until(done::isFinishing);
        // receiveResult looks up the request code by the starting intent, which is why
        // done.getIntent() is passed; the caller's onActivityResult then sees the code and data
        // the finished screen set.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void login(Activity caller) {
        // Fails if the caller's latest start-for-result was not the login screen.
        LoginActivity login = next(caller, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        back(caller, login);
    }

    @Test
    public void postShowsOnMyPage() {
        MainActicityBottomMenu main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
        View feed = HomePagerReadilyShootFragement.instance.getView();
        // Tapping write while logged out starts the login screen for result before anything else.
        feed.findViewById(R.id.ivwrite_shoot).performClick();
        login(main);

        ReleaseMessageActivity release = next(main, ReleaseMessageActivity.class);
        ((EditText) release.findViewById(R.id.etReleaseContent)).setText("桥下积水很深");
        // The type field is clicked again until a start-for-result is recorded; peek leaves that
        // start in place, so next() below still finds it.
        Wait.until(() -> {
            release.findViewById(R.id.tvReleaseType).performClick();
            return shadowOf(release).peekNextStartedActivityForResult() != null;
        });
        ChooseColumnUpdateProblemActivity choose = next(release, ChooseColumnUpdateProblemActivity.class);
        ListView types = choose.findViewById(R.id.lvListType);
        // Row 1 of the type list is the type that later shows as the post's 环境 label.
        types.getAdapter().getView(1, null, types).performClick();
        choose.findViewById(R.id.tv_right).performClick();
        back(release, choose);
        release.findViewById(R.id.tvReleaseSave).performClick();
        // The release screen must finish with RESULT_OK for its result to reach the main screen.
        back(main, release);
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        // Switching to my posts loads that list, where the new post comes first of two.
        feed.findViewById(R.id.tvmyshoot).performClick();
        XListView mine = feed.findViewById(R.id.xlvmyreadilyShoot);
        Wait.until(() -> rows(mine).getCount() == 2);
        NewListInfo post = (NewListInfo) rows(mine).getItem(0);
        assertEquals("桥下积水很深", post.content);
        assertEquals("环境", post.infoLabel);

        // paging past the end of my posts keeps them
        pullUp(mine);
        // The load footer's first child going GONE marks the end of the pages, and the two posts
        // stay.
        Wait.until(() -> ((ViewGroup) mine.mFooterView).getChildAt(0).getVisibility() == View.GONE);
        assertEquals(2, rows(mine).getCount());
    }
}
