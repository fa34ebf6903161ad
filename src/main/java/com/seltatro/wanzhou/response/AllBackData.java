/*
 * Generic server reply read by Gson: a numeric status code and a message.
 */
package com.seltatro.wanzhou.response;

import com.google.gson.annotations.Expose;

/**
 * 通用返回：code为0时成功，message为提示信息
 */
public class AllBackData {
    @Expose
    public int code;
    @Expose
    public String message;
}
