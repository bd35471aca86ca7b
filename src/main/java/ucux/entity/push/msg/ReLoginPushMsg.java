package ucux.entity.push.msg;

/**
 * Push payload: the account signed in on another device, when and on which one.
 */
public class ReLoginPushMsg {
    public String DevName;
    public String Time;
}
