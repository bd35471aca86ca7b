/*
 * Lists the user's courses as lecturer in a pull-to-refresh list. It supplies
 * BasePageViewModelFragment with the refresh view, the adapter and the observables for both pull
 * directions, all backed by LiveApi.getUserCoursesAsLecturerListAsync. Each row shows a sized
 * cover, an optional state-and-time overlay and the title. It also shows a price or a free label,
 * plus buyer or subscriber counts and a viewer count. Tapping a row opens the course detail page
 * for its course and default section.
 */
package ucux.live.activity.livepush;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrovio.util.Util_dateKt;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.view.QuickAdapter;

import rx.Observable;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.base.BasePageViewModelFragment;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.util.IntentUtl;
import ucux.pb.PageViewModel;

public class HistoryLiveCourseFragment extends BasePageViewModelFragment<CourseDisplay> implements
        AdapterView.OnItemClickListener {

    @BindView(R.id.lv_refresh)
    PullToRefreshListView lvRefresh;

    /**
     * Created in createContentView and null until then, so getRefreshViewAdapter returns null
     * before the content view exists.
     */
    HistoryLiveCourseAdapter mAdapter;


    @Override
    protected PullToRefreshAdapterViewBase getRefreshView() {
        return lvRefresh;
    }

    @Override
    protected QuickAdapter<CourseDisplay> getRefreshViewAdapter() {
        return mAdapter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain lv_refresh, which ButterKnife binds to lvRefresh before the
        // adapter and click listener are attached to it.
        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_listview, null);
        ButterKnife.bind(this, view);
        mAdapter = new HistoryLiveCourseAdapter(getActivity());
        lvRefresh.setAdapter(mAdapter);
        lvRefresh.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createDownFreshRequest(int lastScid) {
        return LiveApi.getUserCoursesAsLecturerListAsync(lastScid);
    }

    @Override
    protected Observable<PageViewModel<CourseDisplay>> createUpFreshRequest(int firstScid) {
        return LiveApi.getUserCoursesAsLecturerListAsync(firstScid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions from the list include its header rows, so they are shifted back: with one
            // header, a tap at position 3 maps to adapter item 2.
            int realpos = position - lvRefresh.getRefreshableView().getHeaderViewsCount();
            // Taps on a header or past the last item fall outside 0..count-1 and are ignored.
            if (realpos >= 0 && realpos <= mAdapter.getCount() - 1) {
                CourseDisplay data = mAdapter.getItem(realpos);
                IntentUtl.startCourseDetailActivity(getActivity(), data.CourseID, data.DefaultSctID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    static class HistoryLiveCourseAdapter extends QuickAdapter<CourseDisplay> {


        public HistoryLiveCourseAdapter(Context context) {
            super(context);
        }

        public HistoryLiveCourseAdapter(Context context, List<CourseDisplay> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows build a ViewHolder that tags its own view; recycled rows reuse the holder
            // stored in that tag.
            if (convertView == null) {
                holder = new ViewHolder(mContext);
                convertView = holder.mView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindValue(getItem(position));
            return convertView;
        }

        static class ViewHolder {
            public View mView;

            public ViewHolder(View view) {
                mView = view;
                ButterKnife.bind(this, mView);
            }

            @BindView(R.id.grp_cover)
            public RelativeLayout grpConver;
            @BindView(R.id.grp_cover_text)
            public RelativeLayout grpCoverText;
            @BindView(R.id.iv_cover)
            public ImageView ivCover;
            @BindView(R.id.tv_state)
            public TextView tvState;
            @BindView(R.id.tv_time)
            public TextView tvDate;
            @BindView(R.id.tv_name)
            public TextView tvName;
            @BindView(R.id.tv_price)
            public TextView tvPrice;
            @BindView(R.id.tv_subs_cnt)
            public TextView tvSubsCnt;
            @BindView(R.id.tv_scan_cnt)
            public TextView tvScanCnt;

            public ViewHolder(Context context) {
                mView = LayoutInflater.from(context).inflate(R.layout.holder_course_live_history_item, null);
                ButterKnife.bind(this, mView);
                mView.setTag(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // Integer division sizes the cover to two fifths of the screen width with a 3:2
                // aspect. A 1080-pixel screen gives 1080/5*2 = 432 wide and 432/3*2 = 288 high.
                // Division truncates first, so a 1079-pixel screen gives 430.
                int coverWidth = screenWidth / 5 * 2;
                int coverHeight = coverWidth / 3 * 2;
                params.width = coverWidth;
                params.height = coverHeight;
                ivCover.setLayoutParams(params);
            }

            public void bindValue(CourseDisplay courseDisplay) {
                ImageLoader.load(courseDisplay.getCoverUrl(), ivCover, courseDisplay.getConverDefault());
                // Only courses whose PlayST equals 2 show the overlay with state text, state color
                // and Date formatted as month-day hour:minute. For all others the overlay is
                // hidden, which also resets recycled rows.
                if (courseDisplay.PlayST == 2) {
                    grpCoverText.setVisibility(View.VISIBLE);
                    tvState.setText(courseDisplay.getStateText());
                    tvState.setBackgroundColor(tvState.getResources().getColor(courseDisplay.getStateBgColor()));
                    tvDate.setText(Util_dateKt.format(courseDisplay.Date,"MM-dd HH:mm"));
                } else {
                    grpCoverText.setVisibility(View.GONE);
                }
                tvName.setText(courseDisplay.getTitleText());
                // Charged courses show the price and the sale count; free ones show the literal 免费
                // label and the follower count instead.
                if (courseDisplay.IsCharge) {
                    tvPrice.setText(courseDisplay.getPriceText());
                    tvSubsCnt.setText(String.format("购买人数%d", courseDisplay.SaleCnt));
                } else {
                    tvPrice.setText("免费");
                    tvSubsCnt.setText(String.format("订阅人数%d", courseDisplay.FollowCnt));
                }
                // The viewer count is shown for every course, whether or not it is charged.
                tvScanCnt.setText(String.format("观看人数%d", courseDisplay.PlayCnt));
            }
        }
    }

}
