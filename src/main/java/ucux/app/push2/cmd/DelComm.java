/*
 * Accepts comment-deletion pushes with an empty execute, so they are only recorded as Sending and
 * then Success.
 */
package ucux.app.push2.cmd;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

/**
 *删除评论，
 *<p/>
 */
public class DelComm extends SingleCommand {

    public DelComm(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
    }
}
