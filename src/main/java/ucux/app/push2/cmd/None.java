/*
 * A command whose execute does nothing, so dispatching it consumes the push with no effect.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class None extends SingleCommand {
    public None(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {

    }
}
