/*
 * Parses the group payload, stamps it with the push's PID and UID, and hands the whole message to
 * PushBiz.pushGetGroupsAsync, whereas GetGroup passes only the GID.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GroupPushMsg;

/**
 * 同步帮派接口
 * <p/>
 *
 */
public class GetGroups extends SingleCommand {

    public GetGroups(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        GroupPushMsg groupPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), GroupPushMsg.class);
        groupPushMsg.setPID(pushMsg.getPID());
        groupPushMsg.setUID(pushMsg.getUID());
        PushBiz.pushGetGroupsAsync(groupPushMsg);
    }
}
