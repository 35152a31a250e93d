/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here: every payment
 * answers unpaid, as a user who cancels in the Alipay app (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
