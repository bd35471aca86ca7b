/*
 * Collects a paged API into one list: when subscribed, it requests pages one after another,
 * blocking on each, appends every non-empty page and emits the whole list once. Paging stops at
 * the last page, on a null page or after the time limit, and also on an empty page unless page
 * priority is set.
 */
package ucux.frame.api.request;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.pb.PageViewModel;

public class PageRequestCreator {

    /**
     * Same as passing false, so the first empty page ends paging.
     */
    public static <T> Observable<List<T>> create(PageRequest<T> api) {
        return create(api, false);
    }

    public static <T> Observable<List<T>> create(final PageRequest<T> api, final boolean isPagePriority) {
        return Observable.just(api).flatMap(new Func1<PageRequest, Observable<List<T>>>() {

            // Milliseconds, so no new request starts after 100 seconds.
            static final long TIME_OUT = 100000;

            private long startTime = 0;

            @Override
            public Observable<List<T>> call(PageRequest api) {
                final int pageSize = api.getPageSize();
                // An index below 1 starts at page 1.
                int pageIndex = Math.max(api.getOriginalIndex(), 1);
                List<T> resultList = new ArrayList<>();

                // Reset on every call, so each subscription gets its own time window; the check
                // runs only before a request, so a slow request can end past it.
                startTime = System.currentTimeMillis();

                while (!isTimeOut()) {
                    PageViewModel<T> page = (PageViewModel<T>) api.genApiRequest(pageIndex, pageSize).toBlocking().first();

                    if (page != null && !Util_collectionKt.isNullOrEmpty(page.getViewModelList())) {
                        resultList.addAll(page.getViewModelList());

                    } else {
                        if (!isPagePriority) {
                            break;
                        }
                    }

                    // Example: page index 3 of 3 pages ends the loop.
                    if (page == null || page.getPageIndex() >= page.getPages()) {
                        break;
                    }
                    ++pageIndex;
                }

                return Observable.just(resultList);
            }

            private boolean isTimeOut() {
                return (System.currentTimeMillis() - startTime) > TIME_OUT;
            }
        });
    }
}
