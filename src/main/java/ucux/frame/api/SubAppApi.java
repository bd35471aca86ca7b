/*
 * Static asynchronous client for the sub-app, extension plugin and scene endpoints, returning each
 * request as an RxJava Observable from a SubAppService that Retrofit builds. Every method first
 * runs checkService, then calls the matching service method with PATH and VERSION as its first two
 * arguments, followed by its own parameters unchanged. The service Observable is flatMapped
 * through an ApiCheckResultFunc built with ApiConfig.RET_DEF_HANDLER, so callers receive an
 * Observable of the payload type. The static service field is the only shared state, and nothing
 * is subscribed here, so the caller subscribes and chooses threading.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.SubAppFullModel;
import ucux.entity.common.SubAppSaveUnion;
import ucux.frame.api.impl.SubAppService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class SubAppApi {

    /**
     * Sent as the first argument of every service call, ahead of VERSION, and every method in this
     * class uses the same pair.
     */
    static final String PATH = "public";
    static final String VERSION = "v3";
    /**
     * Public and non-final, so other code may assign its own SubAppService; checkService creates
     * one only while this is still null, so an instance assigned in advance is kept.
     */
    public static SubAppService service;

    /**
     * Retrofit's create builds the implementation from the annotations on SubAppService. Because
     * every public method calls this first, no caller has to initialise the class before using it.
     */
    private static void checkService() {
        if (service == null)
            service = ApiClient.getInstance().getRetrofit().create(SubAppService.class);
    }

    /**
     * 判断是否为受信任的地址
     */
    public static Observable<Boolean> isTrustUrlAsync(String hostUrl) {
        checkService();
        return service.isTrustHost(PATH, VERSION, hostUrl).flatMap(new
                ApiCheckResultFunc<Boolean>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取user整合的subApp数据
     */
    public static Observable<List<SubApp>> getUserForSelectedSubAppsAsync() {
        checkService();
        return service.getUserForSelectedSubApps(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取group整合的subApp数据
     */
    public static Observable<List<SubApp>> getGroupForSelectedSubAppsAsync(long gid) {
        checkService();
        return service.getGroupForSelectedSubApps(PATH, VERSION, gid).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 保存用户已选择subApp
     */
    public static Observable<List<SubApp>> saveUserSubAppsAsync(List<SubApp> subAppList) {
        checkService();
        return service.saveUserSubApps(PATH, VERSION, subAppList).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Unlike saveUserSubAppsAsync, this sends one SubAppSaveUnion body instead of a bare list, yet
     * it emits the same List of SubApp.
     */
    public static Observable<List<SubApp>> saveUserSubAppAndCatgsAsync(SubAppSaveUnion union) {
        checkService();
        return service.saveUserSubAppAndCatgs(PATH, VERSION, union).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 保存群选择
     */
    public static Observable<List<SubApp>> saveGroupSubAppsAsync(long gid, List<SubApp> subAppList) {
        checkService();
        return service.saveGroupSubApps(PATH, VERSION, gid, subAppList).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取扩展插件
     */
    public static Observable<List<ExtPlugin>> getExtPluginsAsync() {
        checkService();
        return service.getExtPlugins(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<List<ExtPlugin>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取所有场景
     */
    public static Observable<List<PlugScense>> getAllScensesAsync() {
        checkService();
        return service.getAllScenses(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<List<PlugScense>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取subApp详细信息
     */
    public static Observable<List<SubAppDetail>> getSubAppDetailAsync(long subAppID) {
        checkService();
        return service.getSubAppDetail(PATH, VERSION, subAppID).flatMap(new
                ApiCheckResultFunc<List<SubAppDetail>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取所有SUBAPP及扩展插件数据
     */
    public static Observable<SubAppFullModel> getAllSubAppAndExtPluginAsync() {
        checkService();
        // Emits one SubAppFullModel rather than a list, so sub-apps and extension plugins arrive
        // together in a single response.
        return service.getAllSubAppAndExtPlugin(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<SubAppFullModel>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取我的服务列表数据
     */
    public static Observable<List<SubApp>> getUserSavedSubAppsAsync() {
        checkService();
        return service.getUserSavedSubApps(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取群组应用数据
     */
    public static Observable<List<SubApp>> getGrpSavedSubAppsAsync(long gid) {
        checkService();
        return service.getGrpSavedSubApps(PATH, VERSION, gid).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取发现列表数据
     */
    public static Observable<List<SubApp>> getFoundSubAppsAsync() {
        checkService();
        return service.getFoundSubApps(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
    }
}
