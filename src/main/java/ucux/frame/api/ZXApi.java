/*
 * Static asynchronous client for two endpoints under the "zx" path, emitting a ZiXunModule list
 * and an OSSConfig. Each method calls checkService, which uses Retrofit to create a ZXApiService
 * only while the static service is null. It then flatMaps the call through an ApiCheckResultFunc
 * with ApiConfig.RET_DEF_HANDLER.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.base.ZiXunModule;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.impl.ZXApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class ZXApi {

    /**
     * PATH, VERSION and checkService are protected, so subclasses in other packages can reuse them
     * along with the same service.
     */
    protected static final String PATH = "zx";
    protected static final String VERSION = "v3";
    public static ZXApiService service;

    protected static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit().create(ZXApiService.class);
        }
    }

    /**
     * 获取资讯模块
     */
    public static Observable<List<ZiXunModule>> getZiXunModules() {
        checkService();
        return service.getZiXunModules(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<List<ZiXunModule>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<OSSConfig> getOSSAccessToken() {
        checkService();
        return service.getOSSAccessToken(PATH, VERSION).flatMap(new
                ApiCheckResultFunc<OSSConfig>(ApiConfig.RET_DEF_HANDLER));
    }
}
