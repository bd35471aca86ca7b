/*
 * Gives subclasses a ready OkHttp and Retrofit setup. The client gets a connect timeout and the
 * logging interceptor, and Retrofit gets the subclass's json converter and RxJava call adapter. A
 * subclass can override the timeout, the builder or the client, but must supply the base url, the
 * converter and the Retrofit it keeps.
 */
package ms.frame.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Base of an API client: a subclass names its base url, timeout and json converter, and keeps
 * the Retrofit it builds with createRetrofit(createOkHttpClient(), getBaseUrl()).
 */
public abstract class MSApiClient {

    public abstract String getBaseUrl();

    public abstract Retrofit getRetrofit();

    public long getTimeOut() {
        // Default of 30, in the unit from getTimeOutUnit (seconds unless overridden).
        return 30L;
    }

    public TimeUnit getTimeOutUnit() {
        return TimeUnit.SECONDS;
    }

    protected OkHttpClient.Builder createOkhttpClientBuilder() {
        // Only the connect timeout is set, so read and write timeouts stay at OkHttp's defaults.
        return new OkHttpClient.Builder()
                .connectTimeout(getTimeOut(), getTimeOutUnit())
                .addInterceptor(new MSLogInterceptor());
    }

    protected OkHttpClient createOkHttpClient() {
        return createOkhttpClientBuilder().build();
    }

    protected abstract Converter.Factory createJsonConverter();

    protected Retrofit createRetrofit(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(createJsonConverter())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
