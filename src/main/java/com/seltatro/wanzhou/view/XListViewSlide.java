/*
 * Extends the pull list so a horizontal drag on a SliderView row goes to that row instead of
 * scrolling the list. On down, it finds the row under the finger, shrinks the previously focused
 * row if a different one was touched, and forwards the down to the new row. A move past the touch
 * slop that is more horizontal than vertical starts a slide: the list gets a cancel, and later
 * moves plus the final up or cancel go only to the row. Gestures that never slide fall through to
 * XListView's pull handling.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新、上拉加载的ListView，行（SliderView）可左滑露出删除
 */
public class XListViewSlide extends XListView {

    /**
     * Adds no methods; lets callers name the listener through this class.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    /**
     * Kept across gestures so it can be shrunk when another row, or no row, is touched.
     */
    private SliderView mFocusedItemView;
    /**
     * View-relative down coordinates, kept apart from XListView's own raw Y.
     */
    private float mDownX, mDownY;
    private boolean mSliding;
    private final int mTouchSlop;

    public XListViewSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXListViewListener(IXListViewListener listener) {
        super.setXListViewListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                SliderView touched = null;
                // pointToPosition counts the header row; subtracting the first visible position
                // gives the child index, e.g. position 5 with 3 first visible is child 2.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                if (position != INVALID_POSITION) {
                    View child = getChildAt(position - getFirstVisiblePosition());
                    if (child instanceof SliderView) {
                        touched = (SliderView) child;
                    }
                }
                if (mFocusedItemView != null && mFocusedItemView != touched) {
                    mFocusedItemView.shrink();
                }
                mFocusedItemView = touched;
                if (touched != null) {
                    touched.onRequireTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // With a slop of 16 px, moving 20 px across and 5 px down starts a slide; moving
                // 10 px across does not.
                if (!mSliding && mFocusedItemView != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mSliding = true;
                    // The copy, turned into a cancel, makes ListView drop its pending press or
                    // scroll; it is recycled because obtain takes it from a pool.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    mFocusedItemView.onRequireTouchEvent(ev);
                    // Consumed here, so the list does not scroll during a slide.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the slide and gives the row its final event, also without the list seeing
                // it.
                if (mSliding) {
                    mSliding = false;
                    mFocusedItemView.onRequireTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
