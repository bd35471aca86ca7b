/*
 * Shows the apps a user can pick, grouped by category, and lets the user tick them, reorder them
 * and save the result. onCreate reads the entry type and group id from the intent and builds a
 * SubAppEditPresenter with them. It attaches itself as the view, then wires the list, the drag
 * helper and the refresh layout. A delayed refresh asks the presenter for the selectable apps, and
 * the presenter answers through renderSubAppCategoryList, setSwipeLayoutRefresh and the loading
 * and error callbacks. The OK button sends the checked apps and the current category order to the
 * presenter, and onSaveSubAppsSuccess closes the screen.
 */
package ucux.app.activitys.subapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.views.widgets.MultiSwipeRefreshLayout;
import ucux.entity.common.SubApp;
import ucux.entity.common.SubAppCategory;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.lib.util.ViewUtil;

public class SubAppEditActivity extends BaseActivityWithSkin implements View.OnClickListener, SubAppEditView, SwipeRefreshLayout.OnRefreshListener {

    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    TextView emptyView;

    private SubAppEditPresenter mPresenter;
    private int mEntryType;
    private long mGid;
    private SweetAlertDialog mLoadingDialog;

    private SubAppEditAdapter mAdapter;

    /**
     * Puts the entry type under "extra_data" and the group id under "extra_data2". onCreate reads
     * them back with defaults of 1 and 0 when they are absent.
     */
    public static Intent newIntent(Context context, int entryType, long gid) {
        Intent intent = new Intent(context, SubAppEditActivity.class);
        intent.putExtra("extra_data", entryType);
        intent.putExtra("extra_data2", gid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including layout inflation, goes to
        // AppUtil.onActivityLoadError instead of propagating out of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_subapp_list_edit);
            applyThemeColorStatusBar();
            // 1 = personal apps, 2 = group apps
            mEntryType = getIntent().getIntExtra("extra_data", 1);
            mGid = getIntent().getLongExtra("extra_data2", 0);

            // The presenter is attached before initViews so that it has a view when the refresh
            // that initViews schedules runs.
            mPresenter = new SubAppEditPresenter(mEntryType, mGid);
            mPresenter.attachView(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call in onCreate.
        mPresenter.detachView();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView navTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navTitle.setText("添加应用");
        TextView navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText(getString(R.string.ok));
        navMore.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty_view);

        mRecyclerView = (RecyclerView) findViewById(com.coinsight.xyq.R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new SubAppEditAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The callback delegates to the adapter through ItemTouchHelperAdapter. Which rows may
        // drag, where they may drop and how the list changes are all decided in SubAppEditAdapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(ViewUtil.getColorSchemeResources());
        // Both the list and the empty view are registered, so the layout works with whichever one
        // is visible. After disableManualSwipe, refreshes here start from autoRefresh.
        mSwipeRefreshLayout.setSwipeableChildren(mRecyclerView, emptyView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.disableManualSwipe();

        autoRefresh();
    }

    /**
     * Waits 300 ms after layout, shows the spinner, then calls onRefresh itself, because
     * setRefreshing(true) alone does not notify the OnRefreshListener.
     */
    private void autoRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    @Override
    public void onRefresh() {
        mPresenter.fetchSelectableSubApps();
    }

    /**
     * The list counts as empty when it is null, has no categories, or every category has an empty
     * app list. In that case the adapter is not touched, so any earlier rows stay behind the
     * hidden RecyclerView.
     */
    @Override
    public void renderSubAppCategoryList(List<SubAppCategory> subAppCategoryList) {
        if (isEmpty(subAppCategoryList)) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mAdapter.replace(subAppCategoryList);
        }
    }

    /**
     * Starts at true and becomes false at the first category whose app list has items, then stops
     * looking. For example, with categories [A: none, B: two apps], A leaves the flag true and B
     * sets it to false and breaks. A null list returns true.
     */
    private boolean isEmpty(List<SubAppCategory> subAppCategoryList) {
        boolean isEmpty = true;
        if (subAppCategoryList != null) {
            for (SubAppCategory subAppCategory : subAppCategoryList) {
                if (Util_collectionKt.isNullOrEmpty(subAppCategory.getSubAppList())) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }

    @Override
    public void setSwipeLayoutRefresh(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onSaveSubAppsSuccess() {
        AppUtil.showToast(context(), "应用修改成功。");
        finish();
    }

    /**
     * Exceptions thrown while saving or finishing are shown to the user instead of crashing the
     * click handler.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onOkClick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void showLoading(String msg) {
        // Any dialog that is still showing is hidden before a new one is created, so
        // mLoadingDialog always refers to the dialog on screen.
        DialogUtil.hideDialog(mLoadingDialog);
        mLoadingDialog = AppUtil.showLoading(this, msg);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mLoadingDialog);
    }

    @Override
    public void showError(String msg) {
        AppUtil.showExceptionMsg(this, msg);
    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * Both known entry types require at least one checked app; any other entry type skips the
     * check. The adapter renumbers the apps and categories from 1 in their on-screen order, so the
     * save reflects the order the user arranged.
     */
    private void onOkClick() {
        List<SubApp> subAppList = mAdapter.getSelectedApps();
        if (mEntryType == 1) {
            if (subAppList.size() < 1) {
                AppUtil.showToast(this, "个人应用最少需要选择1个。");
                return;
            }
        } else if (mEntryType == 2) {
            if (subAppList.size() < 1) {
                AppUtil.showToast(this, "群组应用最少需要选择1个。");
                return;
            }
        }
        mPresenter.saveSubAppList(subAppList, mAdapter.getSubAppCategories());
    }
}
