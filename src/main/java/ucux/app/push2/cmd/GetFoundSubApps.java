/*
 * Syncs found sub-apps through SubAppBiz.syncFoundSubApps, passing true; exceptions are recorded
 * as a failure by executeCmd.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

/**
 * 同步广场子应用
 *<p/>
 */
public class GetFoundSubApps extends SingleCommand {

    public GetFoundSubApps(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        SubAppBiz.syncFoundSubApps(true);
    }
}
