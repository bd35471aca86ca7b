/*
 * Shows the user's blacklist in a swipe-menu list and lets the user remove entries from it.
 * findViews wires the adapter, menu creator and click listeners, then starts a background load
 * whose result replaces the adapter data. onResume also fills the list from the local database
 * each time the screen comes back. Swiping a row reveals one red action, and tapping it opens a
 * confirmation dialog. Confirming turns that same dialog into a progress indicator, calls the
 * server, and on success removes the user from the local store and from the list; tapping a row
 * opens the user's detail screen.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.adapters.MenuImg2TxtAdapter;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.biz.UserBiz;
import ucux.frame.mvp.DefaultSubscriber;

public class MyBlackListActivity extends BaseActivityWithSkin implements View.OnClickListener,
        SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    SwipeMenuListView mListView;
    MenuImg2TxtAdapter mAdapter;
    /**
     * Built lazily on the first getSwipeMenu call and then returned for every position, so all
     * rows share this one menu instance.
     */
    SwipeMenu deleteMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including layout inflation or view lookup, is sent to
        // screenLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            findViews();
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.navMore).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.navTitle)).setText("黑名单");

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        // The adapter starts with no data; rows only appear once setDatas is called from
        // initDataAsync or onResume.
        mAdapter = new MenuImg2TxtAdapter(this, null);
        mListView.setAdapter(mAdapter, this);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
        initDataAsync();
    }

    /**
     * 异步加载初始化数据
     */
    private void initDataAsync() {
        // ApiScheduler moves the fetch off the main thread. The subscription is kept with
        // addSubscription alongside the activity's other subscriptions.
        Subscription subs = UserBiz.INSTANCE.getBlackListAsync()
                .compose(new ApiScheduler<List<User>>())
                .subscribe(new DefaultSubscriber<List<User>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Only the default error handling runs, so on failure the list keeps
                        // whatever onResume loaded from the database.
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<User> users) {
                        super.onNext(users);
                        mAdapter.setDatas(users);
                    }
                });
        addSubscription(subs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads from the local database on every resume, so the list reflects local changes
            // when the user returns from another screen. A failure here is only logged and leaves
            // the previous list in place.
            mAdapter.setDatas(UserBiz.INSTANCE.queryBlackListDB());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        // create "delete" item
        if (deleteMenu == null) {
            deleteMenu = new SwipeMenu(context);
            deleteMenu.setShowMenu(true);
            deleteMenu.setShowTopDivider(false);
            // set item background
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    MyBlackListActivity.this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(Util_dimenKt.dip(MyBlackListActivity.this, 90));
            // set item title
            deleteItem.setTitle("移出黑名单");
            // The id is not read back: onMenuItemClick acts on the row position and ignores which
            // item was pressed.
            deleteItem.setId(1);
            // set item title fontsize
            deleteItem.setTitleSize(14);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            deleteMenu.addMenuItem(deleteItem);
        }
        return deleteMenu;
    }

    @Override
    public int getMenuViewTypeCount() {
        // There is one menu layout, because every row carries the identical menu.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The swipe position is used directly as the adapter index. onItemClick, by contrast,
            // subtracts header rows first.
            User bean = (User) mAdapter.getItem(position);
            delBlackList(bean);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions count header rows, so they are subtracted. With one header,
            // position 3 maps to adapter item 2. A tap on the header gives a negative pos and is
            // ignored by the range check.
            int pos = position - mListView.getHeaderViewsCount();
            if (pos >= 0 && pos <= mAdapter.getCount() - 1) {
                User item = (User) mAdapter.getItem(pos);
                ContactDetailMgr.runUserDetailActy(this, item);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void delBlackList(final User user) {
        // 3: 警告样式
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(String.format("确定将'%s'移出黑名单？", user.getName()));
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is handed on so the same window switches to a progress state, rather
                // than closing and opening a new one.
                delBlackListAsync(user, dialog);
            }
        }).setCancelText("取消").show();
    }

    private void delBlackListAsync(final User user, final SweetAlertDialog dialog) {
        // 5: 加载中样式
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setContentText("正在处理请稍后...");
        Subscription subscribe = UserApi
                .deleteBlackListAsync(user.getUID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the dialog is turned into an error display by toError, and
                        // neither the database nor the list is changed.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The local record is removed first so the next onResume reload cannot
                        // bring the user back. Then the row is removed in place from the adapter's
                        // own list and the view is refreshed.
                        UserBiz.INSTANCE.removeBlackListDB(user.getUID());
                        mAdapter.getDatas().remove(user);
                        mAdapter.notifyDataSetChanged();
                        AppUtil.showTostMsg(MyBlackListActivity.this, "已移出");
                        dialog.dismiss();
                    }
                });
        addSubscription(subscribe);
    }
}
