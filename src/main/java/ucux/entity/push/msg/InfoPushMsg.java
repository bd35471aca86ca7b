package ucux.entity.push.msg;

/**
 * Push payload: a notice of a group.
 */
public class InfoPushMsg {
    public long GID;
    public long InfoID;
}
