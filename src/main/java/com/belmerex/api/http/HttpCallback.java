package com.belmerex.api.http;

/**
 * Outcome of an HttpHelper request; onFinished comes last in every case.
 */
public interface HttpCallback {
    void onSuccess(String result);

    void onError(String result);

    void onCancelled();

    void onFinished();

    /**
     * Stops a request that is still running.
     */
    interface Cancelable {
        void cancel();
    }
}
