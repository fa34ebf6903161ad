/*
 * Passes the content URI from a camera or picker result intent to a web page through
 * JavascriptInterfaceUtils, as a string.
 */
package com.seltatro.wanzhou.util;

import android.content.Context;
import android.content.Intent;

/**
 * 网页要的图片（拍照或从相册选择）交回网页
 */
public class UpPictureUtils {

    /** 拍照返回：照片地址交给网页 */
    public void callBackTackPhoto(Context context, Intent data, JavascriptInterfaceUtils jsUtils) {
        // With no intent or no data URI, the page gets no callback at all.
        if (data != null && data.getData() != null) {
            jsUtils.callBackJsFunction(data.getData().toString());
        }
    }

    /** 选图返回：图片地址交给网页 */
    public void callBackChoicePicture(Context context, Intent data, JavascriptInterfaceUtils jsUtils) {
        if (data != null && data.getData() != null) {
            jsUtils.callBackJsFunction(data.getData().toString());
        }
    }
}
