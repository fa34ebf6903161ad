/*
 * Shows a static screen with a title and a back button. The back button closes the screen with a
 * left-to-right slide, and initControl puts one drawable id into mAlPic.
 */
package com.seltatro.wanzhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatro.wanzhou.R;

import java.util.ArrayList;

public class InviteFrendsFlowActivity extends BaseActivity {
	private ImageView mIvBack;
	private TextView mTvTopTitle;
	private ArrayList<Integer> mAlPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_frends_flow);

		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Called right after finish so the slide animations replace the default close
				// transition.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mTvTopTitle.setText("邀请好友流程");

		initControl();

	}

	private void initControl() {
		mAlPic = new ArrayList<>();
		mAlPic.add(R.drawable.icon_invite_below);

	}
}
