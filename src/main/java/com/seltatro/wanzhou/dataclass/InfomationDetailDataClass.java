/*
 * Response whose data carries only replyCount as a string, filled through DataClass parsing.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 业务详情（评论数）
 */
public class InfomationDetailDataClass extends DataClass {

    public static class InfomationDetailData {
        @Expose
        public String replyCount;
    }

    @Expose
    public InfomationDetailData data;
}
