/*
 * Wipes all app data on command, then posts a relogin event through EventCenter; if the clear
 * throws, the event is never posted.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.app.v4.activitys.sys.ClearCacheActivity;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.EventCenter;

/**
 *全量清空数据
 *<p/>
 */
public class ClearAll extends SingleCommand {

    public ClearAll(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        ClearCacheActivity.clearAllData();
        EventCenter.OtherEvent.postRelogin();
    }
}
