/*
 * Deletes all messages held by XgConversation when the push arrives; any exception is recorded as
 * a failure by executeCmd.
 */
package ucux.app.push2.cmd;

import ucux.app.hxchat.XgConversation;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

/**
 *清空XgConversation中的所有消息
 *<p/>
 */
public class ClearMP extends SingleCommand {

    public ClearMP(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        XgConversation.deleteAllMsg();
    }
}
