package ucux.app.push2.cmd;

import ucux.app.push.BatchProcessor;
import ucux.app.push2.BatchCommand;

/**
 *批量处理新鲜事推送
 *<p/>
 * Marks the pending pushes Sending, read as unread news of their group, and tells each group.
 */
public class GetInfo extends BatchCommand {
    @Override
    public void execute() throws Exception {
        BatchProcessor.INSTANCE.processInfoPushMsgs();
    }
}
