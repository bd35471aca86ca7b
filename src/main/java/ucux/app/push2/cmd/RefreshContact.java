/*
 * Starts a reload of contact data through the shared ReloadContactDataRunnalbe instance, passing
 * null as the request argument and ignoring the payload.
 */
package ucux.app.push2.cmd;

import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class RefreshContact extends SingleCommand {

    public RefreshContact(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        ReloadContactDataRunnalbe.instance().startRequest(null);
    }
}
