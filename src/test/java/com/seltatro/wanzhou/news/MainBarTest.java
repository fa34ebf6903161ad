/*
 * Drives the main screen's bottom menu under Robolectric and checks which screen each tapped entry
 * starts, and with which extras, by reading the intents the shadow activity records rather than
 * launching them.
 */
package com.seltatro.wanzhou.news;

import android.content.Intent;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.ConvenienceActivity;
import com.seltatro.wanzhou.activity.NewspaperActvity;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainBarTest {

    @Test
    public void newsAndConvenienceOpenTheirScreens() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached before the taps.
        MainActicityBottomMenu main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();

        main.findViewById(R.id.tvMenuNews).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second tap
        // sees only the convenience screen's intent.
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewspaperActvity.class.getName(), news.getComponent().getClassName());
        assertEquals("新闻", news.getStringExtra("newsTitle"));
        assertEquals("1580", news.getStringExtra("newsid"));

        main.findViewById(R.id.tvMenuConvenience).performClick();
        assertEquals(ConvenienceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
