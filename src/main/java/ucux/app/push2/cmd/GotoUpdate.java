/*
 * Ignores the payload and posts an event through EventCenter to open the update screen.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.EventCenter;

public class GotoUpdate extends SingleCommand {

    public GotoUpdate(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        EventCenter.OtherEvent.postGoUpdateActivity();
    }
}
