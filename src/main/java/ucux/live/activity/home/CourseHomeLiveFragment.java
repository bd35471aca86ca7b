/*
 * Paged list of live courses, used by the pager for tags whose cmd is 3; both pull directions
 * fetch the given page from LiveApi.getLiveCourseListAsync, and the base class supplies the page
 * index and handles the results.
 */
package ucux.live.activity.home;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

public class CourseHomeLiveFragment extends BaseCoursePageListFragment {

    public static CourseHomeLiveFragment newInstance() {
        return new CourseHomeLiveFragment();
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex) {
        return LiveApi.getLiveCourseListAsync(pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getLiveCourseListAsync(pageIndex);
    }
}
