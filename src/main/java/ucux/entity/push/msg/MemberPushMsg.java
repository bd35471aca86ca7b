package ucux.entity.push.msg;

import ucux.entity.common.BasePushMsg;

/**
 * Push payload: a member of a group.
 */
public class MemberPushMsg extends BasePushMsg {
    public long GID;
    public long MID;
}
