/*
 * Binds a list of orders into order-centre rows, each showing time, status text, amount and a
 * nested list of its goods, plus up to two action buttons chosen from the numeric pay status.
 * controlStatus sets the button labels and visibility and stores the status in each button's tag,
 * and the click listeners read that tag back to pick the action: pay, confirm receipt, review, buy
 * again, refund progress, cancel or delete. Confirm, cancel and delete go to the
 * OrderCenterInterface with the row position. Paying and buying again post to the server with the
 * session id and token loaded once at construction, and their callbacks open the payment or cart
 * screen.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.PaymentOrderActivity;
import com.seltatro.wanzhou.activity.RefundScheduleActivity;
import com.seltatro.wanzhou.activity.ShopCartActivity;
import com.seltatro.wanzhou.activity.TradeEvaluationActivity;
import com.seltatro.wanzhou.config.Configs;
import com.seltatro.wanzhou.dao.UserDao;
import com.seltatro.wanzhou.dataclass.CargoVo;
import com.seltatro.wanzhou.dataclass.ConfirmOrderDataClass;
import com.seltatro.wanzhou.dataclass.GoodsVo;
import com.seltatro.wanzhou.dataclass.OrderCreateDataClass;
import com.seltatro.wanzhou.dataclass.ShoppingCartDataClass;
import com.seltatro.wanzhou.dataclass.UserClass;
import com.seltatro.wanzhou.interfacers.OrderCenterInterface;
import com.seltatro.wanzhou.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrCentreAllCargoAdapter extends BaseAdapter {
	/**
	 * Backing list shared with the caller; the adapter reads orders from it by position and never
	 * adds or removes entries.
	 */
	private List<CargoVo>cargoVos;
	private Context context;
	private OrderCenterInterface orderCenterInterface;
	/**
	 * Passed unchanged into each row's GoodsAdapter.
	 */
	private String keyType="";
	private UserClass user;
	/**
	 * Empty until getSessionIdAndToken fills it, and stays empty if that lookup fails; the same
	 * holds for token.
	 */
	private String sessionId ="";
	private String token = "";
	/**
	 * Scratch lists for the buy-again request, cleared before each fill, so they only hold the
	 * goods of the latest clicked order.
	 */
	private ArrayList<String> mAlGids;
	private ArrayList<String> mAlQs;
	@SuppressWarnings("unchecked")
	public OrCentreAllCargoAdapter(Context mContext, List<CargoVo>cargoVos, OrderCenterInterface orderCenterInterface,String keyType) {
		this.context = mContext;
		this.cargoVos = cargoVos;
		this.orderCenterInterface = orderCenterInterface;
		this.keyType = keyType;
		this.mAlGids = new ArrayList<String>();
		this.mAlQs = new ArrayList<String>();
		getSessionIdAndToken();
	}
	private void getSessionIdAndToken() {
		try {
			// Reads the user stored with id 1; if the read throws, or returns null so a getter
			// throws, the trace is printed and both fields keep their empty defaults.
			user = new UserDao(context).queryForId(1);
			if (TextUtils.isEmpty(user.getSessionId())) {
				sessionId = "";
			} else {
				sessionId = user.getSessionId();
			}
			if (TextUtils.isEmpty(user.getToken())) {
				token = "";
			} else {
				token = user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (cargoVos!=null&&cargoVos.size()>=1) {
			return cargoVos.size();
		} else {
			return 0;
		}
	}
	@Override
	public Object getItem(int position) {
		return cargoVos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row looks up its views once and keeps them in its tag; a recycled row reuses them
		// but first restores default button visibility, because controlStatus only hides or shows
		// buttons for some statuses.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.order_centre_cargos_item, null);
			viewHolder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			viewHolder.tvPayStatusFlag = (TextView) convertView.findViewById(R.id.tv_pay_status);
			viewHolder.tvOrderMoney = (TextView) convertView.findViewById(R.id.tv_finally_sum_price);
			viewHolder.tvRandmomFuction = (TextView) convertView.findViewById(R.id.tv_randmom_fuction);
			viewHolder.tvRandmomFuctionTwo = (TextView) convertView.findViewById(R.id.tv_randmom_fuction_two);
			viewHolder.myListView = (MyListView) convertView.findViewById(R.id.goods_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			resetViewHolder(viewHolder);
		}
		final CargoVo cargoVo = cargoVos.get(position);
		if (cargoVo!=null) {
			viewHolder.tvOrderTime.setText(cargoVo.createTimeStr);
			viewHolder.tvPayStatusFlag.setText(cargoVo.payForStatusStr);
			viewHolder.tvOrderMoney.setText(cargoVo.orderMoney);
			controlStatus(cargoVo.payForStatus,viewHolder, position);
			// A new GoodsAdapter is built on every bind; an empty goods list clears the adapter so
			// a recycled row does not keep showing the previous order's goods.
			if (cargoVo.goodsList.size()>0) {
				GoodsAdapter goodsAdapter = new GoodsAdapter(context, cargoVo.goodsList,cargoVo.orderId+"",keyType);
				viewHolder.myListView.setAdapter(goodsAdapter);
			} else {
				viewHolder.myListView.setAdapter(null);
			}
		}
		return convertView;
	}
	@SuppressWarnings("static-access")
	private void controlStatus(String payForStatus,ViewHolder viewHolder,final int position) {
		// payForStatus must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		int payStatus = Integer.parseInt(payForStatus);
		// Both buttons carry the status in their tag, and the listeners below switch on that tag
		// rather than on a captured value.
		viewHolder.tvRandmomFuction.setTag(payStatus);
		viewHolder.tvRandmomFuctionTwo.setTag(payStatus);
		// Status 2 hides the first button, 3 and 4 only relabel it, and values outside 1 to 8
		// leave both buttons as they were before this call.
		switch (payStatus) {
		case 1:
			//待支付
			viewHolder.tvRandmomFuction.setText("去支付");
			viewHolder.tvRandmomFuctionTwo.setVisibility(viewHolder.tvRandmomFuctionTwo.VISIBLE);
			viewHolder.tvRandmomFuctionTwo.setText("取消订单");
			break;
		case 2:
			//支付完成（待发货）
			viewHolder.tvRandmomFuction.setVisibility(viewHolder.tvRandmomFuction.GONE);
			break;
		case 3:
			//已发货（确认收货）
			viewHolder.tvRandmomFuction.setText("确认收货");
			break;
		case 4:
			//已收货（去评价）
			viewHolder.tvRandmomFuction.setText("去评价");
			break;
		case 5:
			//交易成功（再次购买）
			viewHolder.tvRandmomFuction.setText("再次购买");
			viewHolder.tvRandmomFuctionTwo.setVisibility(viewHolder.tvRandmomFuctionTwo.VISIBLE);
			viewHolder.tvRandmomFuctionTwo.setText("删除订单");
			break;
		case 6:
			//交易“已取消”（再次购买）
			viewHolder.tvRandmomFuction.setVisibility(viewHolder.tvRandmomFuction.VISIBLE);
			viewHolder.tvRandmomFuction.setText("再次购买");
			viewHolder.tvRandmomFuctionTwo.setVisibility(viewHolder.tvRandmomFuctionTwo.VISIBLE);
			viewHolder.tvRandmomFuctionTwo.setText("删除订单");
			break;
		// Status 7 falls through to 8, so both show the refund-progress button.
		case 7:
			//7.退款中（退款进度）
		case 8:
			//8.已退款（退款进度）
			viewHolder.tvRandmomFuction.setVisibility(viewHolder.tvRandmomFuction.VISIBLE);
			viewHolder.tvRandmomFuction.setText("退款进度");
			break;
		default:
			break;
		}
		// The listener is replaced on each bind; position is captured for this bind and the order
		// is looked up again from cargoVos at click time.
		viewHolder.tvRandmomFuction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int status = (Integer)v.getTag();
				switch (status) {
				case 1:
					//待支付
					ConfirmOrderDataClass mConfirmOrderDataClass = new ConfirmOrderDataClass();
					mConfirmOrderDataClass.recAddressId = "";
					// Joins the goods with commas and no trailing comma: two goods with ids 11 and
					// 12 and quantities 1 and 3 give "11,12" and "1,3", and descn is joined the
					// same way.
					if (cargoVos!=null&&cargoVos.size()>position&&cargoVos.get(position).goodsList!=null&&cargoVos.get(position).goodsList.size()>0) {
						String goodsIds = "";
						String goodsNums = "";
						String descn ="";
						for (int i = 0; i < cargoVos.get(position).goodsList.size(); i++) {
							if (i == cargoVos.get(position).goodsList.size()-1) {
								goodsIds += cargoVos.get(position).goodsList.get(i).goodsId;
								goodsNums += cargoVos.get(position).goodsList.get(i).quantity;
								descn += cargoVos.get(position).goodsList.get(i).descn;
							} else {
								goodsIds += cargoVos.get(position).goodsList.get(i).goodsId+",";
								goodsNums += cargoVos.get(position).goodsList.get(i).quantity+",";
								descn += cargoVos.get(position).goodsList.get(i).descn+",";
							}
						}
						mConfirmOrderDataClass.goodsIds = goodsIds;
						mConfirmOrderDataClass.goodsNums = goodsNums;
						mConfirmOrderDataClass.descn = descn;
					}
					getOrderCreate(mConfirmOrderDataClass.recAddressId, mConfirmOrderDataClass.goodsIds, mConfirmOrderDataClass.goodsNums, mConfirmOrderDataClass.descn,cargoVos.get(position).orderId+"");
					break;
				case 3:
					//已发货（确认收货）
					orderCenterInterface.affirmOrder(position,2);
					break;
				case 4:
					//已收货（去评价）
					if (cargoVos!=null&&cargoVos.size()>position&&cargoVos.get(position).goodsList!=null&&cargoVos.get(position).goodsList.size()>0) {
						Intent inComment = new Intent(context, TradeEvaluationActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("TradeEvaluationGoodsList", cargoVos.get(position).goodsList);
						inComment.putExtras(mBundle);
						inComment.putExtra("orderId", cargoVos.get(position).orderId+"");
						context.startActivity(inComment);
					}
					break;
				case 5:
				case 6:
					//交易成功，交易取消（再次购买）
					//gids[]商品id列表 qs[]商品购买数量列表
					mAlGids.clear();
					mAlQs.clear();
					CargoVo cargoVoShopCart = null;
					if (cargoVos!=null&&cargoVos.size()>position) {
						cargoVoShopCart = cargoVos.get(position);
					}
					if (cargoVoShopCart!=null&&cargoVoShopCart.goodsList!=null&&cargoVoShopCart.goodsList.size()>0) {
						for (int i = 0; i < cargoVoShopCart.goodsList.size(); i++) {
							mAlGids.add(cargoVoShopCart.goodsList.get(i).goodsId+"");
							mAlQs.add(cargoVoShopCart.goodsList.get(i).quantity+"");
						}
					}
					// Posted even when the order has no goods, in which case no gids[] or qs[]
					// pairs are sent.
					getShoppingCartAdd(mAlGids,mAlQs);
					break;
				case 7:
					//退款中（退款进度）
				case 8:
					//已退款（退款进度）
					CargoVo cargoVo = null;
					if (cargoVos!=null&&cargoVos.size()>position) {
						cargoVo = cargoVos.get(position);
					}
					if (cargoVo!=null&&cargoVo.goodsList!=null&&cargoVo.goodsList.size()>0) {
						Intent inRefundSchedule = new Intent(context, RefundScheduleActivity.class);
						Bundle mBundleRefund = new Bundle();
						// The goods in refund or refunded (refundStatus 2 or 3) is passed, else the first.
						GoodsVo refunding = cargoVo.goodsList.get(0);
						for (GoodsVo goodsVo : cargoVo.goodsList) {
							if ("2".equals(goodsVo.refundStatus) || "3".equals(goodsVo.refundStatus)) { refunding = goodsVo; break; }
						}
						mBundleRefund.putSerializable("goodsList", refunding);
						inRefundSchedule.putExtras(mBundleRefund);
						inRefundSchedule.putExtra("orderId", cargoVo.orderId+"");
						context.startActivity(inRefundSchedule);
					}
					break;
				default:
					break;
				}
			}
		});
		viewHolder.tvRandmomFuctionTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int status = (Integer)v.getTag();
				switch (status) {
				case 1:
					//待支付（取消订单）
					orderCenterInterface.abolishOrder(position,0);
					break;
				case 5:
				case 6:
					//交易成功，交易取消（删除订单）
					orderCenterInterface.deleteOrder(position,1);
					break;
				default:
					break;
				}
			}
		});
	}
	//加入购物车
	private void getShoppingCartAdd(ArrayList<String> gid,ArrayList<String>q) {
		RequestParams requestParamCom = new RequestParams("https://api.cityapp.example/shopping/cartAddBatch.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		// Each goods id is sent with the quantity at the same index; q must be at least as long as
		// gid.
		if (gid!=null && gid.size()>0 && q!=null && q.size()>0) {
			for (int i = 0; i < gid.size(); i++) {
				requestParamCom.addBodyParameter("gids[]", String.valueOf(gid.get(i)));
				requestParamCom.addBodyParameter("qs[]", String.valueOf(q.get(i)));
			}
		}
		// The post is asynchronous; its result is handled by CallBackShoppingCartAdd.
		x.http().post(requestParamCom, new CallBackShoppingCartAdd());
	}
	class ViewHolder{	
		private TextView tvOrderTime;//订单时间
		private TextView tvPayStatusFlag;//支付状态或标识(待付款)
		private MyListView myListView;
		private TextView tvOrderMoney;//订单金额
		private TextView tvRandmomFuction;//根据状态显示动态功能
		private TextView tvRandmomFuctionTwo;//根据状态显示动态功能
	}
	/**
	 * Only onSuccess acts; errors and cancellation show nothing to the user.
	 */
	private class CallBackShoppingCartAdd implements Callback.ProgressCallback<String>{
		@Override
		public void onStarted() {
		}
		
		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}
		
		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			ShoppingCartDataClass dc = new ShoppingCartDataClass();
			dc.getDataClassFromStr(result);
			// Code "0" means success: the cart opens marked as coming from the order centre, then
			// any server message is shown; otherwise the server message, or a fixed failure text,
			// is shown.
			if (dc!=null&&!TextUtils.isEmpty(dc.code)&&dc.code.equals("0")) {
				Intent inShopCart = new Intent(context, ShopCartActivity.class);
				inShopCart.putExtra("fromTypeActivity", "orderCenter");
				context.startActivity(inShopCart);
				if (dc!=null&&!TextUtils.isEmpty(dc.msg)) {
					Toast.makeText(context, dc.msg, Toast.LENGTH_LONG).show();
				}
			} else {
				if (dc!=null&&!TextUtils.isEmpty(dc.msg)) {
					Toast.makeText(context, dc.msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "加入购物车失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		@Override
		public void onWaiting() {
			
		}
	}
	
	//复用的条目恢复按钮默认显示状态
	private void resetViewHolder(ViewHolder recoverViewholder) {
		// Defaults are first button shown, second hidden, since only statuses 1, 5 and 6 reveal
		// the second button.
		recoverViewholder.tvRandmomFuction.setVisibility(recoverViewholder.tvRandmomFuction.VISIBLE);
		recoverViewholder.tvRandmomFuctionTwo.setVisibility(recoverViewholder.tvRandmomFuctionTwo.GONE);
	}
	private void getOrderCreate(String recAddressId,String goodsIds,String goodsNums,String descn,String orderId) {
		RequestParams requestParamCom = new RequestParams("https://api.cityapp.example/order/create.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		// A non-empty orderId sends only the id, asking the server for the existing order;
		// address, goods and descriptions go out only when orderId is empty. The click handler
		// passes orderId+"", which is never an empty string.
		if (!TextUtils.isEmpty(orderId)) {
			requestParamCom.addBodyParameter("orderId", orderId);
		} else {
			requestParamCom.addBodyParameter("recAddressId", recAddressId);
			requestParamCom.addBodyParameter("goodsIds", goodsIds);
			requestParamCom.addBodyParameter("goodsNums", goodsNums);
			requestParamCom.addBodyParameter("descn", descn);
		}
		x.http().post(requestParamCom, new CallBackOrderCreate());
	}
	/**
	 * As with the cart callback, only onSuccess reacts to the response.
	 */
	private class CallBackOrderCreate implements Callback.ProgressCallback<String>{
		@Override
		public void onStarted() {
		}
		
		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}
		
		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			OrderCreateDataClass dc = new OrderCreateDataClass();
			dc.getDataClassFromStr(result);
			if (dc!=null&&!TextUtils.isEmpty(dc.code)&&dc.code.equals("0")) {
				// A success response without data opens nothing and shows no message.
				if (dc.data!=null) {
					Intent inPaymentOrder = new Intent(context, PaymentOrderActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("OrderInfo", dc.data);
					inPaymentOrder.putExtras(mBundle);
					context.startActivity(inPaymentOrder);
				}
			} else {
				if (dc!=null&&!TextUtils.isEmpty(dc.msg)) {
					Toast.makeText(context, dc.msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		@Override
		public void onWaiting() {
			
		}
	}
}
