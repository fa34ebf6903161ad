/*
 * Binds news items to recycled rows and makes each row open the detail screen for its item. The
 * click passes the column name, column id, position and the item itself as a serializable extra.
 * Row views are looked up once and cached in a holder stored as the row's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.NewDetailActivity;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;

import java.util.List;

/**
 * 新闻列表：标题、来源、日期、评论数，有图时左侧显示第一张图；点击打开新闻详情
 */
public class NewsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewListItemDataClass.NewListInfo> mList;
    private String columnName;
    private String columnId;

    public NewsListAdapter(Context context, List<NewListItemDataClass.NewListInfo> list, String columnName, String columnId, String templetCode) {
        this.mContext = context;
        this.mList = list;
        // Column name and id go with every click, so the detail screen knows which column the item
        // came from.
        this.columnName = columnName;
        this.columnId = columnId;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row's root are not applied
            // from the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list, null);
            holder = new NewsHolder();
            holder.ivNewsImage = (ImageView) convertView.findViewById(R.id.ivNewsImage);
            holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
            holder.tvNewsSource = (TextView) convertView.findViewById(R.id.tvNewsSource);
            holder.tvNewsDate = (TextView) convertView.findViewById(R.id.tvNewsDate);
            holder.tvNewsReply = (TextView) convertView.findViewById(R.id.tvNewsReply);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }
        final NewListItemDataClass.NewListInfo info = mList.get(position);
        holder.tvNewsTitle.setText(info.title);
        holder.tvNewsSource.setText(info.infoSource);
        holder.tvNewsDate.setText(info.onlineDate);
        // A count of "12" shows as "12评"; a null or empty count shows nothing.
        holder.tvNewsReply.setText(TextUtils.isEmpty(info.replyCount) ? "" : info.replyCount + "评");
        // The image view is shown or hidden on every bind, so a recycled row does not keep the
        // previous item's visibility.
        if (TextUtils.isEmpty(info.images)) {
            holder.ivNewsImage.setVisibility(View.GONE);
        } else {
            holder.ivNewsImage.setVisibility(View.VISIBLE);
            // images is a comma-separated list; for "a.jpg,b.jpg" only "a.jpg" is loaded.
            ImageLoader.getInstance().displayImage(info.images.split(",")[0], holder.ivNewsImage);
        }
        // Set again on each bind with the current position and item, so a recycled row opens what
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewDetailActivity.class);
                intent.putExtra("fromactivity", columnName);
                intent.putExtra("columnsId", columnId);
                intent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("newscontent", info);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class NewsHolder {
        ImageView ivNewsImage;
        TextView tvNewsTitle;
        TextView tvNewsSource;
        TextView tvNewsDate;
        TextView tvNewsReply;
    }
}
