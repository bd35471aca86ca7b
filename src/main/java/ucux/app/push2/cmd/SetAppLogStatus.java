/*
 * Parses an app-log setting from the push payload and hands the whole object to the application
 * instance, which switches logging according to it.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.AppLogMsg;

public class SetAppLogStatus extends SingleCommand {
    public SetAppLogStatus(BasePushMsg pushMsg) {
        super(pushMsg);
    }
    @Override
    public void execute() throws Exception {
        AppLogMsg logMsg = FastJsonKt.toObject(pushMsg.getMsg(), AppLogMsg.class);
        UXApp.instance().setLogEnable(logMsg);
    }
}
