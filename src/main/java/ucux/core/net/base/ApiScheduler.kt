package ucux.core.net.base

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Runs an API request on the io scheduler and hands its results to the main thread; applied with
 * compose(ApiScheduler()).
 */
class ApiScheduler<T> : Observable.Transformer<T, T> {

    override fun call(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}

/**
 * Same as compose(ApiScheduler()).
 */
fun <T> Observable<T>.apiScheduler(): Observable<T> = compose(ApiScheduler<T>())

@JvmName("applyApiScheduler")
fun <T> apiScheduler(observable: Observable<T>): Observable<T> = observable.apiScheduler()
