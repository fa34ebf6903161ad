/*
 * Replaces PayTask.payV2 in tests that name this shadow in @Config, so the payment reports success
 * without the payment app; the answer echoes the order's own biz_content as the trade response.
 */
package com.seltatro.wanzhou.cart;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Test shadow: the payment SDK pays the order string it is given (resultStatus 9000 with its trade response). */
@Implements(PayTask.class)
public class PaidPayTask {

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Everything after biz_content= (12 characters) is parsed as one JSON object, so that
        // field must come last in the order string and hold raw JSON.
        JsonObject biz = JsonParser.parseString(orderInfo.substring(orderInfo.indexOf("biz_content=") + 12)).getAsJsonObject();
        JsonObject response = new JsonObject();
        response.add("alipay_trade_app_pay_response", biz);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "9000");
        result.put("result", response.toString());
        return result;
    }
}
