/*
 * Draws a horizontal row of clickable star images for a rating. Styled XML attributes set the
 * size, margin, images, star count and initial rating. onFinishInflate then builds the stars
 * through setStarNum, which also applies the initial rating. Tapping a star highlights it and
 * every star before it, records the 1-based count in mChooseStar and reports it to the optional
 * listener.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltatro.wanzhou.R;

/**
 * 星星评分控件
 *
 */
public class MyyCustomStarView extends LinearLayout {

    // 每张评分图片宽度
    private int mImageWidth = 20;

    // 每张评分图片高度
    private int mImageHeight = 20;

    // 每张评分默认图片
    private int mDefaultImageId = R.drawable.ratingbar_bg;

    // 每张评分选中图片
    private int mClickImageId = R.drawable.ratingbar_press;

    // 评分之间的间隙
    private int mRatingMargin = 10;

    // 评分最大值
    private int mRatingStarNum = 5;

    // 评分当前显示选择等级
    private int mRatingStarChoose = 0;

    private boolean isClick = true;

    private setOnRatingStarItemClickListener mRatingStarItemClickListener;

    /**
     * Count chosen by the user's last tap, and 0 until a tap happens. The XML initial rating and
     * direct setRatingCurrentChoose calls do not change it.
     */
    private int mChooseStar = 0;

    private int mDefaultChooseStar = 1;

    /**
     * Only the XML constructors exist, so the row is built by onFinishInflate after inflation. The
     * attributes are read here first so that the stars use them.
     */
    public MyyCustomStarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initControlData(context, attrs);
    }

    public MyyCustomStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initControlData(context, attrs);
    }

    private void initControlData(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RatingStarView, 0, 0);

        // Only attributes present in the XML are visited, and absent ones keep the field defaults.
        // getDimension returns pixels as a float, which the casts truncate, so 20.7 becomes 20.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            // 按 RatingStarView 属性下标读取
            switch (attr) {
                // The cases are the attributes of R.styleable.RatingStarView: width, height,
                // default image, selected image, margin, star count, initial rating.
                case R.styleable.RatingStarView_imageWidth:
                    mImageWidth = (int) a.getDimension(attr, mImageWidth);
                    break;

                case R.styleable.RatingStarView_imageHeight:
                    mImageHeight = (int) a.getDimension(attr, mImageHeight);
                    break;

                case R.styleable.RatingStarView_defaultImage:
                    mDefaultImageId = a.getResourceId(attr, mDefaultImageId);
                    break;

                case R.styleable.RatingStarView_clickImage:
                    mClickImageId = a.getResourceId(attr, mClickImageId);
                    break;

                case R.styleable.RatingStarView_ratingMargin:
                    mRatingMargin = (int) a.getDimension(attr, mRatingMargin);
                    break;

                case R.styleable.RatingStarView_starNum:
                    mRatingStarNum = a.getInt(attr, mRatingStarNum);
                    break;

                case R.styleable.RatingStarView_starChoose:
                    mRatingStarChoose = a.getInt(attr, mRatingStarChoose);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setStarNum(mRatingStarNum);
    }

    public int getStarNum() {
        return 1;
    }

    /**
     * A non-positive number only prints a stack trace. Execution goes on, the existing stars are
     * removed and none are added.
     */
    public void setStarNum(int number) {
        if (number <= 0) {
            try {
                throw new Exception("\u8bbe\u7f6e\u7684\u6570\u636e\u4e0d\u80fd\u5c0f\u4e8e\u7b49\u4e8e\u96f6");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        removeAllViews();

        for (int i = 0; i < number; i++) {

            ImageView imageView = new ImageView(getContext());

            // Each star gets the margin on both sides, so neighbours are 2 × mRatingMargin apart.
            // With the defaults, 5 stars of 20 px with a margin of 10 take 5 × (20 + 20) = 200 px.
            LayoutParams layoutParams = new LayoutParams(mImageWidth,
                    mImageHeight);
            layoutParams.leftMargin = mRatingMargin;
            layoutParams.rightMargin = mRatingMargin;

            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            // 数据赋默认值显示
            imageView.setImageResource(mDefaultImageId);

            setRatingStarOnClick(imageView, i);
        }

        // Rebuilding resets every image to the default, so the stored initial rating is reapplied
        // here. It must not exceed the new star count.
        setRatingCurrentChoose(mRatingStarChoose);
    }

    private void setRatingStarOnClick(final ImageView imageView, final int i) {
        if (imageView != null) {

            // Clicking the third star (i = 2): the reset first highlights star 1, then
            // setRatingCurrentChoose(3) clears all stars and highlights stars 1 to 3. mChooseStar
            // becomes 3 and the listener receives 3.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 重新设置默认显示图片
                    resetRatingStarDefaultImage(mDefaultChooseStar);

                    // 赋值当前显示星级
                    setRatingCurrentChoose(i + 1);
                    mChooseStar = i + 1;
                    // 回调监听器
                    if (mRatingStarItemClickListener != null) {
                        mRatingStarItemClickListener.onRatingItemClick(
                                imageView, i + 1);
                    }
                }
            });
        }
    }

    /**
     * index is a count, not a position: 0 clears every star and 3 highlights the first three. It
     * must lie between 0 and the current number of stars, because getChildAt returns null past the
     * last child.
     */
    public void setRatingCurrentChoose(int index) {
        if (isClick) {
            resetRatingStarDefaultImage(0);

            for (int i = 0; i < index; i++) {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageResource(mClickImageId);
            }
        }

    }

    /**
     * 重设默认的图片显示
     */
    private void resetRatingStarDefaultImage(int clickNum) {

        // The first pass paints every star with the default image, and the second pass highlights
        // the first clickNum stars. clickNum must not exceed the star count.
        int cNum = getChildCount();
        for (int i = 0; i < cNum; i++) {

            ImageView imageView = (ImageView) getChildAt(i);

            imageView.setImageResource(mDefaultImageId);
        }

        if (clickNum != 0) {
            for (int i = 0; i < clickNum; i++) {

                ImageView imageView = (ImageView) getChildAt(i);

                imageView.setImageResource(mClickImageId);
            }
        }

    }

    public int getChooseStar() {
        return mChooseStar;
    }

    public int getRatingImageWidth() {
        return mImageWidth;
    }

    /**
     * Width and height are read only when setStarNum builds the row, so existing stars keep their
     * size until it is called again.
     */
    public void setRatingImageWidth(int mImageWidht) {
        this.mImageWidth = mImageWidht;
    }

    public int getRatingImageHeight() {
        return mImageHeight;
    }

    public void setRatingImageHeight(int mImageHeight) {
        this.mImageHeight = mImageHeight;
    }

    public int getRatingDefaultImageId() {
        return mDefaultImageId;
    }

    /**
     * A new image id is used on the next repaint, such as the next tap or setRatingCurrentChoose
     * call.
     */
    public void setRatingDefaultImageId(int resouceId) {
        this.mDefaultImageId = resouceId;
    }

    public int getRatingClickImageId() {
        return mClickImageId;
    }

    public void setRatingClickImageId(int mClickImageId) {
        this.mClickImageId = mClickImageId;
    }

    /**
     * position is the 1-based count of the tapped star, equal to the new mChooseStar.
     */
    public interface setOnRatingStarItemClickListener {
        public void onRatingItemClick(View view, int position);
    }

    public setOnRatingStarItemClickListener getRatingStarItemClickListener() {
        return mRatingStarItemClickListener;
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off, because the click
     * handler checks for null.
     */
    public void setmRatingStarItemClickListener(
            setOnRatingStarItemClickListener mRatingStarItemClickListener) {
        this.mRatingStarItemClickListener = mRatingStarItemClickListener;
    }
}
