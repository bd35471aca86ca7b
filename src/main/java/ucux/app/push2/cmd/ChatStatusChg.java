/*
 * Accepts chat-status pushes with an empty execute, so executeCmd only records them as Sending and
 * then Success.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

/**
 *发消息或者禁言状态变化,当前不做处理
 *<p/>
 */
public class ChatStatusChg extends SingleCommand {

    public ChatStatusChg(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception{
    }
}
