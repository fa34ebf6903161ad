/*
 * List adapter set up with a layout id, a holder class and a callback. Each new row is inflated
 * and gets a fresh holder, whose view fields BaseActivity.initComponents fills; the holder is kept
 * as the row's tag, and recycled rows reuse it. All binding is left to the callback.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltatro.wanzhou.activity.BaseActivity;

import java.util.List;

/**
 * 通用列表适配器：按布局生成行，控件按字段名注入holder，由回调填充内容
 */
public class CommonAdapter extends BaseAdapter {

    /** 填充一行 */
    public interface HandleCallBack {
        void handle(int position, View convertView, ViewGroup parent, Object holder, Object item);
    }

    private final Context context;
    private final List data;
    private final int layoutId;
    private final Class holderClass;
    private final HandleCallBack callBack;

    public CommonAdapter(Context context, List data, int layoutId, Class holderClass, HandleCallBack callBack) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.holderClass = holderClass;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            try {
                // The holder class needs a no-argument constructor that reflection can reach; any
                // failure is rethrown unchecked.
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            BaseActivity.initComponents(context, convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // Without a callback, rows stay exactly as inflated.
        if (callBack != null) {
            callBack.handle(position, convertView, parent, holder, data.get(position));
        }
        return convertView;
    }
}
