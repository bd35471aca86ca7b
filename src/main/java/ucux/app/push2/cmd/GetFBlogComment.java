package ucux.app.push2.cmd;

import ucux.app.push.BatchProcessor;
import ucux.app.push2.BatchCommand;

/**
 *批量处理圈子新评论推送
 *<p/>
 * Marks the pending pushes Sending, read as unread circle comments, and posts one new-comment event.
 */
public class GetFBlogComment extends BatchCommand {
    @Override
    public void execute() throws Exception {
        BatchProcessor.INSTANCE.processFblogCommentPushMsgs();
    }
}
