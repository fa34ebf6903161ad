/*
 * Shows the user's delivery addresses in a ListView. Each row has the receiver, phone, joined
 * address, a default checkbox and edit, delete, set-default and row-tap areas. Every tap is
 * forwarded to a DeliverAdressInterface with the row position; delete and set-default also pass
 * the address id as a string. Delete also passes the default flag as it was at bind time. A
 * set-default tap on the current default only shows a toast.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.dataclass.DeliveryAdressDataClass;
import com.seltatro.wanzhou.interfacers.DeliverAdressInterface;

import java.util.List;

/**
 * 收货地址列表
 * ListView
 */
public class DeliverlyAdressAdapter extends BaseAdapter {
    private Context context;

    private List<DeliveryAdressDataClass.DeliverAdress> deliverAdresses;
    private DeliverAdressInterface deliverAdressInterface;

    public DeliverlyAdressAdapter(Context context,  List<DeliveryAdressDataClass.DeliverAdress> deliverAdresses, DeliverAdressInterface deliverAdressInterface) {
        this.context = context;
        this.deliverAdresses = deliverAdresses;
        this.deliverAdressInterface = deliverAdressInterface;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is not asked for rows.
        return deliverAdresses != null && deliverAdresses.size() >= 1 ? deliverAdresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deliverAdresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are looked up once when a row is inflated and reused through the view tag.
     */
    public class ViewHolder {
        private TextView tvName;
        private TextView tvTelepHone;
        private TextView tvAddress;
        private TextView tvDefaultAddressFlage;
        private CheckBox checkBox;
        private LinearLayout llEdit;
        private LinearLayout llDelete;
        private LinearLayout llDefaultAdress;
        private RelativeLayout rlDeliverInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // 获得ViewHolder对象
            viewHolder = new ViewHolder();
            // 导入布局并赋值给convertview
            convertView = LayoutInflater.from(context).inflate(R.layout.delivery_address_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTelepHone = (TextView) convertView.findViewById(R.id.tv_telephone);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tvDefaultAddressFlage = (TextView) convertView.findViewById(R.id.tv_default_address_flage);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chectbox);
            viewHolder.llEdit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            viewHolder.llDefaultAdress = (LinearLayout) convertView.findViewById(R.id.ll_default_adress);
            viewHolder.rlDeliverInfo = (RelativeLayout)convertView.findViewById(R.id.rl_most_layer);
            convertView.setTag(viewHolder);

        } else {
            // 取出ViewHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
            // Unchecking first means a null entry, which skips the binding below, does not keep a
            // recycled row's default mark.
            resetViewHolder(viewHolder);
        }
        final DeliveryAdressDataClass.DeliverAdress deliverAdress = deliverAdresses.get(position);
        if (deliverAdress != null) {
            viewHolder.tvName.setText(deliverAdress.recivier);
            viewHolder.tvTelepHone.setText(deliverAdress.cellphone);
            // The three region names and the street address are joined with single spaces.
            viewHolder.tvAddress.setText(deliverAdress.regionLevelOneName + " " + deliverAdress.regionLevelTwoName + " " + deliverAdress.regionLevelThreeName + " " + deliverAdress.address);
            // Only isDefault 0 leaves the box unchecked; any other value marks the row as default.
            if (deliverAdress.isDefault == 0) {
                viewHolder.checkBox.setChecked(false);
            } else {
                viewHolder.checkBox.setChecked(true);
            }
        }

        // A null entry passes an empty id to the callbacks.
        final String deliverId = deliverAdress == null ? "" : String.valueOf(deliverAdress.id);
        // Read from the checkbox after binding and captured by the listeners, so clicks act on the
        // state at bind time until the row is rebound.
        final boolean isDefault = viewHolder.checkBox.isChecked();

        viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets the default flag along with the id, so it can act on removing
                // the default address.
                deliverAdressInterface.deleteDeiverAdress(deliverId, isDefault, position);
            }
        });
        viewHolder.llDefaultAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the current default again only shows a toast and never reaches the
                // interface.
                if (isDefault) {
                    Toast.makeText(context, "已经是默认地址，不需要在设置了", Toast.LENGTH_SHORT).show();
                } else {
                    deliverAdressInterface.setDefaultAdress(deliverId, position);
                }
            }
        });
        viewHolder.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverAdressInterface.updataAdress(position);
            }
        });
        viewHolder.rlDeliverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the row's main layer reports the position as the chosen
                // address.
                deliverAdressInterface.selectorAdress(position);
            }
        });
        return convertView;
    }

    /**
     * Clears state a recycled row may carry over before it is bound again.
     */
    private void resetViewHolder(ViewHolder recoverViewholder) {
        recoverViewholder.checkBox.setChecked(false);
    }


}
