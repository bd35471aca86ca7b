/*
 * Handles a member-change push command in two steps. It parses the JSON payload into a
 * MemberPushMsg, copies the outer message's PID and UID onto it, and runs the member-change logic
 * synchronously for its group. It then starts an asynchronous request for the custom app list and
 * stores the result, ignoring both the emitted value and any error.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.List;

import rx.functions.Actions;
import rx.functions.Func1;

import ucux.app.biz.PushBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MemberPushMsg;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.OtherApi;

/**
 * Description: 人员成员变动消息
 */
public class UserMemberChg extends SingleCommand {

    public UserMemberChg(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        MemberPushMsg mPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), MemberPushMsg.class);
        mPushMsg.setPID(pushMsg.getPID());
        mPushMsg.setUID(pushMsg.getUID());
        PushBiz.pushUserMemberChangeSync(mPushMsg.GID, true, pushMsg, false);
        //更新自定义应用列表
        OtherApi.getCustomAppSdListAsync()
                .map(new Func1<List<AppSD>, List<AppSD>>() {
                    @Override
                    public List<AppSD> call(List<AppSD> appSDs) {
                        SessionBiz.insertOrReplaceCustomAppSDsAndNotifyUIChange(appSDs, true);
                        // The list is already saved inside map, so passing null downstream does no
                        // harm, because the subscriber ignores every value.
                        return null;
                    }
                })
        .compose(new ApiScheduler<List<AppSD>>())
        .subscribe(Actions.empty(), Actions.empty());
    }
}
