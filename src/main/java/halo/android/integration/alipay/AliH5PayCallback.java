package halo.android.integration.alipay;

/**
 * Told on the main thread: the outcome of an Alipay payment page, or that the url was no such
 * page.
 */
public interface AliH5PayCallback {
    void onPayResult(AliH5PayResult payResult);

    void onNotAliH5PayResult(String url);
}
