/*
 * Reads every image path from MediaStore, newest first, into a grid of thumbnails with checkboxes.
 * Taps toggle selection up to picNum images, and 完成 returns the selected paths as selectorpicture
 * with RESULT_OK. mImagePaths is filled once in onCreate. mSelected drives both the "n/picNum"
 * label and each cell's checkbox, so both are refreshed after every tap.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;

import java.util.ArrayList;

/**
 * 从本机图库选图：最多 picNum 张，完成后返回文件路径列表 selectorpicture
 */
public class ReadLocalImageActivity extends BaseActivity {

    @ID("iv_back")
    private ImageView iv_back;
    @ID("tv_top_title")
    private TextView tv_top_title;
    @ID("tv_right")
    private TextView tv_right;
    @ID("gvLocalImage")
    private GridView gvLocalImage;

    /**
     * Filled once by readImages before the adapter is attached; grid positions index into it.
     */
    private final ArrayList<String> mImagePaths = new ArrayList<String>();
    /**
     * Kept in tap order and returned in that order.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    /**
     * Defaults to 9 when the caller passes no picNum.
     */
    private int picNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_local_image);
        picNum = getIntent().getIntExtra("picNum", 9);
        tv_top_title.setText("选择图片");
        readImages();
        // Shows "完成(0/9)" (with the default limit) before any tap.
        updateRight();
        gvLocalImage.setAdapter(mAdapter);
        gvLocalImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle rule: a selected path is removed; otherwise it is added if below the
                // limit. Example: with picNum 3 and three chosen, a fourth tap only shows the
                // toast and the label stays 3/3.
                String path = mImagePaths.get(position);
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < picNum) {
                    mSelected.add(path);
                } else {
                    showToast("最多选择" + picNum + "张图片");
                }
                updateRight();
                mAdapter.notifyDataSetChanged();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 完成 also works with nothing selected and then returns an empty list with
                // RESULT_OK.
                intent.putStringArrayListExtra("selectorpicture", mSelected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /** 按时间倒序读取图库中的图片路径 */
    private void readImages() {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so getString(0) reads the path.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                mImagePaths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateRight() {
        tv_right.setText("完成(" + mSelected.size() + "/" + picNum + ")");
    }

    /**
     * As a field initializer it already exists when onCreate runs, even though it is declared
     * further down.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused. The code below relies on the image view being child 0 and
            // the checkbox child 1.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                // Row height is a third of the grid's width and is fixed when the cell is first
                // built.
                int size = parent.getWidth() / 3;
                cell = new FrameLayout(ReadLocalImageActivity.this);
                ImageView imageView = new ImageView(ReadLocalImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                CheckBox checkBox = new CheckBox(ReadLocalImageActivity.this);
                // A checkbox that cannot be clicked or focused lets taps reach the grid's item
                // listener, which owns the selection state.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            String path = mImagePaths.get(position);
            // Image and checked state are rebound on every call, because a reused cell may have
            // shown a different path.
            ImageLoader.getInstance().displayImage("file://" + path, (ImageView) cell.getChildAt(0));
            ((CheckBox) cell.getChildAt(1)).setChecked(mSelected.contains(path));
            return cell;
        }
    };
}
