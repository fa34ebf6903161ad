/*
 * Shows the goods name and refund status from the GoodsVo in the goodsList extra, under a fixed
 * title; the back image finishes the activity.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.GoodsVo;

/**
 * 退款进度：显示传入商品的退款状态
 */
public class RefundScheduleActivity extends BaseActivity {

    @ID("subject_title_back")
    private ImageView ivBack;
    @ID("subject_title_tv_name")
    private TextView tvTitle;
    @ID("tvRefundGoodsName")
    private TextView tvRefundGoodsName;
    @ID("tvRefundStatus")
    private TextView tvRefundStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_schedule);
        tvTitle.setText("退款进度");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no extras, or no goodsList entry, both text views keep their layout defaults.
        GoodsVo goodsVo = getIntent().getExtras() == null ? null
                : (GoodsVo) getIntent().getExtras().getSerializable("goodsList");
        if (goodsVo != null) {
            tvRefundGoodsName.setText(goodsVo.goodsName);
            tvRefundStatus.setText(goodsVo.refundStatusStr);
        }
    }
}
