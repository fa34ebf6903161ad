/*
 * Binds each politics-home item into its row: title, a status label coloured by its value, read
 * count, reply count and creation time.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.seltatro.wanzhou.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.seltatro.wanzhou.dataclass.PoliticsHomeVo;

import java.util.List;

/**
 * 政务资讯主界面适配器
 */

public class PoliticsHomeAdapter extends CommonBaseAdapter<PoliticsHomeVo> {
    public PoliticsHomeAdapter(Context context, List<PoliticsHomeVo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, PoliticsHomeVo bean) {
        holder.setText(R.id.politics_home_title, bean.getTitle());
        // Only the exact statuses 已回复, 已转交 and 已受理 get text and colour; any other value leaves the
        // status view untouched by this method. getStatus() must not return null, since equals is
        // called on it.
        if(bean.getStatus().equals("已回复")){
            holder.setText(R.id.plitics_home_status, bean.getStatus(), R.color.plitics_status_replied);
        }
        else if((bean.getStatus().equals("已转交"))){
            holder.setText(R.id.plitics_home_status,bean.getStatus(),R.color.plitics_status_forwarded);
        }
        else if((bean.getStatus().equals("已受理"))){
            holder.setText(R.id.plitics_home_status,bean.getStatus(),R.color.plitics_status_accepted);
        }
        // setText is chainable, so the read count, reply count and time are set in one statement.
        holder  .setText(R.id.plitics_home_read_count, bean.getViewCount())
                .setText(R.id.plitics_home_coment_count, bean.getReplyCount())
                .setText(R.id.pliticts_home_times, bean.getCreateTime());
    }
}
