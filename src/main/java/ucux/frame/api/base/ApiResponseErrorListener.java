package ucux.frame.api.base;

/**
 * Callback with the error of a failed API request.
 */
public interface ApiResponseErrorListener {
    void onApiResponseError(Throwable e);
}
