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
     * The lecture id goes into the arguments under "extra_data", but neither request below reads
     * it, so every lecture gets the same hot-course list.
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
        return LiveApi.getMoreHotCourseListAsync(pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getMoreHotCourseListAsync(pageIndex);
    }
}
