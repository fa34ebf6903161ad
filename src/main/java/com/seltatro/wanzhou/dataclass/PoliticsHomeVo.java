/*
 * Read-only item in the government news list: title, status, view count, reply count and creation
 * time. Every value is kept as a string, and without setters the fields can only be filled
 * reflectively.
 */
package com.seltatro.wanzhou.dataclass;

/**
 * 政务资讯列表的一条
 */
public class PoliticsHomeVo {
    private String title;
    private String status;
    private String viewCount;
    private String replyCount;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
