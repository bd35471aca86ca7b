package ucux.frame.api.request;

import rx.Observable;

import ucux.pb.PageViewModel;

/**
 * One paged API request, read page after page by PageRequestCreator.
 */
public interface PageRequest<T> {

    int getPageSize();

    /** 起始页码 */
    int getOriginalIndex();

    Observable<PageViewModel<T>> genApiRequest(int pageIndex, int pageSize);
}
