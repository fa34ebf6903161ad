/*
 * Builds one evaluation row per GoodsVo, each with a star rating, a comment field and a picture
 * grid. Ratings, comment texts and picture lists sit in three lists that are indexed by row
 * position alongside tradeEvaluation. Star clicks write straight into mListCommentStar. Text edits
 * go through one shared MyyTradeEvaluationWatcher, which is attached only to the focused EditText
 * and writes to the index in selectorIndex. selectorIndex is set when a row's field gets
 * ACTION_UP. Each bind clears focus and asks for it again only on that row, so focus follows the
 * selected row through view recycling.
 */
package com.seltatro.wanzhou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.view.MyGridView;
import com.seltatro.wanzhou.view.MyyCustomStarView;

import java.util.ArrayList;

public class TradeEvaluationAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GoodsVo> tradeEvaluation;
	/**
	 * Passed unchanged to each row's TradeEvaluationGvAdapter.
	 */
	private TradeEvaluationGvAdapter.SelectPictureIf onSelectPictureIf;
	/**
	 * Each of these three lists needs an entry for every position in tradeEvaluation, because
	 * getView reads all of them by position.
	 */
	private ArrayList<ArrayList<String>> mListPictureAll;
	private ArrayList<Integer> mListCommentStar;
	private ArrayList<String> mListCommentContext;
	/**
	 * Stays at -1 until a comment field is touched, and then holds the position of the row last
	 * touched.
	 */
	private int selectorIndex = -1;
	/**
	 * A single watcher shared by all rows, created on the first focus change.
	 */
	private MyyTradeEvaluationWatcher myTradeEvaluationWatcher;
	
	public TradeEvaluationAdapter(Context mContext, ArrayList<String> mListCommentContext,
			ArrayList<Integer> mListCommentStar,
			ArrayList<ArrayList<String>> mListPictureAll,
			ArrayList<GoodsVo> tradeEvaluation,
			TradeEvaluationGvAdapter.SelectPictureIf onSelectPictureIf) {
		this.mContext = mContext;
		this.tradeEvaluation = tradeEvaluation;
		this.onSelectPictureIf = onSelectPictureIf;
		this.mListPictureAll = mListPictureAll;
		this.mListCommentContext = mListCommentContext;
		this.mListCommentStar = mListCommentStar;
	}
	
	@Override
	public int getCount() {
		return tradeEvaluation.size();
	}

	@Override
	public Object getItem(int index) {
		return tradeEvaluation.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolderTe viewHolderTe;
		if (view == null) {
			viewHolderTe = new ViewHolderTe();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_tradeevaluation, null);
			BaseActivity.initComponents(mContext, view, viewHolderTe);
			view.setTag(viewHolderTe);
		} else {
			viewHolderTe = (ViewHolderTe) view.getTag();
		}
		
		viewHolderTe.etTradeEvaluation.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch as usual, so it still takes
				// focus and places the cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					selectorIndex = position;
				}
				return false;
			}
		});
		
		// Restores the stored rating, because a recycled star view may still show another row's
		// value.
		viewHolderTe.mycsStartNumber.setRatingCurrentChoose(mListCommentStar.get(position));
		MyyCustomStarView.setOnRatingStarItemClickListener mSetOnRatingStarItemClickListener = new MyyCustomStarView.setOnRatingStarItemClickListener() {
			
			@Override
			public void onRatingItemClick(View view, int position1) {
				// position is the row captured from getView, and position1 is the value the star
				// view reports, stored as this row's rating.
				mListCommentStar.set(position, position1);
			}
		};
		
		viewHolderTe.mycsStartNumber.setmRatingStarItemClickListener(mSetOnRatingStarItemClickListener);
		// Adding the watcher on focus and removing it on blur means only the focused field writes
		// back to the lists.
		viewHolderTe.etTradeEvaluation.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (myTradeEvaluationWatcher == null) {
					myTradeEvaluationWatcher = new MyyTradeEvaluationWatcher();
				}
				if (hasFocus) {
					et.addTextChangedListener(myTradeEvaluationWatcher);
				} else {
					et.removeTextChangedListener(myTradeEvaluationWatcher);
				}
			}
		});
		
		// Clearing focus first removes the watcher from a recycled field before setText, so the
		// previous row's focus and watcher are not carried over. Only the selected row gets focus
		// back.
		viewHolderTe.etTradeEvaluation.clearFocus();
		if (selectorIndex != -1) {
			if (selectorIndex == position) {
				viewHolderTe.etTradeEvaluation.requestFocus();
			}
		}
		
		// If this row just regained focus, its watcher is attached and writes the restored text
		// back to the same index, leaving the value unchanged. The cursor is then moved to the
		// end.
		viewHolderTe.etTradeEvaluation.setText(mListCommentContext.get(position));
		viewHolderTe.etTradeEvaluation.setSelection(viewHolderTe.etTradeEvaluation.getText().length());
		viewHolderTe.tvShopName.setText(tradeEvaluation.get(position).goodsName);
		
		// With no image URL, the default drawable is shown instead.
		if (tradeEvaluation != null && tradeEvaluation.size() > position &&
				!TextUtils.isEmpty(tradeEvaluation.get(position).goodsImageUrl)) {
			ImageLoader.getInstance().displayImage(
					tradeEvaluation.get(position).goodsImageUrl,
					viewHolderTe.ivShopImage, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							ImageLoader.getInstance().displayImage("drawable://"
									+ R.drawable.temp_picture_default,
									viewHolderTe.ivShopImage);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap bitmap) {
							viewHolderTe.ivShopImage
									.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.temp_picture_default, viewHolderTe.ivShopImage);
		}
		
		// A new grid adapter is built on every bind from this row's own picture list.
		TradeEvaluationGvAdapter tradeEvaluationGvAdapter = new TradeEvaluationGvAdapter(mContext, mListPictureAll.get(position), onSelectPictureIf);
		viewHolderTe.gvShopAddpicture.setAdapter(tradeEvaluationGvAdapter);
		
		return view;
	}
	
	class MyyTradeEvaluationWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is written to selectorIndex, not to the row's own position, so this depends
			// on a touch having set it to the row being edited.
			mListCommentContext.set(selectorIndex, s.toString());
		}
	}
	
	public static class ViewHolderTe {
		/** 商品图片 */
		ImageView ivShopImage;
		/** 商品名字 */
		TextView tvShopName;
		/** 商品评价 */
		EditText etTradeEvaluation;
		/** 商品评价图片 */
		MyGridView gvShopAddpicture;
		/**自定义商品评价星级*/
		MyyCustomStarView mycsStartNumber;
	}
}
