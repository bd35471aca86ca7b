/*
 * Forces a logout whose message depends on what the payload supplies. No payload or no device name
 * gives the generic text, a device name alone names the device, and a device name plus a time
 * names both.
 */
package ucux.app.push2.cmd;

import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.App;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.ReLoginPushMsg;

public class LogOff extends SingleCommand {

    public LogOff(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        // The empty check comes before parsing, so the generic message never touches JSON.
        if (TextUtils.isEmpty(pushMsg.getMsg())) {
            App.Companion.getInstance().logoutForTokenInvalid("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。",true);
        }
        else {
            ReLoginPushMsg msg= FastJsonKt.toObject(pushMsg.getMsg(),ReLoginPushMsg.class);
            if (TextUtils.isEmpty(msg.DevName)) {
                App.Companion.getInstance().logoutForTokenInvalid("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。",true);
            }
            else {
                if (TextUtils.isEmpty(msg.Time)) {
                    // For example, DevName "Pad" with no Time yields the text that names device
                    // 'Pad' but gives no time.
                    App.Companion.getInstance().logoutForTokenInvalid(String.format("当前账号已在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。", msg.DevName),true);

                }
                else {
                    App.Companion.getInstance().logoutForTokenInvalid(String.format("当前账号已于%s在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。", msg.Time, msg.DevName),true);
                }
            }
        }
    }
}
