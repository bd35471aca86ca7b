/*
 * Syncs the saved sub-apps of the one group named in the payload, through the same SubAppBiz
 * method that GetGrpSubApps calls with 0L.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.SubAppBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.GrpSubAppMsg;

/**
 * 同步当前帮派子应用
 *<p/>
 */
public class GetGrpSubAppsByGID extends SingleCommand {

    public GetGrpSubAppsByGID(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        GrpSubAppMsg grpAppMsg = FastJsonKt.toObject(pushMsg.getMsg(), GrpSubAppMsg.class);
        // A null parse result throws here and is recorded as a failure.
        SubAppBiz.syncGrpSavedSubApps(grpAppMsg.GID,true);
    }
}
