package ucux.entity.push.msg;

import ucux.entity.common.BasePushMsg;

/**
 * Push payload about the user (the user id is BasePushMsg's).
 */
public class UserPushMsg extends BasePushMsg {
}
