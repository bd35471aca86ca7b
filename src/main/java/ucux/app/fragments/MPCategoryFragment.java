/*
 * Lists subscription accounts for one MPTag, fetched 20 per page with pull to refresh in both
 * directions. The factory stores the tag in the arguments, and onCreate reads it back. Pulling
 * down reloads page 1 and replaces the data, while pulling up requests pageIndex + 1 and appends
 * it. Each response records the server's page index and decides whether pulling up stays enabled.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ucux.app.R;
import ucux.app.contact.addmanager.MPAccountAdapter;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPTag;
import ucux.frame.api.MpApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.pb.PageViewModel;

//订阅号查询所属公众号列表
public class MPCategoryFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private MPAccountAdapter adapter;
    private TextView emptyView;
    private MPTag mpTag;
    /**
     * Page index reported by the last successful response; pull-up requests the page after it. It
     * stays 0 until a response arrives.
     */
    int pageIndex;
    private View mView = null;

    /**
     * Preferred way to create the fragment, because onCreate expects the tag under "extra_data" in
     * its arguments.
     */
    public static MPCategoryFragment getMpFragment(MPTag mptag) {
        MPCategoryFragment mpFrg = new MPCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", mptag);
        mpFrg.setArguments(bundle);
        return mpFrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mpTag = getArguments().getParcelable("extra_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept; on reuse it is only detached from its previous parent.
        if (mView != null) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_pulltorefresh_listview, null);
            mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setOnRefreshListener(this);
            emptyView = (TextView) mView.findViewById(R.id.empty_view);
            emptyView.setText("无此类订阅号信息。");
            adapter = new MPAccountAdapter(getActivity());
            mListView.setAdapter(adapter);
            mListView.setEmptyView(emptyView);
            mListView.setOnItemClickListener(this);

            // Starts the refresh state programmatically, which triggers the refresh listener and
            // so loads the first page without a user gesture.
            mListView.setRefreshing(true);
        }
        return mView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMPAccountsByTag(mpTag.getTagID(), 1, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMPAccountsByTag(mpTag.getTagID(), pageIndex + 1, true);
    }

    /**
     * isLoadMore decides whether the response page is appended or replaces the adapter contents;
     * the page size of 20 here must match the full-page check in onNext.
     */
    private void getMPAccountsByTag(long tagId, int index, final boolean isLoadMore) {
        MpApi.getMPAccountsByTag(tagId, 20, index)
                .compose(new ApiScheduler<PageViewModel<MPAccount>>())
                .subscribe(new DefaultSubscriber<PageViewModel<MPAccount>>() {

                    @Override
                    public void onStart() {
                        emptyView.setText("正在获取订阅号信息，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        emptyView.setText("获取订阅号信息失败，原因：" + ExceptionUtil.getMessage(e));
                        // The refresh is completed on failure as well, so the pull-to-refresh
                        // indicator never stays spinning.
                        mListView.onRefreshComplete();

                        AppUtil.showTostMsg(getActivity(), e);
                    }

                    @Override
                    public void onNext(PageViewModel<MPAccount> response) {

                        emptyView.setText("无此类订阅号信息。");
                        mListView.onRefreshComplete();
                        // The server's page index is stored rather than the requested one, so the
                        // next pull-up continues from what was actually returned.
                        pageIndex = response.getPageIndex();
                        List<MPAccount> accounts = response.getViewModelList();
                        if (isLoadMore) {
                            adapter.addDatas(accounts);
                        } else {
                            adapter.changeDatas(accounts);
                        }

                        // A full page suggests more may follow: 20 accounts keeps both pull
                        // directions, while 13 or a null list allows only pulling from the start,
                        // which stops further loading.
                        if (accounts != null && accounts.size() >= 20) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // PullToRefreshListView lists its own headers in the inner ListView, so their count is
            // subtracted to get the adapter index; out-of-range taps are ignored.
            int index = position - mListView.getRefreshableView().getHeaderViewsCount();
            if (index < 0 || index > adapter.getCount() - 1) {
                return;
            }
            MPAccount menu = (MPAccount) adapter.getItem(index);

            IntentUtil.runSubscriAttribute(getActivity(), menu.getAccountID(), menu);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
