/*
 * Fetches the splash-screen ad named by the push payload through OtherBiz.getADSync.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.biz.OtherBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.ADPushMsg;

/**
 * 开屏广告
 */
public class GetAD extends SingleCommand {

    public GetAD(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        ADPushMsg adMsg = FastJsonKt.toObject(pushMsg.getMsg(), ADPushMsg.class);
        // An ADID of 0 or less is skipped; a null parse result throws here and is saved as a
        // failure.
        if(adMsg.ADID > 0L) OtherBiz.getADSync(adMsg.ADID, true);
    }
}
