/*
 * Reloads the room named by the payload's BID synchronously. When the envelope has a title, it
 * records a user-request session entry with count 1 through a new envelope that holds only that
 * title and the GetUserRequests command.
 */
package ucux.app.push2.cmd;

import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.FBlogBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.UserRequestMsg;
import ucux.enums.PushCmd;

//同意加入圈子时做的处理
public class RoomApplyPass extends SingleCommand {
    public RoomApplyPass(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        UserRequestMsg uMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserRequestMsg.class);
        // The request payload's BID is used here as the room ID.
        FBlogBiz.getRoomSync(uMsg.BID, true);
        String title = pushMsg.getTitle();
        if (!TextUtils.isEmpty(title)) {
            BasePushMsg temPushMsg = new BasePushMsg();
            temPushMsg.setTitle(title);
            temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
            SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
        }
    }
}
