package ucux.frame.api.base;

/**
 * Callback with the data of a successful API request.
 */
public interface ApiResponseListener<T> {
    void onApiResponse(T response);
}
