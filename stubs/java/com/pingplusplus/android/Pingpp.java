package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

/**
 * Stand-in for the Ping++ payment SDK (a billing service, not rebuilt here). createPayment takes no money:
 * it answers the activity with REQUEST_CODE_PAYMENT and the pay_result "fail" (unpaid). Only a test's own
 * call to answerWith may make it answer otherwise.
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;
    private static String answer = "fail";

    public static void answerWith(String payResult) {
        answer = payResult;
    }

    public static void createPayment(Activity activity, String charge) {
        Intent data = new Intent();
        data.putExtra("pay_result", answer);
        data.putExtra("error_msg", "fail".equals(answer) ? "unpaid: no payment service here" : "");
        data.putExtra("extra_msg", "");
        activity.runOnUiThread(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
