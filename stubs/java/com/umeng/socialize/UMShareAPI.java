// Stand-in for the UMeng share SDK's com.umeng.socialize.UMShareAPI (no registry serves it).
// Only the members the app calls; sharing itself is not rebuilt, so share results are ignored.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** 分享界面的返回结果：没有分享，忽略 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
