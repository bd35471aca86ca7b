/*
 * Handles a permission-change push command by calling OtherBiz.getGroupPermissionSync; the push
 * message itself is never read.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.OtherBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class UserInfoPerChg extends SingleCommand {

    public UserInfoPerChg(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        OtherBiz.getGroupPermissionSync();
    }
}
