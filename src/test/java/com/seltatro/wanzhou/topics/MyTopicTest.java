/*
 * Robolectric tests of the user's topic list and the personal centre links to it. Each list test
 * first logs in with a fixed account, then waits for the first page of 10 topics. One test slides
 * a row open and deletes it, checking that the topic leaves the local list at once and is still
 * missing after the reload. Another opens a topic's detail and checks the reply count the detail
 * stores under "TopicListDataReplyCount": the list shows it on resume and then clears the key. The
 * last checks that 我的话题 needs a login first and that the invite entry opens and closes its page.
 */
package com.seltatro.wanzhou.topics;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.InviteFrendsFlowActivity;
import com.seltatro.wanzhou.activity.MyTopicActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.activity.firstpage.PersonalCenterActivity;
import com.seltatro.wanzhou.conversation.activity.SubjectDetailActivity;
import com.seltatro.wanzhou.conversation.vo.SubjectTopListVo;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.XListViewSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    /**
     * Fills the fixed phone and password and waits for the login screen to finish. The intent is
     * passed in so a test can replay the intent the personal centre started for its result.
     */
    private static void logIn(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Wait.until(login::isFinishing);
    }

    /** The row view of list position (header included). */
    private static View row(XListViewSlide list, int position) {
        // Builds a fresh row view from the adapter instead of reading on-screen children, so it
        // reflects the adapter's current data. Position 0 is the header, so topic index i is at
        // position i + 1.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteRemovesTheTopicOnTheServer() {
        logIn(new Intent());
        MyTopicActivity activity = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        // 10 topics fill the first page.
        Wait.until(() -> activity.subjectTopListVos.size() == 10);
        int firstId = activity.subjectTopListVos.get(0).getId();
        int nextId = activity.subjectTopListVos.get(1).getId();
        XListViewSlide list = activity.findViewById(R.id.xlvMyTopic);

        // slide the first row left: its delete area shows
        View first = list.getChildAt(1 - list.getFirstVisiblePosition());
        // The swipe runs along the row's vertical middle from x 300 to x 100, 200 px left in two
        // 100 px moves 50 ms apart.
        int y = first.getTop() + first.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
        View delete = first.findViewById(R.id.delete_holder);
        // The delete area has a real width, and the row is scrolled by exactly that width, so it
        // is fully revealed.
        assertTrue(delete.getWidth() > 0);
        assertEquals(delete.getWidth(), first.getScrollX());
        delete.performClick();
        // The topic leaves the local list right away, before the server answers, so the next topic
        // is already first.
        assertEquals(nextId, activity.subjectTopListVos.get(0).getId());
        // the reload after the server's answer comes without the deleted topic
        Wait.until(() -> activity.subjectTopListVos.size() == 10);
        for (SubjectTopListVo vo : activity.subjectTopListVos) {
            assertTrue(vo.getId() != firstId);
        }
        assertEquals(nextId, activity.subjectTopListVos.get(0).getId());
    }

    @Test
    public void replyCountFromDetailShowsOnReturn() {
        logIn(new Intent());
        ActivityController<MyTopicActivity> c = Robolectric.buildActivity(MyTopicActivity.class).setup();
        MyTopicActivity activity = c.get();
        Wait.until(() -> activity.subjectTopListVos.size() == 10);
        XListViewSlide list = activity.findViewById(R.id.xlvMyTopic);
        // The first row's reply text is kept to show later that only the opened topic's row
        // changes.
        String firstCount = text(row(list, 1), R.id.hp_xlistview_item_tv_replay);

        // open the second topic
        list.performItemClick(row(list, 2), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        SubjectTopListVo opened = (SubjectTopListVo) intent.getExtras().getSerializable("subjectTopInfo");
        assertEquals(activity.subjectTopListVos.get(1).getId(), opened.getId());
        // the list's copy is stale: the detail answers the current count
        activity.subjectTopListVos.get(1).setReplyCount("?");

        SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
        // The detail stores the reply count under this key once it has it; the wait ends when the
        // stored value is non-empty.
        Wait.until(() -> !SPreferencesmyy.getData(detail, "TopicListDataReplyCount", "").toString().isEmpty());
        String count = SPreferencesmyy.getData(detail, "TopicListDataReplyCount", "").toString();
        assertEquals(opened.getName(), ((TextView) detail.findViewById(R.id.tvSubjectName)).getText().toString());
        assertFalse(((TextView) detail.findViewById(R.id.tvSubjectContent)).getText().toString().isEmpty());

        // Pausing and resuming the list lets it apply the stored count.
        c.pause().resume();
        // The opened topic's row shows the detail's count followed by 评.
        assertEquals(count + "评", text(row(list, 2), R.id.hp_xlistview_item_tv_replay));
        assertEquals(firstCount, text(row(list, 1), R.id.hp_xlistview_item_tv_replay));
        // Expecting "" rather than the default "x" checks that the key is left holding an empty
        // value after use, not the count.
        assertEquals("", SPreferencesmyy.getData(activity, "TopicListDataReplyCount", "x"));
    }

    @Test
    public void personalCentreEntries() {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // 我的话题: log in first, then the list
        centre.findViewById(R.id.tvPersonalMyTopic).performClick();
        ShadowActivity.IntentForResult login = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Logging in through the very intent the centre started, then handing RESULT_OK back,
        // makes the centre go on to open the topic list.
        logIn(login.intent);
        shadowOf(centre).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(MyTopicActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // The invite entry needs no login and opens its page directly.
        centre.findViewById(R.id.tvPersonalInvite).performClick();
        Intent invite = shadowOf(centre).getNextStartedActivity();
        assertEquals(InviteFrendsFlowActivity.class.getName(), invite.getComponent().getClassName());
        InviteFrendsFlowActivity activity = Robolectric.buildActivity(InviteFrendsFlowActivity.class, invite).setup().get();
        assertEquals("邀请好友流程", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
        // The back button finishes the invite page.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
