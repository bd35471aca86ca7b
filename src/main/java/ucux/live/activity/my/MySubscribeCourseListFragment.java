/*
 * Supplies the base paged course list with its requests: both pull-down and pull-up refresh call
 * LiveApi.getUserSubscribedCoursesListAsync with the page index given by the base class.
 */
package ucux.live.activity.my;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

public class MySubscribeCourseListFragment extends BaseCoursePageListFragment {
    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex) {
        return LiveApi.getUserSubscribedCoursesListAsync(pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getUserSubscribedCoursesListAsync(pageIndex);
    }
}
