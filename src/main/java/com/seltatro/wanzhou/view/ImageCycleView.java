/*
 * Builds a banner carousel in code: a ViewPager filling the frame and a bottom bar holding a title
 * and a row of dots. setImageResources copies the URLs and titles, makes one dot per URL, installs
 * a new CycleAdapter and starts mCycle, which advances one page every 3 seconds and wraps to the
 * first. Loading images and handling clicks is left to ImageCycleViewListener. Every page change,
 * from a swipe or the timer, goes through showPage to update the title and dots, and the timer
 * stops when the view leaves its window.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播图：图片自动轮换，下方有标题和圆点指示
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        /** 加载一张图片 */
        void displayImage(String imageURL, ImageView imageView);

        /** 点击第 position 张图片 */
        void onImageClick(String info, int position, View imageView);
    }

    /**
     * Milliseconds between automatic page advances.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mPager;
    private final LinearLayout mNoteBar;
    private final TextView mTitle;
    private final LinearLayout mPoints;
    private ArrayList<String> mUrls = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private ImageCycleViewListener mListener;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // With one image or none the page stays put, but the runnable still reschedules
            // itself.
            if (mUrls.size() > 1) {
                // Modulo wraps from the last page to the first, e.g. from page 4 of 5 back to 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size());
            }
            // Reposting itself keeps the cycle running until removeCallbacks is called.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNoteBar = new LinearLayout(context);
        mNoteBar.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black behind the title and dots.
        mNoteBar.setBackgroundColor(Color.parseColor("#66000000"));
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        mNoteBar.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        // Zero width with weight 1 lets the title take the space the dots leave.
        mNoteBar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPoints = new LinearLayout(context);
        mPoints.setGravity(Gravity.CENTER);
        mNoteBar.addView(mPoints, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mNoteBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Makes manual swipes update the title and dots too.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /** false：不显示标题和底色，只留圆点 */
    public void setShownoteMsgAndBgOrGone(boolean show) {
        mTitle.setVisibility(show ? VISIBLE : GONE);
        // The dots stay visible either way.
        mNoteBar.setBackgroundColor(show ? Color.parseColor("#66000000") : Color.TRANSPARENT);
    }

    /** 圆点居中 */
    public void setPointCenter() {
        // Stretches the dot row across the bar so its own CENTER gravity centres the dots.
        mNoteBar.setGravity(Gravity.CENTER);
        ((LinearLayout.LayoutParams) mPoints.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
    }

    /** 设置（或替换）图片和标题 */
    public void setImageResources(ArrayList<String> imageUrls, ArrayList<String> titles, ImageCycleViewListener listener) {
        // Copies, so later changes to the caller's lists do not reach the pager; titles may be
        // fewer than URLs.
        mUrls = new ArrayList<>(imageUrls);
        mTitles = new ArrayList<>(titles);
        mListener = listener;
        mPoints.removeAllViews();
        // 7dp square dots with half that as margin on each side, e.g. 21px dots and 10px margins
        // at density 3.
        int size = (int) (7 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mUrls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            mPoints.addView(point, lp);
        }
        // A new adapter makes the pager rebuild every page from the new lists.
        mPager.setAdapter(new CycleAdapter());
        showPage(0);
        // Removing first keeps just one timer pending when this is called again.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }

    private void showPage(int position) {
        // Pages without a title show empty text.
        mTitle.setText(position < mTitles.size() ? mTitles.get(position) : "");
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            // Selected dot white, the rest gray.
            mPoints.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting timer once the view is off screen.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position is captured per page; a click reports the URL at that position as info.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(mUrls.get(position), position, iv);
                    }
                }
            });
            container.addView(iv);
            if (mListener != null) {
                // Image loading is delegated; without a listener the page stays blank.
                mListener.displayImage(mUrls.get(position), iv);
            }
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
