/*
 * Parses a sub-app tip payload and asks SubAppBiz to show the new-item tip for the sub-app ID it
 * carries.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.SubAppNewTipMsg;

public class ShowSubAppTipNew extends SingleCommand {
    public ShowSubAppTipNew(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        SubAppNewTipMsg newMsg= FastJsonKt.toObject(pushMsg.getMsg(),SubAppNewTipMsg.class);
        SubAppBiz.showSubAppNewTip(newMsg.getSubAppID());
    }
}
