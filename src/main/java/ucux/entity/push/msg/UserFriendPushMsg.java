package ucux.entity.push.msg;

import ucux.entity.common.BasePushMsg;

/**
 * Push payload: a friend.
 */
public class UserFriendPushMsg extends BasePushMsg {
    public long FUID;
}
