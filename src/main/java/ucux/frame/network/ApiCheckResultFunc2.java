/*
 * Passes a successful ApiResult on unchanged. Any other Ret becomes an error through
 * ApiCheckResultFunc.checkFailed, which first tells a non-null handler about an invalid token or
 * maintenance.
 */
package ucux.frame.network;

import rx.Observable;
import rx.functions.Func1;

/**
 * Like ApiCheckResultFunc, but a successful result is emitted whole, envelope and all.
 */
public class ApiCheckResultFunc2<T> implements Func1<ApiResult<T>, Observable<ApiResult<T>>> {

    private final IApiTokenInvalidateListener handler;

    public ApiCheckResultFunc2(IApiTokenInvalidateListener handler) {
        this.handler = handler;
    }

    @Override
    public Observable<ApiResult<T>> call(ApiResult<T> result) {
        if (result.getRet() == ApiConfig.RET_SUCCESS) {
            return Observable.just(result);
        }
        return Observable.error(ApiCheckResultFunc.checkFailed(result, handler));
    }
}
