package ucux.entity.push.msg;

/**
 * Push payload: a comment left in a class space or circle.
 */
public class RoomCommentPushMsg {
    public long GID;
    public long RoomID;
    public String CommUName;
}
