package com.seltatro.wanzhou.topics;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.Wait;
import com.seltatro.wanzhou.activity.InviteFrendsFlowActivity;
import com.seltatro.wanzhou.activity.MyTopicActivity;
import com.seltatro.wanzhou.activity.firstpage.LoginActivity;
import com.seltatro.wanzhou.conversation.activity.SubjectDetailActivity;
import com.seltatro.wanzhou.conversation.vo.SubjectTopListVo;
import com.seltatro.wanzhou.util.SPreferencesmyy;
import com.seltatro.wanzhou.view.XListViewSlide;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    @Before
    public void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Wait.until(login::isFinishing);
    }

    /** The row view of list position (header included). */
    private static View row(XListViewSlide list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteRemovesTheTopicOnTheServer() {
        MyTopicActivity activity = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        Wait.until(() -> activity.subjectTopListVos.size() == 10);
        int firstId = activity.subjectTopListVos.get(0).getId();
        int nextId = activity.subjectTopListVos.get(1).getId();
        XListViewSlide list = activity.findViewById(R.id.xlvMyTopic);

        row(list, 1).findViewById(R.id.delete_holder).performClick();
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
        ActivityController<MyTopicActivity> c = Robolectric.buildActivity(MyTopicActivity.class).setup();
        MyTopicActivity activity = c.get();
        Wait.until(() -> activity.subjectTopListVos.size() == 10);
        XListViewSlide list = activity.findViewById(R.id.xlvMyTopic);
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
        Wait.until(() -> !SPreferencesmyy.getData(detail, "TopicListDataReplyCount", "").toString().isEmpty());
        String count = SPreferencesmyy.getData(detail, "TopicListDataReplyCount", "").toString();
        assertEquals(opened.getName(), ((TextView) detail.findViewById(R.id.tvSubjectName)).getText().toString());
        assertFalse(((TextView) detail.findViewById(R.id.tvSubjectContent)).getText().toString().isEmpty());

        c.pause().resume();
        assertEquals(count + "评", text(row(list, 2), R.id.hp_xlistview_item_tv_replay));
        assertEquals(firstCount, text(row(list, 1), R.id.hp_xlistview_item_tv_replay));
        assertEquals("", SPreferencesmyy.getData(activity, "TopicListDataReplyCount", "x"));
    }

    @Test
    public void inviteFriendsPageShowsTitleAndGoesBack() {
        InviteFrendsFlowActivity activity = Robolectric.buildActivity(InviteFrendsFlowActivity.class).setup().get();
        assertEquals("邀请好友流程", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
