/*
 * Lists the user's favorites with pull-to-refresh paging, opens a favorite on tap and lets a long
 * press remove it. initDataAsync attaches the adapter and calls setRefreshing, which in the
 * pull-to-refresh library fires onPullDownToRefresh. A pull-down fetches the first 20 items and
 * replaces the list; a pull-up fetches 20 more after adapter.getMinId() and appends them. Both go
 * through MyFavorApiSubscriber, which stops the refresh animation, sets the empty-view text and
 * enables pull-up only after a full page. When offline, both only show a toast and end refreshing
 * after 800 ms; a long press offers one action that unfavorites on the server and then drops the
 * row locally.
 */
package ucux.app.v4.activitys.user.mine.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import ms.view.alert.ActionSheet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.info.content.InfoDetailActivity;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.Favorite;
import ucux.entity.content.BaseContent;
import ucux.entity.content.WebPageContent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.InfoApi;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;

public class MineFavoriteActivity extends BaseActivityWithSkin implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private static final String TAG = "MineFavoriteActivity";

    MyFavoriteAdapter adapter;
    PullToRefreshListView mRefreshView;
    TextView mEmptyView;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MineFavoriteActivity.class);
        return intent;
    }

    /**
     * Alias for the activity, used inside anonymous listeners and subscribers where this refers to
     * the inner object.
     */
    MineFavoriteActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pulltorefresh_listview_more);
            applyThemeColorStatusBar();
            findViews();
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
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("我的收藏");
        findViewById(R.id.navMore).setVisibility(View.GONE);

        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnItemClickListener(this);
        // Long-click is set on the inner ListView returned by getRefreshableView, while item
        // clicks go through the wrapper.
        mRefreshView.getRefreshableView().setOnItemLongClickListener(this);
    }

    private void initDataAsync() {
        adapter = new MyFavoriteAdapter(this);
        mRefreshView.setAdapter(adapter);
        mRefreshView.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int headerCount = mRefreshView.getRefreshableView().getHeaderViewsCount();
            int pos = position - headerCount;
            if (pos >= 0 && pos <= adapter.getCount() - 1) {
                final Favorite fav = (Favorite) adapter.getItem(pos);
                // The action-sheet style is applied to the activity theme before the sheet is
                // built, so the sheet takes its look from that theme.
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("取消收藏")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0 is the only other button, the unfavorite action. The
                                // cancel button and taps outside the sheet go to onDismiss, which
                                // does nothing.
                                if (index == 0) {
                                    cancelFavAsync(fav);
                                }
                            }
                        }).show();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
        return true;
    }

    private void cancelFavAsync(final Favorite fav) {
        // Passing false clears the favorite flag on the server for this item's BID.
        Subscription subscription = InfoApi.setInfoFavAsync(fav.getBID(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    // Each subscriber holds its own dialog. It is created in onStart, before the
                    // request runs, so onError and onNext can close or update it.
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, "取消收藏失败，原因：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The row is dropped locally only after the server confirms, with no
                        // refetch. On failure the list stays as it was and the dialog shows the
                        // reason.
                        adapter.remove(fav);
                        dialog.dismiss();
                        AppUtil.showTostMsg(mActivity, "已取消。");
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int pos = position - mRefreshView.getRefreshableView().getHeaderViewsCount();
            if (pos >= 0 && pos <= adapter.getCount() - 1) {
                Favorite item = (Favorite) adapter.getItem(pos);
                BaseContent content = item.getContent();
                // Without parsed content the favorite cannot be opened, so the raw content string
                // is shown in a toast.
                if (content == null) {
                    AppUtil.showTostMsg(mActivity, "无法识别的内容类型:" + item.getCont());
                    return;
                }
                // Type 101 opens the info detail screen by BID. Type 7 must carry WebPageContent,
                // whose URL is handed to UriResolver. Type 2 is deliberately ignored, and any
                // other type gets an unrecognised-type toast.
                int contType = item.getContType();
                if (contType == 101) {
                    Intent it = InfoDetailActivity.newIntent(0, item.getBID());
                    mActivity.startActivity(it);
                } else if (contType == 7) {
                    if (content instanceof WebPageContent) {
                        UriResolver.INSTANCE.resolver(this, ((WebPageContent) content).getUrl());
                    } else {
                        AppUtil.showTostMsg(mActivity, "Content类别冲突");
                    }
                } else if (contType == 2) {
                    // 该类型点击不做处理
                } else {
                    AppUtil.showTostMsg(mActivity, "无法识别的内容类型:" + item.getCont());
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, no request is made. The toast and onRefreshComplete are posted 800 ms
            // later on the app handler, so the refresh indicator is cleared only then.
            if (!Util_deviceKt.isNetworkConnected(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.onRefreshComplete();
                    }
                }, 800);
                return;
            }

            // Offset 0 requests the first page. The page size of 20 is the same number onNext
            // compares against to decide whether more pages may exist.
            Subscription subs = UserApi.getUserFavoritesAsync(0, 20)
                    .compose(new ApiScheduler<List<Favorite>>())
                    .subscribe(new MyFavorApiSubscriber(false));
            addSubscription(subs);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!Util_deviceKt.isNetworkConnected(this)) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView.onRefreshComplete();
                    }
                }, 800);
                return;
            }

            // The adapter's minimum id is passed as the cursor, so the server returns the next 20
            // items after those already loaded.
            Subscription subscription = UserApi.getUserFavoritesAsync(adapter.getMinId(), 20)
                    .compose(new ApiScheduler<List<Favorite>>())
                    .subscribe(new MyFavorApiSubscriber(true));
            addSubscription(subscription);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private class MyFavorApiSubscriber extends DefaultSubscriber<List<Favorite>> {

        /**
         * Chooses between appending a page (pull-up) and replacing the whole list (pull-down or
         * first load).
         */
        boolean isLoadMore;

        public MyFavorApiSubscriber(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        public void onStart() {
            // The empty view is detached while the request runs, so the no-data text is not shown
            // during loading.
            mRefreshView.setEmptyView(null);
        }

        @Override
        public void onError(Throwable e) {
            // On error the spinner stops and the empty view shows a retry message. Items already
            // loaded stay, and the refresh mode is left unchanged.
            mRefreshView.onRefreshComplete();
            mRefreshView.setEmptyView(mEmptyView);
            mEmptyView.setText("获取收藏信息失败，要不重新试试~");
        }

        @Override
        public void onNext(List<Favorite> favorites) {
            try {
                mRefreshView.onRefreshComplete();
                mRefreshView.setEmptyView(mEmptyView);
                mEmptyView.setText("还没有任何收藏，赶快去收藏吧~");
                // A full page of 20 switches to BOTH, which enables pull-up for the next page. A
                // shorter page such as 7 items, or null, leaves only pull-down. If the last page
                // has exactly 20 items, pull-up stays on until a later request returns fewer.
                if (favorites == null || favorites.size() < 20) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (isLoadMore) {
                    adapter.addBeans(favorites);
                } else {
                    adapter.setBeans(favorites);
                }
            } catch (Exception e) {
                // Errors while updating the views or adapter are only logged, so a partial update
                // is possible.
                e.printStackTrace();
            }
        }
    }
}
