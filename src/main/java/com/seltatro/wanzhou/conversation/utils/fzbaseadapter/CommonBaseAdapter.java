/*
 * Base for list adapters whose rows all use one layout. getView gets a recycled or new
 * CommonViewHolder for that layout and passes it, with the row's item, to the subclass's convert,
 * which binds the data. mDatas is shared by reference with the caller.
 */
package com.seltatro.wanzhou.conversation.utils.fzbaseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用layoutId布局，子类在convert里绑定数据
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private int mLayoutId;

    public CommonBaseAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItem for a row in that case.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Called on every bind, including for recycled rows, so it has to set every view it uses or
     * old values stay visible.
     */
    public abstract void convert(CommonViewHolder holder, T bean);
}
