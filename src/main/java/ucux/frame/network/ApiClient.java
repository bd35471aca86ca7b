package ucux.frame.network;

import ms.frame.network.MSApiClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import ucux.mgr.cache.AppDataCache;

/**
 * 网络请求客户端：the Retrofit of the app's REST services. Its base address is the one of the
 * current environment (AppDataCache's AppEnv, the login screen's custom address included);
 * clearAllApi drops the client so the next request reads the address again.
 */
public class ApiClient extends MSApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    @Override
    public String getBaseUrl() {
        return AppDataCache.instance().getBaseUrl();
    }

    @Override
    public long getTimeOut() {
        return ApiConfig.API_TIME_OUT;
    }

    @Override
    public TimeUnit getTimeOutUnit() {
        return ApiConfig.API_TIME_OUT_UNIT;
    }

    /**
     * Each request carries the signed-in token and the cloud id as headers.
     */
    @Override
    protected OkHttpClient.Builder createOkhttpClientBuilder() {
        return super.createOkhttpClientBuilder()
                .readTimeout(getTimeOut(), getTimeOutUnit())
                .writeTimeout(getTimeOut(), getTimeOutUnit())
                .addInterceptor(new AuthTokenInterceptor())
                .retryOnConnectionFailure(true);
    }

    @Override
    protected Converter.Factory createJsonConverter() {
        return FastJsonConverterFactory.create();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = createOkHttpClient();
        }
        return mOkHttpClient;
    }

    @Override
    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = createRetrofit(getOkHttpClient(), getBaseUrl());
        }
        return mRetrofit;
    }

    /**
     * Forgets the client and its Retrofit; the services made from them are dropped by their
     * owners (IUxDelegate.clearApiService).
     */
    public synchronized void clearAllApi() {
        mRetrofit = null;
        mOkHttpClient = null;
    }
}
