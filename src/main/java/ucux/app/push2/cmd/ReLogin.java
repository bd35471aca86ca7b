/*
 * Ignores the payload and posts a relogin event through EventCenter.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.EventCenter;

public class ReLogin extends SingleCommand {

    public ReLogin(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        EventCenter.OtherEvent.postRelogin();
    }
}
