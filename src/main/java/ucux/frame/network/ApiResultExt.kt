package ucux.frame.network

import rx.Observable

/**
 * Fails with the server's message unless the result succeeded; the whole result is passed on.
 */
fun <T> Observable<ApiResult<T>>.checkResult(): Observable<ApiResult<T>> =
        flatMap(ApiCheckResultFunc2<T>(ApiConfig.RET_DEF_HANDLER))

/**
 * Fails with the server's message unless the result succeeded; its Data is passed on.
 */
fun <T> Observable<ApiResult<T>>.toDataResultOb(): Observable<T> =
        flatMap(ApiCheckResultFunc<T>(ApiConfig.RET_DEF_HANDLER))
