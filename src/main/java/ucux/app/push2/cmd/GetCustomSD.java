/*
 * Resyncs the user's custom app entries: it fetches the list from OtherApi, stores it through
 * SessionBiz, and notifies the UI.
 */
package ucux.app.push2.cmd;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.BasePushMsg;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.OtherApi;

/**
 * 同步自定义应用
 *<p/>
 */
public class GetCustomSD extends SingleCommand {

    public GetCustomSD(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        OtherApi.getCustomAppSdListAsync()
                .map(new Func1<List<AppSD>, List<AppSD>>() {
                    @Override
                    public List<AppSD> call(List<AppSD> appSDs) {
                        // Returns null because the subscriber below ignores the mapped value.
                        SessionBiz.insertOrReplaceCustomAppSDsAndNotifyUIChange(appSDs,true);
                        return null;
                    }
                }).compose(new ApiScheduler<>())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
