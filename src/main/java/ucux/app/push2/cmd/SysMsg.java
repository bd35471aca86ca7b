/*
 * Updates the session list from this system-message push itself, counting it as one message.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class SysMsg extends SingleCommand {
    public SysMsg(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        SessionBiz.updateSessionBySysMsg(this.pushMsg,1);
    }
}
