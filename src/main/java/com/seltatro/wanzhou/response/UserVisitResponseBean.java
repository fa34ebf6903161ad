/*
 * Parsed session reply. BaseTools reads code, message and data.sessionId from it, then saves the
 * session id into the user row.
 */
package com.seltatro.wanzhou.response;

/**
 * userVisit.html 返回：code为0时成功
 */
public class UserVisitResponseBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /** 0:正常，1：禁用 */
        public int status;
        public String sessionId;
        public String phoneCode;
    }
}
