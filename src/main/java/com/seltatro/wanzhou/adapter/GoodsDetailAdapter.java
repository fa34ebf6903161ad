/*
 * Binds GoodsVo items to order-detail rows showing image, name, prices and quantity, plus one
 * action button. The button's label and visibility depend on the item's refundStatus and on the
 * order's pay status. The pay status comes from setPayForStatus and the refund flags from
 * setOrderStatus, and getView reads both while binding. They therefore have to be set before the
 * list is drawn or refreshed. Tapping the button parses refundStatus again and opens the refund
 * application for statuses 1 and 4, or refund progress for status 2, passing the item and an order
 * id.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.ApplyRefundActivity;
import com.seltatro.wanzhou.activity.RefundScheduleActivity;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.interfacers.OrderCenterInterface;

import java.util.List;

public class GoodsDetailAdapter extends BaseAdapter{
	
	private Context context;
	private List<GoodsVo> goodsVos;
	private final int TYPE_OTDER_ONE = 1; // 申请退款
	private final int TYPE_OTDER_TWO = 2; // 已申请退款 查看进度
	private final int TYPE_OTDER_THREE=  3; // 已完成退款 退款成功
	private final int TYPE_OTDER_FOUR = 4; // 申请退款
	private String payForStatus;
	/**
	 * Overwritten with each item's order id as it is bound, and read by the click handlers only
	 * when the tap happens.
	 */
	private String orderId;
	private OrderCenterInterface orderCenterInterface;
	/**
	 * Holds the parsed refundStatus; both binding and the click handlers write to it.
	 */
	private int type;
	// 订单状态
	private boolean isNoRefundFlag = false; // 默认不可以退款
	private boolean isRefundFlag =false; // 默认显示已退款 按钮 ,退款进度;
	private boolean isRefundFlagSuccessful =false; // 默认显示 退款进度 成功的按钮;
	
	/**
	 * Pay status codes are compared as the strings "1" to "7". While an item has a refund status,
	 * a null or empty value hides the action button.
	 */
	public void setPayForStatus(String payForStatusOrderCenter){
		this.payForStatus =payForStatusOrderCenter;
	}
	
	/**
	 * Of these four flags, getView reads only isRefundFlagSuccessful, and only for statuses 2 and
	 * 4.
	 */
	public void setOrderStatus(boolean isNoRefundFlagAll, boolean isRefundFlagAll,boolean isRefundFlagSuccessfulAll,boolean isRefundFlagFailedAll) {
		this.isNoRefundFlag=isNoRefundFlagAll;
		this.isRefundFlag =isRefundFlagAll;
		this.isRefundFlagSuccessful=isRefundFlagSuccessfulAll;
		this.isRefundFlagFailed=isRefundFlagFailedAll;
	}
	
	
	
	
	private boolean isRefundFlagFailed = false; // 默认显示 退款进度 失败 的按钮
	public GoodsDetailAdapter(Context context, List<GoodsVo> goodsVos){
		this.context = context;
		this.goodsVos =goodsVos;
	}
	
	@Override
	public int getCount() {
		if(goodsVos != null && goodsVos.size() >= 0){
			return goodsVos.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return goodsVos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_one_item, null);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tvTitle=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvWeight=(TextView) convertView.findViewById(R.id.tv_weight);
			viewHolder.tvPackageKind=(TextView) convertView.findViewById(R.id.tv_package_kind);
			viewHolder.tvNewPrice=(TextView) convertView.findViewById(R.id.tv_new_price);
			viewHolder.tvOldPrice=(TextView) convertView.findViewById(R.id.tv_old_price);
			//设置中间划线效果
			viewHolder.tvOldPrice.getPaint().setAntiAlias(true);//抗锯齿
			// The strike-through is added once at inflate time, because the holder's views are
			// reused.
			viewHolder.tvOldPrice.getPaint().setFlags(viewHolder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tvGoddsCount = (TextView) convertView.findViewById(R.id.tv_goods_count);
			viewHolder.tvRandomFunction = (TextView) convertView.findViewById(R.id.tv_randmom_fuction);
			viewHolder.rlFunction = (RelativeLayout)convertView.findViewById(R.id.rl_function);
			convertView.setTag(viewHolder);	
		}else{
			// A reused row shows its function bar and button again; the branches below hide them.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.rlFunction.setVisibility(View.VISIBLE);
			viewHolder.tvRandomFunction.setVisibility(View.VISIBLE);
		}	
		final GoodsVo goodsVo = goodsVos.get(position);
		if(goodsVo!=null){
			orderId = String.valueOf(goodsVo.orderId);
			ImageLoader.getInstance().displayImage(goodsVo.goodsImageUrl,  viewHolder.ivHead);
			viewHolder.tvTitle.setText(goodsVo.goodsName);
			viewHolder.tvNewPrice.setText(goodsVo.goodsPrice);
			viewHolder.tvOldPrice.setText(goodsVo.originalPrice);
			// Quantity is shown with an X prefix; for example, 3 becomes "X3".
			if(!String.valueOf(goodsVo.quantity).isEmpty()){
				viewHolder.tvGoddsCount.setText("X" + goodsVo.quantity);
			}else{
				viewHolder.tvGoddsCount.setText("");
			}
			// refundStatus must be non-null. An empty value hides both the function bar and its
			// button.
			if(!goodsVo.refundStatus.isEmpty()){
				// Clickability is restored on every bind because status 3 with a paid order turns
				// it off, and this row may be reused.
				viewHolder.tvRandomFunction.setClickable(true);
				if(!TextUtils.isEmpty(payForStatus)){
					// Pay status "4" hides only the button and leaves the function bar visible.
					if(payForStatus.equals("4")){
						viewHolder.tvRandomFunction.setVisibility(View.GONE);
 					}else{
						// refundStatus must hold a decimal integer here. Values other than 1 to 4
						// fall to default and change nothing.
						type = Integer.parseInt(goodsVo.refundStatus);
						switch (type) {
						case TYPE_OTDER_ONE:
							// Status 1 shows the apply label for any pay status except 1, 5 or 6,
							// which hide both bar and button. For example, "2" shows the label and
							// "5" hides it.
							if (payForStatus != null &&
									!payForStatus.equals("1") &&
									!payForStatus.equals("5") &&
									!payForStatus.equals("6")
									) {
								// 申请退款
								viewHolder.tvRandomFunction.setText("申请退款");
							} else{
								viewHolder.rlFunction.setVisibility(View.GONE);
								viewHolder.tvRandomFunction.setVisibility(View.GONE); // 未付款不让退款，不显示
							}
							 
							break;

						case TYPE_OTDER_TWO:
							// Status 2 shows the progress label, except for pay status 5 or 6,
							// which hide bar and button.
							if (payForStatus.equals("5") || payForStatus.equals("6")) { // 如果订单退款
								viewHolder.rlFunction.setVisibility(View.GONE);
								viewHolder.tvRandomFunction.setVisibility(View.GONE);
							} else {
								viewHolder.tvRandomFunction.setText("退款进度");
							}
							// This runs after the hide above, so the success flag makes the bar and
							// its button visible again.
							if(isRefundFlagSuccessful){ // 判断商品是否成功
								viewHolder.rlFunction.setVisibility(View.VISIBLE);
								refundFlagSuccessful(viewHolder.tvRandomFunction,"退款进度");
							}
							
							break;
						case TYPE_OTDER_THREE:
									// Status 3 with pay status 2, 3, 7 or 6 shows the success
									// label and makes the button unclickable; any other pay status
									// shows the apply label. In both cases the label that stays is
									// the fixed text set second.
									if (!TextUtils.isEmpty(payForStatus) && (payForStatus.equals("2") || payForStatus.equals("3") || payForStatus.equals("7") 
											|| payForStatus.equals("6")) ) { // 显示退款成功
										viewHolder.tvRandomFunction.setText(goodsVo.refundStatusStr);
										viewHolder.tvRandomFunction.setText("退款成功");
										viewHolder.tvRandomFunction.setClickable(false);
									} else {
										viewHolder.tvRandomFunction.setText(goodsVo.refundStatusStr);
										viewHolder.tvRandomFunction.setText("申请退款");
									}
							break;
						case TYPE_OTDER_FOUR:
									// The pay status is already non-empty at this point, and both
									// inner branches set the same label and visibility, so status
									// 4 shows the apply label.
									if (TextUtils.isEmpty(payForStatus)) { // 未付款订单
									} else {
										if (payForStatus.equals("2") || payForStatus.equals("3")) { // 直接显示申请退款按钮
										viewHolder.tvRandomFunction.setText("申请退款");
										viewHolder.tvRandomFunction.setVisibility(View.VISIBLE);
										} else {
											viewHolder.tvRandomFunction.setText("申请退款");
											viewHolder.tvRandomFunction.setVisibility(View.VISIBLE);
										}
										// The success flag sets the same label again and keeps the
										// button visible.
										if(isRefundFlagSuccessful){ // 判断商品是否成功
											refundFlagSuccessful(viewHolder.tvRandomFunction,"申请退款");
										}
										 
									}
							 
							break;
						default:
							break;
						}
				 	}
				}else {
					// With no pay status only the button is hidden; the function bar keeps its
					// current visibility.
					viewHolder.tvRandomFunction.setVisibility(View.GONE);
				}
				
			}else{
				viewHolder.rlFunction.setVisibility(View.GONE);
				viewHolder.tvRandomFunction.setVisibility(View.GONE);
			}
		}
		// The switch here must stay in step with the binding cases above. Statuses 1 and 4 open
		// the refund application and status 2 opens refund progress. The extra keys "goodsVosInfo"
		// and "goodsList" must match what those screens read, and GoodsVo has to be Serializable
		// to go in the bundle.
		viewHolder.tvRandomFunction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The status is parsed again from this row's own item, so the target screen
				// follows the tapped item. Status 3 and any other value open nothing.
				type = Integer.parseInt(goodsVo.refundStatus);
				switch (type) {
				case TYPE_OTDER_ONE:
				case TYPE_OTDER_FOUR:
					Intent inApplyRefund = new Intent(context, ApplyRefundActivity.class);// 申请退款
					Bundle mApplyRefund = new Bundle();
					mApplyRefund.putSerializable("goodsVosInfo", goodsVos.get(position));
					inApplyRefund.putExtras(mApplyRefund);
					// Sends the orderId field as it stands at tap time.
					inApplyRefund.putExtra("orderId", orderId);
					context.startActivity(inApplyRefund);
					break;
				case TYPE_OTDER_TWO:
					Intent inRefundSchedule = new Intent(context,RefundScheduleActivity.class);
					Bundle mRefundSchedule = new Bundle();
					mRefundSchedule.putSerializable("goodsList", goodsVos.get(position));
					inRefundSchedule.putExtras(mRefundSchedule);
					inRefundSchedule.putExtra("orderId", orderId);
					context.startActivity(inRefundSchedule);
					break;
				default:
					break;
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivHead;
		TextView tvTitle, tvNewPrice,tvWeight,
		tvPackageKind,tvOldPrice,tvGoddsCount,tvRandomFunction;
		RelativeLayout rlFunction;
		
	}

	
	/**
	 * Forces the button visible with the given label; the success-flag branches for statuses 2 and
	 * 4 use it.
	 */
	private void refundFlagSuccessful(TextView tvRandomFunction,String functionStr){
		tvRandomFunction.setVisibility(View.VISIBLE);
		tvRandomFunction.setText(functionStr);
	}

	
}
