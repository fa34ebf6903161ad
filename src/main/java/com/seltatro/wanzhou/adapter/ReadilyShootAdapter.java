/*
 * Binds readily-shoot posts to recycled rows, with each new row's view fields put into a
 * ViewHolder by BaseActivity.initComponents. It also exposes a report popup field that other code
 * sets, and a method that closes that popup when it is open.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;

import java.util.ArrayList;

/**
 * 随手拍列表：发布者、时间、内容、标签、地点、第一张图、评论数和点赞数
 */
public class ReadilyShootAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<NewListItemDataClass.NewListInfo> mList;
    private final String columnName; // 所属栏目，调用方可传null
    /** 行上的举报弹窗，打开时按键先关闭它 */
    public PopupWindow mPopuwindowReport;

    public ReadilyShootAdapter(Context context, ArrayList<NewListItemDataClass.NewListInfo> list, String columnName) {
        this.context = context;
        this.mList = list;
        this.columnName = columnName;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_readilyshoot_row, parent, false);
            holder = new ViewHolder();
            BaseActivity.initComponents(context, convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewListItemDataClass.NewListInfo info = mList.get(position);
        holder.tvShootNickname.setText(info.nickname);
        holder.tvShootTime.setText(info.createTime);
        // Falls back to descs when content is null or empty.
        holder.tvShootContent.setText(TextUtils.isEmpty(info.content) ? info.descs : info.content);
        holder.tvShootLabel.setText(info.infoLabel);
        holder.tvShootPlace.setText(info.place);
        // Only null becomes "0"; a replyCount of "5" reads "评论 5", and an empty string leaves just
        // "评论 ". The praise count follows the same pattern.
        holder.tvShootReply.setText("评论 " + (info.replyCount == null ? "0" : info.replyCount));
        holder.tvShootPraise.setText("赞 " + (info.priseCount == null ? "0" : info.priseCount));
        // Visibility is set on every bind, so a recycled row matches its current item.
        if (TextUtils.isEmpty(info.images)) {
            holder.ivShootImage.setVisibility(View.GONE);
        } else {
            holder.ivShootImage.setVisibility(View.VISIBLE);
            // Only the first comma-separated image is shown.
            ImageLoader.getInstance().displayImage(info.images.split(",")[0], holder.ivShootImage);
        }
        return convertView;
    }

    /** 关闭举报弹窗 */
    public void clostPopWin() {
        // Does nothing when no popup is set or it is already hidden.
        if (mPopuwindowReport != null && mPopuwindowReport.isShowing()) {
            mPopuwindowReport.dismiss();
        }
    }

    static class ViewHolder {
        /**
         * These field names are what initComponents matches against the views in the row layout.
         */
        TextView tvShootNickname, tvShootTime, tvShootContent, tvShootLabel, tvShootPlace, tvShootReply, tvShootPraise;
        ImageView ivShootImage;
    }
}
