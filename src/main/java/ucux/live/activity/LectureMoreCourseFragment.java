/*
 * Lists one lecturer's courses in the paged course grid of the base fragment. It supplies only the
 * request for each page; the grid, the paging state and item clicks come from the base class.
 */
package ucux.live.activity;

import android.os.Bundle;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

public class LectureMoreCourseFragment extends BaseCoursePageListFragment implements 
        PullToRefreshBase.OnRefreshListener2, 
        AdapterView.OnItemClickListener  {

    /**
     * The lecturer id goes into the arguments under "extra_data"; both requests below read it, so
     * each lecturer's page lists his own courses.
     */
    public static LectureMoreCourseFragment newInstance(long lectureId) {
        LectureMoreCourseFragment fragment = new LectureMoreCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_data", lectureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex) {
        // The base class calls this with page 1 on every pull-down, so it fetches the first page,
        // and that result replaces the grid.
        return LiveApi.getMoreLecturerCoursesAsync(getArguments().getLong("extra_data"), pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        // Pull-up gets the next page index that the base class derived from the last result, and
        // this page is appended to the grid.
        return LiveApi.getMoreLecturerCoursesAsync(getArguments().getLong("extra_data"), pageIndex);
    }
}
