package ucux.entity.push.msg;

/**
 * Push payload: the sub-apps of a group changed.
 */
public class GrpSubAppMsg {
    public long GID;
}
