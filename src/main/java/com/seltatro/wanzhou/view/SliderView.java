/*
 * A horizontal row inflated from slide_view_merge, with a content frame and a delete holder looked
 * up by id. onRequireTouchEvent drags the row by scrolling it, kept between 0 and the holder's
 * width, and on release snaps fully open or shut; shrink closes it.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seltatro.wanzhou.R;

/**
 * 可左滑的列表行：内容在左，右侧藏着删除区（delete_holder），左滑露出
 */
public class SliderView extends LinearLayout {

    private FrameLayout mViewContent;
    private View mHolder;
    private float mLastX;

    public SliderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.slide_view_merge, this);
        mViewContent = (FrameLayout) findViewById(R.id.view_content);
        mHolder = findViewById(R.id.delete_holder);
    }

    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    /** 由XListViewSlide转来的横向滑动 */
    public void onRequireTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll offset, revealing the holder.
                int x = getScrollX() + (int) (mLastX - event.getX());
                mLastX = event.getX();
                // Never scrolls before the start or further than the holder is wide.
                scrollTo(Math.max(0, Math.min(x, mHolder.getWidth())), 0);
                break;
            // Any other action, UP and CANCEL included, snaps: with a 200px holder an offset of
            // 120 opens fully and 80 closes.
            default:
                // 松手：过半就展开删除区，否则收回
                scrollTo(getScrollX() > mHolder.getWidth() / 2 ? mHolder.getWidth() : 0, 0);
                break;
        }
    }

    /** 收回删除区 */
    public void shrink() {
        scrollTo(0, 0);
    }
}
