/*
 * Singleton Retrofit client for the homework API, built from MSApiClient overrides: base URL,
 * timeout, FastJson conversion and an OkHttp builder. The builder adds two logging interceptors
 * and a network interceptor. That interceptor appends fixed query parameters to every request,
 * plus a tokenid derived from the current user code. The Retrofit instance is created lazily on
 * the first getRetrofit call and then reused.
 */
package ucux.frame.network

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import ms.frame.network.MSApiClient
import ms.frame.network.MSLogInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.fastjson.FastJsonConverterFactory

import ucux.frame.api.BaseApi
import ucux.mgr.cache.AppDataCache

/**
 * 网络请求客户端
 */
class HomeworkApiClient private constructor() : MSApiClient() {

    private var mRetrofit: Retrofit? = null

    class NetworkInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            // This map is rebuilt for each request, so tokenid is present only when the lookup
            // below succeeds.
            val publicParameters: MutableMap<String, String> = mutableMapOf(
                    Pair("ver", "3000"),
                    Pair("appname", "android_fdt_parents_phone"),
                    Pair("sourcechan", "youxin")
            )

            val request: Request = chain.request()
            val newRequest = request.newBuilder()
            val newUrlBuilder = request.url().newBuilder()

            // Any failure in the user lookup or the encryption is printed and swallowed; the
            // request still proceeds with only the three fixed parameters.
            try {
                val cache = AppDataCache.instance()
                val uCode = cache.userCode.toString()

                val tokenId: String
                // The first request for a user code blocks this OkHttp thread on the encryption
                // call. Later requests for that code reuse the cached token.
                if (userToken.containsKey(uCode)) {
                    tokenId = userToken[uCode]!!
                } else {
                    tokenId = BaseApi.getDesEncrypt(uCode).toBlocking().first()
                    userToken[uCode] = tokenId
                }

                publicParameters["tokenid"] = tokenId

            } catch (e: Throwable) {
                e.printStackTrace()
            }

            // addQueryParameter appends rather than replaces, so a name already in the URL appears
            // twice.
            for ((key, value) in publicParameters) {
                newUrlBuilder.addQueryParameter(key, value)
            }

            newRequest.url(newUrlBuilder.build())
            return chain.proceed(newRequest.build())
        }

        /**
         * Each interceptor instance has its own map, so a newly built client starts with an empty
         * token cache.
         */
        private val userToken = mutableMapOf<String, String>()
    }

    override fun getBaseUrl(): String {
        return "https://homework-api.example/"
    }

    override fun getTimeOut(): Long {
        // This value is read in ApiConfig.API_TIME_OUT_UNIT and is applied only as the connect
        // timeout in the builder below.
        return 30L
    }

    override fun getTimeOutUnit(): TimeUnit {
        return ApiConfig.API_TIME_OUT_UNIT
    }

    override fun getRetrofit(): Retrofit {
        if (mRetrofit == null) {
            mRetrofit = createRetrofit(createOkHttpClient(), baseUrl)
        }

        return mRetrofit!!
    }

    override fun createOkhttpClientBuilder(): OkHttpClient.Builder = let {
        val logInterceptor = MSLogInterceptor()

        // Desired log level
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs the headers and full bodies of every request and response.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // Application interceptors run before network interceptors, so both loggers see the URL
        // without the added query parameters.
        OkHttpClient.Builder()
                //超时时间
                .connectTimeout(timeOut, timeOutUnit)
                //添加日志拦截器(自定义)
                .addInterceptor(logInterceptor)
                //添加日志拦截器
                .addInterceptor(httpLoggingInterceptor)
                //添加默认网络参数
                .addNetworkInterceptor(NetworkInterceptor())
                //错误重连
                .retryOnConnectionFailure(true)
    }

    override fun createJsonConverter(): Converter.Factory = FastJsonConverterFactory.create()

    companion object {
        /**
         * 获取业务接口实例
         */
        val instance: HomeworkApiClient
            get() = Holder.client
    }

    /**
     * Singleton Holder
     */
    private object Holder {
        /**
         * The holder is initialized on the first read of instance, and JVM class initialization
         * guarantees that a single client is created.
         */
        val client = HomeworkApiClient()
    }
}
