/*
 * Binds a list of GoodsVo items to rows of an order-centre list, one row per item, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. For each row it shows the goods
 * image, unless the setting row with id 1 turns pictures off. It also fills the name, the price,
 * the struck-through original price and the count. A tap anywhere on the row opens
 * OrderDetailActivity with the order id and key type given to the constructor. Those two values
 * belong to the adapter, not to an item, so every row of one adapter opens the same order.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.OrderDetailActivity;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.dataclass.SettingClass;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsVo> goodsVos;
	private int GOODS_REMBURSE_SKIP_SUCCESS = 690;
	private int GOODS_ITEM_SKIP_SUCCESS = 691;
	/**
	 * Fixed for the life of the adapter and passed unchanged to the detail screen on any row tap.
	 */
	private String orderId ;
	private String keyType;
	public GoodsAdapter(Context context, List<GoodsVo> goodsVos, String orderId, String keyType){
		this.context = context;
		this.goodsVos = goodsVos;
		this.orderId =orderId;
		this.keyType = keyType;
	}
	
	@Override
	public int getCount() {
		// Returns zero only for a null list; an empty or non-empty list reports its own size.
		if(goodsVos != null && goodsVos.size() >= 0){
			return goodsVos.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position from 0 to getCount()-1.
		return goodsVos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id matches an item only while the list order stays
		// the same.
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout and caches its views in a holder. A recycled row takes the
		// holder back from its tag and is reset before binding.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_centre_goods_item, null);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tvTitle=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvNewPrice=(TextView) convertView.findViewById(R.id.tv_new_price);
			viewHolder.tvOldPrice=(TextView) convertView.findViewById(R.id.tv_old_price);
			viewHolder.tvGoodsCount = (TextView) convertView.findViewById(R.id.tv_goods_count);
			viewHolder.tvRefundStatusStr = (TextView) convertView.findViewById(R.id.tv_refund_status_str);
			
			convertView.setTag(viewHolder);	
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			resetViewHolder(viewHolder);	
		}	
		final GoodsVo goodsVo = goodsVos.get(position);
				// Image choice: a non-null item with a non-empty URL loads that URL, unless
				// setting 1 has isNoPic nonzero. A null item or an empty URL gets the local
				// placeholder instead.
				if (goodsVo != null && !TextUtils.isEmpty(goodsVo.goodsImageUrl)) {
					try {
						// The picture setting is read again on every bind. Any exception from the
						// lookup or the loader, including one from a missing setting row, is
						// printed, and the view keeps whatever image it already held.
						SettingClass setNotPic = new SettingDao(context).queryForId(1);
						if(setNotPic.getIsNoPic() == 0){
							// The anonymous listener reaches ivHead through this final copy of the
							// holder.
							final ViewHolder holder=viewHolder;
							ImageLoader.getInstance().displayImage(goodsVo.goodsImageUrl, viewHolder.ivHead,new ImageLoadingListener() {
						        @Override
						        public void onLoadingStarted(String s, View view) {
						        }
						 
						        @Override
						        public void onLoadingFailed(String s, View view, FailReason failReason) {
						        	ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small, holder.ivHead);//显示加载失败的图片
						        }
						 
						        @Override
						        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						        	holder.ivHead.setBackgroundResource(0);//清空背景图片（很重要）
						        	holder.ivHead.setImageBitmap(bitmap);
						        }
						 
						        @Override
						        public void onLoadingCancelled(String s, View view) {
						        }
						    });
						}else{
							// Pictures are switched off, so the row gets the same cleared
							// background and placeholder as the failure path.
							viewHolder.ivHead.setBackgroundResource(0);
							ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small, viewHolder.ivHead);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					viewHolder.ivHead.setBackgroundResource(0);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small, viewHolder.ivHead);
				}
			
			// Texts are set only for a non-null item; for a null item a recycled row keeps the
			// texts of its previous item.
			if (goodsVo != null) {
				viewHolder.tvTitle.setText(goodsVo.goodsName);
				viewHolder.tvNewPrice.setText(goodsVo.goodsPrice);
				//设置中间划线效果
				viewHolder.tvOldPrice.getPaint().setAntiAlias(true);//抗锯齿
				// OR-ing the flag keeps the paint's other flags. Setting it again on a recycled
				// row leaves it unchanged.
				viewHolder.tvOldPrice.getPaint().setFlags(viewHolder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.tvOldPrice.setText(goodsVo.originalPrice);
				viewHolder.tvGoodsCount.setText(goodsVo.goodsCount);
			}
			
		// A new listener is attached on every bind and replaces the one from the row's previous
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("keyType", keyType);
				intent.putExtra("orderId", orderId);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Clears recycled-row state before binding; the refund status text is the only view reset
	 * here.
	 */
	private void resetViewHolder(ViewHolder recoverViewholder){
		recoverViewholder.tvRefundStatusStr.setVisibility(View.GONE);
	}
	class ViewHolder{
		ImageView ivHead;
		TextView tvTitle, tvNewPrice,tvOldPrice,tvGoodsCount,tvRefundStatusStr;
		
	}

	
}
