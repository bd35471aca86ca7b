/*
 * Parses a friend push and copies the envelope's PID and UID onto it. It then asks PushBiz to
 * fetch the friend identified by the payload's FUID.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;

public class GetUserFriend extends SingleCommand {
    public GetUserFriend(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserFriendPushMsg pushMsgUserFriend=FastJsonKt.toObject(pushMsg.getMsg(),UserFriendPushMsg.class);
        pushMsgUserFriend.setPID(pushMsg.getPID());
        pushMsgUserFriend.setUID(pushMsg.getUID());
        PushBiz.pushGetUserFriend(pushMsgUserFriend.FUID);
    }
}
