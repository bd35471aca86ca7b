package ucux.entity.push.msg;

/**
 * Push payload: new files in a group's file cabinet.
 */
public class GroupFileMsg {
    public long GID;
}
