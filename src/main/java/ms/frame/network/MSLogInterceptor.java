/*
 * Logs each request and its response through MSLogger, with the time taken by the rest of the
 * chain.
 */
package ms.frame.network;

import java.io.IOException;

import ms.frame.manager.MSLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request's method and url, and the response's code and time taken. */
public class MSLogInterceptor implements Interceptor {

    private static final String TAG = "MSApi";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is monotonic, so clock changes during the call do not skew the timing.
        long start = System.nanoTime();
        MSLogger.d(TAG, "--> " + request.method() + " " + request.url());
        // If proceed throws, the exception passes through and no response line is logged.
        Response response = chain.proceed(request);
        // Example: 2500000 ns gives 2 ms; integer division drops the remainder.
        long ms = (System.nanoTime() - start) / 1000000L;
        MSLogger.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
