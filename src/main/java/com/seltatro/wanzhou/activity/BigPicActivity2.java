/*
 * Shows the images listed in the comma-separated strImage extra as full-screen pages of a
 * ViewPager, starting at indexStart. Each page is a new ImageView filled by ImageLoader, and
 * tapping it finishes the activity. A "current/total" label follows page changes.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;

/**
 * 大图浏览：strImage 为逗号分隔的图片地址，从第 indexStart 张开始，点图片关闭
 */
public class BigPicActivity2 extends BaseActivity {

    @ID("vpBigPic")
    private ViewPager vpBigPic;
    @ID("tvBigPicIndex")
    private TextView tvBigPicIndex;
    /**
     * Starts empty, so a missing or empty extra gives zero pages and a blank counter instead of a
     * null array.
     */
    private String[] mImages = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigpic);
        String strImage = getIntent().getStringExtra("strImage");
        if (!TextUtils.isEmpty(strImage)) {
            // Example: "a,b,c" gives three pages. String.split drops trailing empty entries, so
            // "a,b," gives two.
            mImages = strImage.split(",");
        }
        vpBigPic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself is returned as the page key, so isViewFromObject compares it by
                // identity and destroyItem can remove it directly.
                ImageView iv = new ImageView(mContext);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv);
                ImageLoader.getInstance().displayImage(mImages[position], iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpBigPic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the start page. indexStart 5 with 3 images gives min(5, 2) = 2, and a negative
        // value gives 0. With no images, min gives -1 and max raises it to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("indexStart", 0), mImages.length - 1));
        vpBigPic.setCurrentItem(index, false);
        // Called directly because the listener above does not report this first, unanimated
        // selection.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Positions are 0-based. Position 0 of 3 images displays "1/3".
        tvBigPicIndex.setText(mImages.length == 0 ? "" : (position + 1) + "/" + mImages.length);
    }
}
