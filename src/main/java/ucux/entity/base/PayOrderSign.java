package ucux.entity.base;

/**
 * A signed payment order: the app's payment id, the payment channel (1 WeChat) and the channel's
 * signed request as JSON.
 */
public class PayOrderSign {
    public long UxPayID;
    public int PayType;
    public String Sign;
}
