/*
 * Re-syncs the user's saved sub-apps through SubAppBiz when this push arrives, without reading its
 * payload.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class GetUserSubApps extends SingleCommand {

    public GetUserSubApps(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        SubAppBiz.syncUserSavedSubApps(true);
    }
}
