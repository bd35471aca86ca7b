package ucux.entity.push.msg;

/**
 * Push payload: a public-account message to fetch, with its account, the account's version and
 * whether its session data (SD) changed.
 */
public class MPPushMsg {
    public long MsgID;
    public long MPActID;
    public int Ver;
    public int SD;
}
