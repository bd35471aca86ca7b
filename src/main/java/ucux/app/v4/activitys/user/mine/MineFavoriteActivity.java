/*
 * Shows the user's favorites in a pull-to-refresh list. Opening the screen triggers a refresh,
 * pulling down reloads the first page of 20 from id 0, and pulling up fetches 20 more using
 * adapter.getMinId() as the cursor. Both pulls share one subscriber class: its flag decides
 * whether results replace or extend the adapter, and its page-size check switches pulling up on or
 * off. Tapping an item opens its detail screen by BID. Long-pressing offers an action sheet that
 * removes the favorite on the server and then from the list. Every request is registered through
 * addSubscription.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;
import ms.view.alert.ActionSheet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.adapters.CollctionsAdapter;
import ucux.app.info.content.InfoDetailActivity;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.common.Favorite;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.InfoApi;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;

public class MineFavoriteActivity extends BaseActivityWithSkin implements
        android.view.View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private static final String TAG = "MineFavoriteActivity";

    /**
     * Created in initDataAsync during onCreate, before any list callback can use it.
     */
    CollctionsAdapter adapter;
    PullToRefreshListView mRefreshView;
    TextView mEmptyView;
    /**
     * Alias for the activity, used inside anonymous and inner classes where this would mean the
     * inner object.
     */
    MineFavoriteActivity mActivity = this;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MineFavoriteActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is reported through AppUtil.screenLoadError instead of crashing
        // the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pulltorefresh_listview_more);
            applyThemeColorStatusBar();

            findViews();

            // Views must be found first, because initDataAsync sets the adapter on mRefreshView.
            initDataAsync();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.res.R.id.navTitle)).setText("\u6211\u7684\u6536\u85cf");
        findViewById(R.id.navMore).setVisibility(View.GONE);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        mEmptyView = (TextView) findViewById(R.id.empty_view);

        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.getRefreshableView().setOnItemLongClickListener(this);
    }

    private void initDataAsync() {
        adapter = new CollctionsAdapter(this);
        mRefreshView.setAdapter(adapter);

        // Shows the refresh header and, through the listener registered in findViews, starts the
        // first page load.
        mRefreshView.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this click listener, so any click closes the
        // screen.
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include header rows, so the header count is subtracted: with one
            // header, position 3 maps to adapter index 2. An out-of-range index is consumed
            // without any action.
            int hCount = mRefreshView.getRefreshableView().getHeaderViewsCount();
            int index = position - hCount;
            if (index < 0 || index > adapter.getCount() - 1)
                return true;

            final Favorite fav = (Favorite) adapter.getItem(index);
            setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("\u53d6\u6d88")
                    .setOtherButtonTitles("\u53d6\u6d88\u6536\u85cf")
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    // The sheet has one extra button, so index 0 is the favorite-removal choice.
                    if (index == 0) {
                        cancelFavAsync(fav);
                    }
                }
            }).show();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
        return true;
    }

    /**
     * Sends false for the favorite's BID on the io scheduler and handles the reply on the main
     * thread. The adapter entry is removed only after the server emits, so a failure leaves the
     * list unchanged.
     */
    private void cancelFavAsync(final Favorite fav){
        Subscription subscription = InfoApi.setInfoFavAsync(fav.getBID(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(){
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread, here the main thread from the
                        // action-sheet click, so showing a dialog is allowed.
                        dialog = AppUtil.showLoading(mActivity,"\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u540e...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passes the same loading dialog to toError, together with the failure
                        // text from ExceptionUtil.getMessage.
                        AppUtil.toError(dialog, "\u53d6\u6d88\u6536\u85cf\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The Favorite object captured at long-press time is the one removed from
                        // the adapter.
                        adapter.remove(fav);
                        dialog.dismiss();
                        AppUtil.showTostMsg(mActivity, "\u5df2\u53d6\u6d88\u3002");
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        try {
            // Uses the same header offset and range check as onItemLongClick.
            int index = position - mRefreshView.getRefreshableView().getHeaderViewsCount();
            if (index < 0 || index > adapter.getCount() - 1)
                return;

            Favorite fav = (Favorite) adapter.getItem(index);
            Intent it = InfoDetailActivity.newIntent(0, fav.getBID());
            mActivity.startActivity(it);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, no request is made. After 800 ms a toast appears and the refresh
            // indicator is reset, so the spinner stops even though nothing loaded.
            if (!DeviceUtil.isOnLine(this)) {
                final Handler hand = UXApp.instance().getHandler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AppUtil.showTostMsg(mActivity, "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002");
                        mRefreshView.onRefreshComplete();
                    }
                }, 800);
            } else {

                // Pull-down always restarts from id 0 with a page of 20, and its results replace
                // the list.
                Subscription subs = UserApi.getUserFavoritesAsync(0, 20)
                        .compose(new MSApi.ApiSchedulers<List<Favorite>>())
                        .subscribe(new MyFavorApiSubscriber(false));
                addSubscription(subs);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        try {
            if (!DeviceUtil.isOnLine(this)) {
                final Handler hand = UXApp.instance().getHandler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AppUtil.showTostMsg(mActivity, "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002");
                        mRefreshView.onRefreshComplete();
                    }
                }, 800);
            } else {

                // Pull-up passes adapter.getMinId() as the cursor with a page of 20, and its
                // results are appended.
                Subscription subscription = UserApi.getUserFavoritesAsync(adapter.getMinId(), 20)
                        .compose(new MSApi.ApiSchedulers<List<Favorite>>())
                        .subscribe(new MyFavorApiSubscriber(true));
                addSubscription(subscription);

            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Shared result handler for both pulls; isLoadMore chooses between appending and replacing.
     */
    private class MyFavorApiSubscriber extends DefaultSubscriber<List<Favorite>> {

        boolean isLoadMore = false;

        public MyFavorApiSubscriber(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        public void onStart() {
            // Detaching the empty view while a load is in flight keeps it hidden until the result
            // decides which text it shows.
            mRefreshView.setEmptyView(null);
        }

        @Override
        public void onError(Throwable e) {
            // The indicator is stopped first so the list can be pulled again. The failure text
            // shows only if the adapter has no rows, because ListView displays its empty view only
            // when empty.
            mRefreshView.onRefreshComplete();

            mRefreshView.setEmptyView(mEmptyView);
            mEmptyView.setText("\u83b7\u53d6\u6536\u85cf\u4fe1\u606f\u5931\u8d25\uff0c\u8981\u4e0d\u91cd\u65b0\u8bd5\u8bd5~");
        }

        @Override
        public void onNext(List<Favorite> favorites) {

            try {
                mRefreshView.onRefreshComplete();
                mRefreshView.setEmptyView(mEmptyView);
                mEmptyView.setText("\u8fd8\u6ca1\u6709\u4efb\u4f55\u6536\u85cf\uff0c\u8d76\u5feb\u53bb\u6536\u85cf\u5427~");
                // a full page means more may follow, so pulling up stays enabled
                if (favorites == null || favorites.size() < 20) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (isLoadMore) {
                    // addBeans and setBeans receive the list as is, including null when the
                    // response had none.
                    adapter.addBeans(favorites);
                } else {
                    adapter.setBeans(favorites);
                }
            } catch (Exception e) {
                // Failures while updating the view are only printed, leaving the view in whatever
                // state it had reached.
                e.printStackTrace();
            }

        }
    }
}
