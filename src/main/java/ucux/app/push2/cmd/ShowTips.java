/*
 * Parses a toast payload and shows its Tips text as a toast by posting to the application's
 * handler, so the toast is shown on that handler's thread whatever thread execute runs on.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.app.utils.AppUtil;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.ToastPushMsg;

public class ShowTips extends SingleCommand {

    public ShowTips(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        final ToastPushMsg toastMsg= FastJsonKt.toObject(pushMsg.getMsg(),ToastPushMsg.class);
        UXApp.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while showing the toast is swallowed inside the runnable, so
                    // it never reaches the handler's thread.
                    AppUtil.showTostMsg(UXApp.instance(), toastMsg.Tips);
                }catch (Exception ignored){

                }
            }
        });
    }
}
