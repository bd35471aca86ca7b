package ucux.frame.api.request

import rx.Observable

import ucux.pb.PageViewModel

/**
 * One paged API request, read page after page by PageRequestCreator.
 */
interface PageRequest<T> {

    val pageSize: Int

    /** 起始页码 */
    val originalIndex: Int

    fun genApiRequest(pageIndex: Int, pageSize: Int): Observable<PageViewModel<T>>
}
