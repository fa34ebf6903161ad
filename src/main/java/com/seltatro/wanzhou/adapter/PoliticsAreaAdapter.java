/*
 * Fills each politics-area row, via the shared base adapter, with only the item's name, shown in
 * the name text view of the layout given to the constructor.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.seltatro.wanzhou.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.seltatro.wanzhou.dataclass.PoliticsAreaVo;

import java.util.List;

/**
 * 政务资讯栏目适配器
 */

public class PoliticsAreaAdapter extends CommonBaseAdapter<PoliticsAreaVo> {
    public PoliticsAreaAdapter(Context context, List<PoliticsAreaVo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, PoliticsAreaVo bean) {

        holder.setText(R.id.politics_area_item_tv_name, bean.getName());
    }
}
