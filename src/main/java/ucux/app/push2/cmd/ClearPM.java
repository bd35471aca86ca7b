/*
 * Deletes every conversation in the Easemob chat manager on command; exceptions reach executeCmd,
 * which saves the push as failed.
 */
package ucux.app.push2.cmd;

import com.easemob.chat.EMChatManager;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

/**
 *清空所有环信聊天消息
 *<p/>
 */
public class ClearPM extends SingleCommand {

    public ClearPM(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        EMChatManager.getInstance().deleteAllConversation();
    }
}
