/*
 * Syncs saved group sub-apps with a group ID of 0L, whereas GetGrpSubAppsByGID passes the GID from
 * the push payload.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

/**
 * 同步所有帮派子应用
 *<p/>
 */
public class GetGrpSubApps extends SingleCommand {

    public GetGrpSubApps(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        SubAppBiz.syncGrpSavedSubApps(0L, true);
    }
}
