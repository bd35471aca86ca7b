/*
 * Handles a group-file push command by passing the inherited push message to
 * SessionBiz.updateSessionByFilePush and does nothing else.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class UploadGroupFiles extends SingleCommand {

    public UploadGroupFiles(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        SessionBiz.updateSessionByFilePush(pushMsg);
    }
}
