package ucux.entity.base;

/**
 * The WeChat pay request of a PayOrderSign.
 */
public class WxPayOrderSign {
    public String WxAppID;
    public String WxMchID;
    public String WxPrePayID;
    public String WxPackage;
    public String WxNonceStr;
    public String TimeStamp;
    public String WxSign;
}
