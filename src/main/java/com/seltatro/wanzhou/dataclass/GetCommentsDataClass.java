/*
 * Holds the fields of one reply. None is marked @Expose, so DataClass's Expose-only parsing would
 * not fill them.
 */
package com.seltatro.wanzhou.dataclass;

/**
 * 评论
 */
public class GetCommentsDataClass extends DataClass {

    public static class CommentsInfo {
        public String replyId;
        public String userName;
        public String userId;
    }
}
