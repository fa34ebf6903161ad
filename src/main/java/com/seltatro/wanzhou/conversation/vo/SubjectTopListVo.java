/*
 * One topic in a topic list. It is serializable so it can be passed as an intent extra to the
 * detail screen.
 */
package com.seltatro.wanzhou.conversation.vo;

import java.io.Serializable;

/**
 * 话题列表的一条（我的话题）
 */
public class SubjectTopListVo implements Serializable {
    private int id;
    private String name;
    private String createTimeStr;
    /**
     * Kept as text. The detail screen appends a suffix for display, and the setter lets a list put
     * in a fresher count.
     */
    private String replyCount;
    private String listImageUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }
}
