package halo.android.integration.wx;

/**
 * WeChat is not installed on this device, so no request can be sent to it.
 */
public class WxNotInstalledException extends Exception {

    public WxNotInstalledException() {
        super("WeChat is not installed");
    }
}
