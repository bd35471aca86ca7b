package ucux.entity.push.msg;

/**
 * Push payload: a comment on a notice.
 */
public class InfoCommPushMsg {
    public long GID;
    public long RoomID;
    public long InfoID;
    /** 留言人的名字 */
    public String name;
}
