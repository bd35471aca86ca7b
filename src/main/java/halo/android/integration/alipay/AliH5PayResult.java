package halo.android.integration.alipay;

/**
 * Outcome of an Alipay H5 payment: the result code and the page to go back to (may be empty).
 */
public class AliH5PayResult {
    private final String resultCode;
    private final String returnUrl;

    public AliH5PayResult(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
