package ucux.app.push2.cmd;

import ucux.app.push.BatchProcessor;
import ucux.app.push2.BatchCommand;

/**
 *批量处理圈子新主题推送
 *<p/>
 * Marks the pending pushes Sending, read by BasePushMsgBiz.hasNewMainTopic, and posts one main-topic event.
 */
public class GetRoomMainTopic extends BatchCommand {
    @Override
    public void execute() throws Exception {
        BatchProcessor.INSTANCE.processFblogPushMsgs();
    }
}
