package ucux.frame.network;

import rx.Observable;
import rx.functions.Func1;

import ucux.frame.api.ApiException;

/**
 * Unwraps the server's ApiResult: a successful result emits its Data, any other result fails with
 * an ApiException carrying the result (its Msg is what the app shows). An invalid token or a
 * server under maintenance is also reported to the handler, when one is given.
 */
public class ApiCheckResultFunc<T> implements Func1<ApiResult<T>, Observable<T>> {

    private final IApiTokenInvalidateListener handler;

    public ApiCheckResultFunc() {
        this(null);
    }

    public ApiCheckResultFunc(IApiTokenInvalidateListener handler) {
        this.handler = handler;
    }

    @Override
    public Observable<T> call(ApiResult<T> result) {
        if (result.getRet() == ApiConfig.RET_SUCCESS) {
            return Observable.just(result.getData());
        }
        return Observable.error(checkFailed(result, handler));
    }

    static ApiException checkFailed(ApiResult result, IApiTokenInvalidateListener handler) {
        if (handler != null) {
            if (result.getRet() == ApiConfig.RET_TOKEN_INVALID) {
                handler.onApiTokenInvalidate(result);
            } else if (result.getRet() == ApiConfig.RET_SERVER_MAINTAIN) {
                handler.onServerMaintain(result);
            }
        }
        return new ApiException(result);
    }
}
