/*
 * Reloads advertisements synchronously through OtherBiz when this push arrives, without reading
 * its payload.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.OtherBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class RefreshAD extends SingleCommand {

    public RefreshAD(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        OtherBiz.refreshAdsSync();
    }
}
