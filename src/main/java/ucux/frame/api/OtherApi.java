/*
 * Wraps the ext endpoints as static RxJava calls, passing the literal segments "ext" and "v3" on
 * each call instead of constants. checkService lazily builds OtherService from ApiClient's
 * Retrofit instance. Most calls unwrap the response through ApiCheckResultFunc.
 * doSystemCommandAsync returns the raw ApiResult instead, and getHomeWebPage also caches what it
 * receives.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import ucux.frame.network.ApiResult;
import ucux.entity.base.FloatSetting;
import ucux.entity.common.HomeWebPage;
import ucux.entity.common.diplaytmp.UserExtraDetail;
import ucux.entity.relation.contact.GroupDetail;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.impl.OtherService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

/**
 * 外部相关的接口
 */
public class OtherApi {
    public static OtherService service;

    /**
     * Private here, unlike the other api classes, so only this class's own methods trigger
     * creation.
     */
    private static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit().create(OtherService.class);
        }
    }

    public static Observable<List<AppSD>> getCustomAppSdListAsync() {
        checkService();
        // Uses the no-argument ApiCheckResultFunc rather than the RET_DEF_HANDLER form.
        return service.getCustomSds("ext", "v3")
                .flatMap(new ApiCheckResultFunc());
    }

    public static Observable<ApiResult<Object>> doSystemCommandAsync(String action, String param) {
        checkService();
        // No ApiCheckResultFunc step: the caller receives the ApiResult wrapper itself and has to
        // inspect it.
        return service.doSystemCommand("ext", "v3", action, param);
    }

    public static Observable<HomeWebPage> getHomeWebPage() {
        checkService();
        return service.getHomeWebPage("ext", "v3")
                .flatMap(new ApiCheckResultFunc())
                .doOnNext(new Action1<HomeWebPage>() {
                    @Override
                    public void call(HomeWebPage homeWebPage) {
                        UserCache.saveHomeWebPage(AppDataCache.instance().getUID(), homeWebPage);
                    }
                });
    }

    public static Observable<GroupDetail> getGroupInfo(long gid) {
        checkService();
        return service.getGroupInfo("ext", "v3", gid)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<FloatSetting> getSysFloatSetting(int scene) {
        checkService();
        return service.getSysFloatSetting("ext", "v3", scene).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<List<UserExtraDetail>> getUserExtraDetail(long uid) {
        checkService();
        return service.getUserExtraDetail("ext","v3",uid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
