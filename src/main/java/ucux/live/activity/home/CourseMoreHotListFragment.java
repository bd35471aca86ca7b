/*
 * Paged list of hot courses opened from the home page's "more" link; both pull directions request
 * the given page from LiveApi.getMoreHotCourseListAsync. The refresh and item-click methods of the
 * declared listener interfaces come from the base class or its ancestors, since this class defines
 * none of them.
 */
package ucux.live.activity.home;

import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.pb.PageViewModel;

/**
 * 热播课程下拉加载列表.
 */
public class CourseMoreHotListFragment extends BaseCoursePageListFragment
        implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex) {
        return LiveApi.getMoreHotCourseListAsync(pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getMoreHotCourseListAsync(pageIndex);
    }
}
