/*
 * Refreshes one group: it parses the group payload, copies the push's PID and UID onto it, and
 * asks PushBiz to fetch that group by GID asynchronously.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.PushBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GroupPushMsg;

/**
 * 同步单个帮派接口
 * <p/>
 *
 */
public class GetGroup extends SingleCommand {

    public GetGroup(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // A null parse result throws on the next line, and executeCmd saves the push as failed.
        GroupPushMsg groupPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), GroupPushMsg.class);
        groupPushMsg.setPID(pushMsg.getPID());
        groupPushMsg.setUID(pushMsg.getUID());
        PushBiz.pushGetGroupAsync(groupPushMsg.getGID());
    }

}
