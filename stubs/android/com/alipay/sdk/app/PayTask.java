// Stand-in for the Alipay SDK com.alipay.sdk.app.PayTask (app payment). No network, no wallet: it answers
// resultStatus "6001" (user cancelled), unless test code has set testPaid, then "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Only test code sets this: true makes every payment answer paid. */
    public static boolean testPaid;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real one, so call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testPaid ? "9000" : "6001");
        result.put("memo", testPaid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
