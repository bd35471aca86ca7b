package ucux.entity.push.msg;

/**
 * Push payload: a tip to show.
 */
public class ToastPushMsg {
    public String Tips;
}
