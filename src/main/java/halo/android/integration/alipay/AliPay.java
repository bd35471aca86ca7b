/*
 * Offers a url to Alipay's PayTask; when the SDK takes it as a payment page, its result is posted
 * to the main looper and reaches the callback there, otherwise the callback is told that the url
 * was not such a page.
 */
package halo.android.integration.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

/**
 * 支付宝网页支付拦截：支付宝的支付页交给支付宝 SDK 处理
 */
public class AliPay {

    public static void h5PayUrlIntercept(Activity activity, final String url, final AliH5PayCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        boolean intercepted = new PayTask(activity).payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayResult(new AliH5PayResult(result.getResultCode(), result.getReturnUrl()));
                    }
                });
            }
        });
        if (!intercepted) {
            // Called at once on the caller's thread, not posted, unlike the pay result.
            callback.onNotAliH5PayResult(url);
        }
    }
}
