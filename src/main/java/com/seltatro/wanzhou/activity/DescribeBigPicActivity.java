/*
 * Builds one thumbnail and one text box for each local image path in the imagelist extra,
 * prefilled from imgDescs. On 完成 the trimmed texts are joined with commas and returned as
 * describeStr with RESULT_OK. The back button finishes without a result.
 */
package com.seltatro.wanzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;

import java.util.ArrayList;

/**
 * 图片描述：每张图片一条描述，完成后以逗号连接返回 describeStr
 */
public class DescribeBigPicActivity extends BaseActivity {

    @ID("iv_back")
    private ImageView iv_back;
    @ID("tv_top_title")
    private TextView tv_top_title;
    @ID("tv_right")
    private TextView tv_right;
    @ID("llDescribeList")
    private LinearLayout llDescribeList;

    /**
     * Holds one box per real image, in list order; this order sets the order of the entries in
     * describeStr.
     */
    private final ArrayList<EditText> mEditTexts = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe_big_pic);
        tv_top_title.setText("图片描述");
        tv_right.setText("完成");
        ArrayList<String> imageList = getIntent().getStringArrayListExtra("imagelist");
        ArrayList<String> imgDescs = getIntent().getStringArrayListExtra("imgDescs");
        // Thumbnails are squares a quarter of the screen width wide.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        // The null check in the loop condition turns a missing extra into an empty list.
        for (int i = 0; imageList != null && i < imageList.size(); i++) {
            // 列表末尾的"add"是添加图片的格子，不是图片
            if ("add".equals(imageList.get(i))) {
                continue;
            }
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage("file://" + imageList.get(i), imageView);
            llDescribeList.addView(imageView, new LinearLayout.LayoutParams(size, size));
            EditText editText = new EditText(this);
            editText.setHint("添加图片描述");
            // Descriptions are paired by index in imageList itself. Example: imageList [a, b, add]
            // with imgDescs [x, y] gives a→x and b→y; a shorter imgDescs leaves the remaining
            // boxes empty.
            if (imgDescs != null && i < imgDescs.size()) {
                editText.setText(imgDescs.get(i));
            }
            llDescribeList.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mEditTexts.add(editText);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty boxes keep their slot. Example: texts "x", " ", "z" produce "x,,z".
                StringBuilder describeStr = new StringBuilder();
                for (int i = 0; i < mEditTexts.size(); i++) {
                    if (i > 0) {
                        describeStr.append(",");
                    }
                    describeStr.append(mEditTexts.get(i).getText().toString().trim());
                }
                Intent intent = new Intent();
                intent.putExtra("describeStr", describeStr.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
