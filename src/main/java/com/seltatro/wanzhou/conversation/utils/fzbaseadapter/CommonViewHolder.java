/*
 * Wraps one inflated row view and caches its child views by id, so repeated binds skip
 * findViewById. The holder stores itself as the row's tag, which is how get finds it again when
 * the row is recycled. The setText helpers return the holder so calls can be chained.
 */
package com.seltatro.wanzhou.conversation.utils.fzbaseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder：按id缓存行内控件
 */
public class CommonViewHolder {
    /**
     * Keyed by view id. An id missing from the layout is stored as null, so it is looked up again
     * on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private final View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        // A recycled row has to come from this class, because its tag is cast straight to the
        // holder; it is assumed to use the same layout.
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller's assignment.
        return (V) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 设置文字和文字颜色（颜色资源id） */
    public CommonViewHolder setText(int viewId, String text, int colorResId) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // colorResId is a color resource id, not a color value; it is resolved through the
        // context's resources.
        tv.setTextColor(mContext.getResources().getColor(colorResId));
        return this;
    }
}
