/*
 * Handles a friend-request push: it parses the friend payload, fetches the requester's data
 * through PushBiz by FUID, and updates the session list for one request.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;

/**
 *好友请求通知
 *<p/>
 */
public class BeFriend extends SingleCommand {

    public BeFriend(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // A null parse result makes the next line throw, and executeCmd saves that as a failure.
        UserFriendPushMsg pushFriend = FastJsonKt.toObject(pushMsg.getMsg(), UserFriendPushMsg.class);
        pushFriend.setPID(pushMsg.getPID());
        pushFriend.setUID(pushMsg.getUID());
        PushBiz.pushGetUserFriend(pushFriend.FUID);
        SessionBiz.instance().updateSessionByFriendRequest(pushMsg, 1);
    }
}
