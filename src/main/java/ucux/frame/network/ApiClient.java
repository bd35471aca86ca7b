package ucux.frame.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import ucux.mgr.cache.AppDataCache;

/**
 * 网络请求客户端：the Retrofit of the app's REST services. Its base address is the one of the
 * current environment (AppDataCache's AppEnv, the login screen's custom address included);
 * clearAllApi drops the client so the next request reads the address again.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        String url = AppDataCache.instance().getBaseUrl();
        // Retrofit takes relative paths only against a base address ending in '/'.
        return url.endsWith("/") ? url : url + "/";
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(ApiConfig.API_TIME_OUT, ApiConfig.API_TIME_OUT_UNIT)
                    .readTimeout(ApiConfig.API_TIME_OUT, ApiConfig.API_TIME_OUT_UNIT)
                    .writeTimeout(ApiConfig.API_TIME_OUT, ApiConfig.API_TIME_OUT_UNIT)
                    .addInterceptor(new AuthTokenInterceptor())
                    .addInterceptor(logging)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return mOkHttpClient;
    }

    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(getOkHttpClient())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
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
