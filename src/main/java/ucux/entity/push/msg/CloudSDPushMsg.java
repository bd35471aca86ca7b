package ucux.entity.push.msg;

/**
 * Push payload: a cloud session to refresh.
 */
public class CloudSDPushMsg {
    public long SDID;
}
