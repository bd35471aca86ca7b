package halo.android.integration.qq.model;

/**
 * Error of a QQ call: code, message and detail as the QQ SDK reports them.
 */
public class QQApiResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public QQApiResult(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
