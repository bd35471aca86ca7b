/*
 * Shows the information posts of one group in a pull-to-refresh list, with the group id read from
 * the launch URI. The list is first filled from the local info table. It is then refreshed from
 * the server through InfoListPresenter, which calls back into renderInfoList, finishRefresh and
 * finishLoadMore. A pull-down reloads the first 20 items, and load-more asks for the next 20 after
 * the adapter's last item id. Event bus subscriptions keep the adapter in step with sends, edits
 * and deletions made elsewhere. On finish, the first item updates the group's session and up to 20
 * items are written back to the local table.
 */
package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.android.adapter.RecyclerAdapterWrapper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import ucux.app.R;
import ucux.app.adapters.base.BaseRecyclerAdapter;
import ucux.app.biz.AppSdBiz;
import ucux.app.info.header.InfoHeaderDelegate;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Groups;
import ucux.entity.session.sd.Info;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.UriBiz;
import ucux.lib.UxException;

public class InfoListActivity extends BaseActivityWithSkin implements View.OnClickListener, InfoListMvpView {

    /**
     * Puts the group id into a URI as the gid query parameter, which onCreate parses back out of
     * the intent data.
     */
    public static Intent newIntent(long gid){
        Uri uri = UriBiz.genInfoListUri(gid);
        return UriBiz.genUxIntent(uri);
    }

    private InfoListPresenter mPresenter;
    private long mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including a missing or non-numeric gid, goes to the screen load error
        // handler instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_info_list);
            applyThemeColorStatusBar();
            mPresenter = new InfoListPresenter();
            // The presenter must be attached before initViews runs, because initViews starts an
            // auto refresh that calls into it.
            mPresenter.attachView(this);
            mGid = Long.parseLong(getIntent().getData().getQueryParameter("gid"));
            // A zero or negative group id is rejected, since every query, request and event check
            // below is keyed on it.
            if(mGid <= 0)
                throw new UxException("数据错误");
            findViews();
            initViews();
            // Registering last means the subscribers, which all touch mAdapter, only receive
            // events once the adapter exists.
            EventBus.getDefault().register(this);
        }catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }


    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        // The title uses the locally stored group's name and falls back to a fixed label when the
        // group is not in the local database.
        Groups groups = DaoMaster.INSTANCE.getGroupDao().queryByGid(mGid);
        if(groups == null){
            appTitle.setText("信息列表");
        }else{
            appTitle.setText(groups.getName());
        }
        mRefreshLayout = (SmartRefreshLayout) findViewById(com.coinsight.xyq.R.id.refresh_layout);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRecyclerView = (RecyclerView) findViewById(com.coinsight.xyq.R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down passes 0 as the minimum id and true as isPullDown, so renderInfoList
                // replaces the adapter contents with the returned page.
                mPresenter.getInfoListByReceiverUrl(mGid, 0, 20, true);
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more passes the id of the adapter's last item, for example 71 when the list
                // runs from 90 down to 71, and false so the results are appended.
                mPresenter.getInfoListByReceiverUrl(mGid, mAdapter.getMinId(), 20, false);
            }
        });
    }

    InfoListAdapter mAdapter;
    RecyclerAdapterWrapper mAdapterWrapper;
    private InfoHeaderDelegate mHeaderDelegate;
    private void initViews() {
        mHeaderDelegate = new InfoHeaderDelegate(this, mGid);
        mHeaderDelegate.onCreate();
        View header = mHeaderDelegate.getHeaderView();
        header.setMinimumHeight(1);
        // Seeds the adapter with the latest locally cached page, so content shows before the
        // network refresh returns.
        mAdapter = new InfoListAdapter(this, DaoMaster.INSTANCE.getInfoDao().queryLatestPage(mGid), mGid);
        mAdapterWrapper = new RecyclerAdapterWrapper(mAdapter)
                .addHeaderView(header)
                .setEmptyView(inflateEmptyView());
        mRecyclerView.setAdapter(mAdapterWrapper);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int itemViewType) {
                try {
                    // Wrapper positions count the header row, so the position is mapped back to
                    // the inner adapter's index before the item is looked up.
                    int index = mAdapterWrapper.getFixedChildAdapterPosition(position);
                    Intent it = InfoDetailActivity.newIntent(InfoListActivity.this, mAdapter.getItem(index), mGid, false);
                    startActivity(it);
                }catch (Exception e) {
                    AppUtil.showExceptionMsg(InfoListActivity.this, e);
                }
            }
        });
        // Triggers a pull-down refresh after 100 ms, which runs the OnRefreshListener set in
        // findViews.
        mRefreshLayout.autoRefresh(100);
    }

    private  View inflateEmptyView(){
        View emptyView = LayoutInflater.from(this).inflate(R.layout.share_view_empty_view_text, mRecyclerView, false);
        emptyView.setVisibility(View.VISIBLE);
        ((TextView)emptyView.findViewById(R.id.empty_view)).setText("暂无信息...");
        return emptyView;
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }


    @Override
    public void finishLoadMore() {
        try{
            mRefreshLayout.finishLoadmore();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String message) {
        AppUtil.showTostMsg(mActivity, message);
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Delete events carry a group id and an info id, and only events for this group are applied.
     * The change is posted to the UI thread because this subscriber declares no MAIN mode.
     */
    @Subscriber(tag = "EVENT_DELETE_INFO")
    private void onInfoDelete(final EventCenter.InfoEvent.InfoDelBean bean) {
        try {
            if (bean.GID == mGid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdapter.deleteInfo(bean.infoId);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the session summary and the local cache before closing; any exception is swallowed
     * so closing still proceeds.
     */
    @Override
    public void finish() {
        try {
            reloadSdLastMsg();
            saveTopPageSize();
        }catch (Exception ignored) {
        }
        super.finish();
    }


    /**
     * Passes the first item, or null when the list is empty, so the group's session reflects what
     * the list last held.
     */
    private void reloadSdLastMsg() {
        Info latestInfo = null;
        if(mAdapter.getItemCount() > 0)
            latestInfo = mAdapter.getItem(0);
        AppSdBiz.INSTANCE.updateSessionByInfoReset(mGid, latestInfo);
    }

    /**
     * Writes back at most the first 20 items so the next launch's queryLatestPage sees current
     * data; an empty list writes nothing.
     */
    private void saveTopPageSize() {
        try {
            java.util.List<Info> infos = mAdapter.getOneTopPage();
            if (infos != null && infos.size() != 0) {
                DaoMaster.INSTANCE.getInfoDao().insertOrReplaceInTx(mGid, infos);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        AppUtil.unregistEventBus(this);
        // null when onCreate failed before the header was set up
        if (mHeaderDelegate != null)
            mHeaderDelegate.onDestroy();
    }

    /**
     * A successfully sent info for this group is put at the top of the list without refetching.
     */
    @Subscriber(tag = "INFO_SEND_SUCCESS")
    public void onInfoSendSuccess(final Info info) {
        try {
            if (info.getGID() == mGid) {
                mAdapter.addItemInFirstIndex(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == ucux.bl.R.id.navBack)
                finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Subscriber(tag = "EVENT_INFO_DELETE")
    public void onInfoDelete(final Info info) {
        try {
            mAdapter.deleteBean(info);
        } catch (Exception ignored) {
        }
    }


    /**
     * Runs on the main thread, so the adapter can be changed and notified directly.
     */
    @Subscriber(tag = "INFO_CHANGE", mode = ThreadMode.MAIN)
    public void onInfoChanged(Info info) {
        try {
            mAdapter.changeBean(info);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void renderInfoList(List<Info> infoList, boolean isPullDown, boolean existNextPage) {
        if(isPullDown){
            mAdapter.changeBeans(infoList);
        }else{
            mAdapter.addBeans(infoList);
        }
        // A short last page turns load-more off. A later pull-down that returns a full page turns
        // it back on.
        mRefreshLayout.setLoadmoreFinished(!existNextPage);
    }

}
