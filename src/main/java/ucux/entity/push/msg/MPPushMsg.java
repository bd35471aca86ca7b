package ucux.entity.push.msg;

/**
 * Push payload: a public-account message to fetch.
 */
public class MPPushMsg {
    public long MsgID;
}
