/*
 * Shows a course's ratings in a pull-to-refresh list. The overrides give the base class the list
 * view, the adapter and an Observable for each page index, and every request fetches the scores
 * for courseId at that index. The course id travels in the arguments bundle from newInstance to
 * onCreate. createContentView must run before addNewCourseScore, which needs the adapter built
 * there. Rows are built and filled by the nested adapter and holder.
 */
package ucux.live.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.view.QuickAdapter;
import ms.view.RoundImageView;

import rx.Observable;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.lib.util.DateFormater;
import ucux.live.R;
import ucux.live.activity.base.BasePageViewModelFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseScore;
import ucux.live.biz.CourseBiz;
import ucux.pb.PageViewModel;

public class CourseDetailScoreFragment extends BasePageViewModelFragment<CourseScore> {

    /**
     * Read from the arguments in onCreate; stays 0 when the fragment was created without
     * arguments.
     */
    long courseId;

    @BindView(R.id.lv_refresh)
    PullToRefreshListView lvRefresh;

    ScoreListAdapter mAdapter;
    /**
     * Stores the id under the extra_data key that onCreate reads back, so the id also survives
     * re-creation of the fragment by the system.
     */
    public static CourseDetailScoreFragment newInstance(long courseId) {
        Bundle b = new Bundle();
        b.putLong("extra_data", courseId);
        CourseDetailScoreFragment fr = new CourseDetailScoreFragment();
        fr.setArguments(b);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
            this.courseId = getArguments().getLong("extra_data");
    }

    public void addNewCourseScore(CourseScore score) {
        mAdapter.addNewCourseScore(score);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pull_to_refresh_listview, null);
        ButterKnife.bind(this, rootView);
        // The adapter exists only from here on; an addNewCourseScore call made earlier would hit a
        // null mAdapter.
        mAdapter = new ScoreListAdapter(getActivity());
        lvRefresh.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    protected PullToRefreshAdapterViewBase getRefreshView() {
        return lvRefresh;
    }

    @Override
    protected QuickAdapter<CourseScore> getRefreshViewAdapter() {
        return mAdapter;
    }

    @Override
    protected Observable<PageViewModel<CourseScore>> createDownFreshRequest(int mDownPageIndex) {
        return LiveApi.getCourseScoresListAsync(courseId, mDownPageIndex);
    }

    @Override
    protected Observable<PageViewModel<CourseScore>> createUpFreshRequest(int mUpPageIndex) {
        return LiveApi.getCourseScoresListAsync(courseId, mUpPageIndex);
    }

    /**
     * Keeps rows in the inherited mDatas list and renders each one with a ViewHolder stored in the
     * row view's tag.
     */
    static class ScoreListAdapter extends QuickAdapter<CourseScore> {
        public ScoreListAdapter(Context context) {
            super(context);
        }

        public ScoreListAdapter(Context context, List<CourseScore> datas) {
            super(context, datas);
        }

        public void addNewCourseScore(CourseScore score) {
            // Puts the new score first so it appears at the top of the list; on an empty list, add
            // and add(0) place it at the same spot, and notifyDataSetChanged makes the list redraw
            // with it.
            if(mDatas.size() == 0)
                mDatas.add(score);
            else
                mDatas.add(0, score);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row inflates a new holder and uses its view. A recycled row reuses the
            // holder that its constructor put in the tag, so inflation and view lookups run only
            // once per row view.
            if (convertView == null) {
                holder = new ViewHolder(mContext);
                convertView = holder.mView;
            } else
                holder = (ViewHolder)convertView.getTag();

            holder.bindValue(getItem(position));

            return convertView;
        }

        /**
         * Inflates the row layout itself and binds its views through ButterKnife, so each instance
         * owns exactly one row view.
         */
        static class ViewHolder {
            public View mView;
            @BindView(R.id.iv_avatar)
            RoundImageView ivAvatar;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_date)
            TextView tvDate;
            @BindView(R.id.rb_score)
            RatingBar rbScore;
            @BindView(R.id.tv_desc)
            TextView tvDesc;

            public ViewHolder(Context context) {
                this.mView = LayoutInflater.from(context).inflate(R.layout.holder_course_score_list_item, null);
                ButterKnife.bind(this, this.mView);
                // The tag lets getView recover this holder from a recycled convertView.
                this.mView.setTag(this);
            }

            public void bindValue(CourseScore data) {
                ImageLoader.load(data.Pic, ivAvatar, R.drawable.skin_ph_avatar);
                tvName.setText(data.Name);
                // The date is formatted as year-month-day, and the rating bar is set through
                // CourseBiz rather than directly from data.Score.
                tvDate.setText(DateFormater.toYMDString(data.Date));
                tvDesc.setText(data.Desc);
                CourseBiz.setRatingScoreValue(rbScore, data.Score);
            }
        }
    }
}
