/*
 * Parses a room push and reloads that room synchronously through FBlogBiz by its RoomID, passing
 * true as the second argument.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.FBlogBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.RoomPushMsg;

public class GetRoom extends SingleCommand {
    public GetRoom(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        RoomPushMsg uMsg = FastJsonKt.toObject(pushMsg.getMsg(), RoomPushMsg.class);
        FBlogBiz.getRoomSync(uMsg.RoomID, true);
    }
}
