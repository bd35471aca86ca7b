/*
 * Supplies the page requests for the list of courses the user has played. Both pull-down and
 * pull-up load the same source, and only the page index chosen by the base class differs.
 */
package ucux.live.activity.my;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

public class MyPlayedCourseListFragment extends BaseCoursePageListFragment{

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIdx) {
        return LiveApi.getUserPlayedCoursesListAsync(pageIdx);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIdx) {
        return LiveApi.getUserPlayedCoursesListAsync(pageIdx);
    }
}
