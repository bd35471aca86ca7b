/*
 * Paged list of one tag's courses, used by the pager for tags whose cmd is neither 2 nor 3, and by
 * CourseListActivity. newInstance stores the tag as a Serializable CourseTag in the arguments and
 * onCreate reads it back. Both refresh requests ask LiveApi for the given page of that tag's
 * courses.
 */
package ucux.live.activity.home;

import android.os.Bundle;

import rx.Observable;

import ucux.live.activity.base.BaseCoursePageListFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.biz.CourseTagBiz;
import ucux.pb.PageViewModel;

public class CourseListFragment extends BaseCoursePageListFragment {

    /**
     * Must be set through newInstance, because both requests read TagID from this field.
     */
    protected CourseTag mCourseTag;

    public static CourseListFragment newInstance(ICourseTag data) {
        CourseTag tag = CourseTagBiz.toCourseTag(data);
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseTag = (CourseTag) getArguments().getSerializable("extra_data");
        }
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int pageIndex) {
        return LiveApi.getCourseListByTagIdAsync(mCourseTag.TagID, pageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int pageIndex) {
        return LiveApi.getCourseListByTagIdAsync(mCourseTag.TagID, pageIndex);
    }
}
