/* Stand-in for the unserved Alipay pay SDK (com.alipay.sdk): a billing stand-in that never charges; the answer is "6001" (cancelled) unless a test sets it. */
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultStatus;

    public PayTask(Activity activity) { }

    public static void setNextResultStatus(String resultStatus) { nextResultStatus = resultStatus; }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        nextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
