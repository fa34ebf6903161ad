// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): no payment is possible here,
// so payV2 always answers "unpaid" (resultStatus 6001, the user left the pay flow).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
