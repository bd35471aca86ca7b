package ucux.app.push2.cmd;

import ucux.app.push.BatchProcessor;
import ucux.app.push2.BatchCommand;

/**
 *批量处理新鲜事的新评论推送
 *<p/>
 * Marks the pending pushes Sending, read as unread comments of their group, and tells each group.
 */
public class AddComm extends BatchCommand {
    @Override
    public void execute() throws Exception {
        BatchProcessor.INSTANCE.processInfoCommentPushMsgs();
    }
}
