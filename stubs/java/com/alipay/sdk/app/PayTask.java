// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves. There is no
// payment service behind it: an Alipay H5 payment page is taken over and answered, on a worker
// thread as the SDK does, as not paid (result code "6001", no page to return to); any other url is
// left to the caller.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** Result code of a payment that was not made. */
    public static final String RESULT_NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * @return whether the url is an Alipay payment page (and so was taken over)
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                H5PayResultModel result = new H5PayResultModel();
                result.setResultCode(RESULT_NOT_PAID);
                callback.onPayResult(result);
            }
        }).start();
        return true;
    }
}
