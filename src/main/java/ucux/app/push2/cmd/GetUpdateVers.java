/*
 * Fetches the latest version info from the server, caches it, and compares the installed version
 * name against the current and minimum versions. An older build raises a force-update or a
 * suggest-update event, and a build that is not older posts nothing.
 */
package ucux.app.push2.cmd;

import com.fenrovio.android.util.Util_apkKt;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.BasePushMsg;
import ucux.frame.api.BaseApi;
import ucux.frame.biz.CommonBiz;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;


public class GetUpdateVers extends SingleCommand {
    public GetUpdateVers(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        // toBlocking().first() makes execute wait for the single VersionInfo emitted on the
        // schedulers that ApiScheduler applies.
        VersionInfo ver = BaseApi.getUpdateVersAsync().compose(new ApiScheduler<VersionInfo>()).toBlocking().first();
        AppDataCache.instance().setUpdateVer(ver, true);
        String newVerStr = ver.getCurAppVer();
        String minVerStr = ver.getMinAppVer();
        String curVersionName = Util_apkKt.getVersionName(UXApp.instance());
        // Versions are compared part by part, numerically where both parts are digits.
        int compareValue = CommonBiz.compareVersionNames(curVersionName, newVerStr);
        // With 2.3.0 installed, 2.5.0 current and 2.4.0 minimum, both comparisons are below 0, so
        // force is posted; with a minimum of 2.2.0, suggest is posted.
        if (compareValue < 0) {
            // 低于最低版本时强制更新，否则建议更新
            int compareMinValue = CommonBiz.compareVersionNames(curVersionName, minVerStr);
            if (compareMinValue < 0)
            {
                EventCenter.OtherEvent.postForceVersion(ver);
            } else
            {
                EventCenter.OtherEvent.postSuggestVersion(ver);
            }
        }
    }
}
