/*
 * Searches MP accounts by a keyword and shows the paged results in a pull-to-refresh list. The
 * keyword arrives through the fragment arguments under "extra_data". Pulling down requests page 1
 * and replaces the list. Pulling up requests the page after the last one received and appends it.
 * Pages hold 20 items, and a short page turns pull-up off. Tapping a row passes that account's ID
 * to IntentUtil.runSubscriAttribute.
 */
package ucux.app.contact.addmanager;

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
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.frame.api.MpApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.pb.PageViewModel;

public class MPSearchFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    private View mView = null;
    private MPAccountAdapter adapter;
    private TextView emptyView;


    int pageIndex;
    int totalPage;

    private String keyWords;

    /**
     * Builds the fragment with the keyword stored in its arguments, which Android keeps across
     * fragment recreation, so onCreate can read it back.
     */
    public static MPSearchFragment getMpFragment(String keyWords) {
        MPSearchFragment mpFrg = new MPSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_data", keyWords);
        mpFrg.setArguments(bundle);
        return mpFrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from getMpFragment; without arguments, getArguments() returns
        // null and this line throws.
        keyWords = getArguments().getString("extra_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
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
            adapter = new MPAccountAdapter(getActivity());
            mListView.setAdapter(adapter);
            mListView.setEmptyView(emptyView);
            mListView.setOnItemClickListener(this);
            // Starts the refresh indicator, which the pull-to-refresh library reports to this
            // listener, so the first search runs here rather than in a separate call.
            mListView.setRefreshing(true);
        }
        return mView;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMPAccountByKeyWord(keyWords, 1, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex holds the page number of the last response. For example, after page 2 has
        // loaded, pulling up requests page 3.
        getMPAccountByKeyWord(keyWords, pageIndex + 1, true);
    }

    private void getMPAccountByKeyWord(String keyWords, int index, final boolean isLoadMore) {
        // Page size 20 must stay equal to the 20 checked in onNext, or the end-of-results test
        // stops matching.
        MpApi.getMPAccountByKeyWord(keyWords, 20, index)
                .compose(new ApiScheduler<PageViewModel<MPAccount>>())
                .subscribe(new DefaultSubscriber<PageViewModel<MPAccount>>() {

                    @Override
                    public void onStart() {
                        emptyView.setText("正在获取请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty view only appears while the list has no rows, so this text is
                        // seen only when nothing is loaded; the toast reports the failure either
                        // way.
                        emptyView.setText("获取订阅号失败，原因：" + ExceptionUtil.getMessage(e));
                        mListView.onRefreshComplete();
                        AppUtil.showTostMsg(getActivity(), e);
                    }

                    @Override
                    public void onNext(PageViewModel<MPAccount> response) {
                        emptyView.setText("未搜索到相关订阅号信息。");

                        mListView.onRefreshComplete();
                        // The page number is taken from the server's reply rather than from the
                        // requested index.
                        pageIndex = response.getPageIndex();
                        totalPage = response.getPages();
                        List<MPAccount> accounts = response.getViewModelList();
                        // Load-more appends to the current rows; a pull-down result replaces them
                        // all.
                        if (isLoadMore) adapter.addDatas(accounts);
                        else adapter.changeDatas(accounts);

                        // A full page suggests more may follow. For example, 20 results keep both
                        // directions, while 13 results (or null) switch to pull-from-start only,
                        // so no further page is requested.
                        if (accounts != null && accounts.size() >= 20)
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        else
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions count header views. For example, with 1 header, position 3 maps
            // to adapter item 2; taps on headers give a negative value and are ignored.
            int adapterPosition = position - mListView.getRefreshableView().getHeaderViewsCount();
            if (adapterPosition >= 0 && adapterPosition <= adapter.getCount() - 1) {
                MPAccount menu = (MPAccount) adapter.getItem(adapterPosition);
                IntentUtil.runSubscriAttribute(getActivity(), menu.getAccountID(), null);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }


}
