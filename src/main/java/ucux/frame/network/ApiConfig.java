package ucux.frame.network;

import java.util.concurrent.TimeUnit;

import ucux.frame.delegate.DelegateManager;

/**
 * Settings of the app's API client and the meaning of the Ret codes in the server's ApiResult.
 */
public class ApiConfig {

    /** 请求成功 */
    public static final int RET_SUCCESS = 0;
    /** 凭证失效，需重新登录 */
    public static final int RET_TOKEN_INVALID = 2;
    /** 服务器维护中 */
    public static final int RET_SERVER_MAINTAIN = 3;

    public static final long API_TIME_OUT = 30L;
    public static final TimeUnit API_TIME_OUT_UNIT = TimeUnit.SECONDS;

    /**
     * Default handling of results that concern the whole app: an invalid token or a server under
     * maintenance is passed on to the app through DelegateManager.
     */
    public static final IApiTokenInvalidateListener RET_DEF_HANDLER = new IApiTokenInvalidateListener() {
        @Override
        public void onApiTokenInvalidate(ApiResult apiResult) {
            DelegateManager.instance().onTokenInvalidate(apiResult);
        }

        @Override
        public void onServerMaintain(ApiResult apiResult) {
            DelegateManager.instance().onServerMaintain(apiResult);
        }
    };
}
