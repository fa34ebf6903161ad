/*
 * Backs a picture grid for evaluating one item, where each entry of the shared list is either the
 * marker string "add" or a local file path. The marker is drawn as an add-picture cell that hands
 * the list to the SelectPictureIf callback on click; a path is drawn as a thumbnail with a delete
 * control. The adapter reads and edits the caller's list directly, so entries the callback adds
 * and entries removed here are seen by both sides. After a delete it puts the "add" marker back if
 * it is missing, then refreshes the grid.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 评价中一件商品的图片格子："add"为添加图片的格子，其余为本地图片，可删除
 */
public class TradeEvaluationGvAdapter extends BaseAdapter {

    /**
     * Called when the add cell is tapped. It receives the same list object the adapter renders, so
     * the receiver can append paths to it.
     */
    public interface SelectPictureIf {
        void onSelectPictureIf(ArrayList<String> mListPictureGv);
    }

    private final Context mContext;
    /**
     * Held by reference, not copied, so changes made from outside only show after
     * notifyDataSetChanged is called.
     */
    private final ArrayList<String> mListPictureGv;
    private final SelectPictureIf onSelectPictureIf;

    public TradeEvaluationGvAdapter(Context context, ArrayList<String> mListPictureGv, SelectPictureIf onSelectPictureIf) {
        this.mContext = context;
        this.mListPictureGv = mListPictureGv;
        this.onSelectPictureIf = onSelectPictureIf;
    }

    @Override
    public int getCount() {
        return mListPictureGv.size();
    }

    @Override
    public Object getItem(int position) {
        return mListPictureGv.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addpicture, parent, false);
            holder = new ViewHolder();
            BaseActivity.initComponents(mContext, convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cells are recycled, so both branches set every visibility and listener. The file branch
        // clears the row click so that a reused add cell does not keep opening the picker.
        if ("add".equals(mListPictureGv.get(position))) {
            holder.ivdeletepicture.setVisibility(View.GONE);
            holder.tvdeletepicture.setVisibility(View.GONE);
            holder.tvaddpicture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_picture, holder.ivsendpicture);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectPictureIf.onSelectPictureIf(mListPictureGv);
                }
            });
        } else {
            convertView.setOnClickListener(null);
            holder.ivdeletepicture.setVisibility(View.VISIBLE);
            holder.tvdeletepicture.setVisibility(View.VISIBLE);
            holder.tvaddpicture.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("file://" + mListPictureGv.get(position), holder.ivsendpicture);
            holder.ivdeletepicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this cell was bound. For example, [a,
                    // b, add] with b deleted becomes [a, add], and [a, b, c] with b deleted
                    // becomes [a, c] and then [a, c, add].
                    mListPictureGv.remove(position);
                    if (!mListPictureGv.contains("add")) {
                        mListPictureGv.add("add");
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivsendpicture;
        ImageView ivdeletepicture;
        TextView tvaddpicture;
        TextView tvdeletepicture;
    }
}
