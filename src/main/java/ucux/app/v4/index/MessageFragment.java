/*
 * Shows the message tab's list of sessions (AppSD rows) in a RecyclerView and lets the user open,
 * pin, unpin, delete or clear them. initViews builds the views and the adapter, then loads the
 * session list through an Rx observable and passes it to the adapter. Event-bus handlers
 * registered in onCreate later add, replace, remove or reload rows. Taps are routed by session
 * type to chat, list or custom screens. Swipe menus and long-press action sheets both pass the
 * chosen title to excuteActionSheetItem, which writes the change through the biz layer and then
 * re-sorts or trims the adapter.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovio.android.util.Util_dimenKt;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import easy.skin.SkinView;
import easy.skin.attr.SkinAttr;

import java.util.ArrayList;
import java.util.List;

import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SDBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.contact.addmanager.NewFriendRequestActivity;
import ucux.app.dns.display.DnsMainTopicListActivity;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.content.InfoListActivity;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.home.OnTabDoubleClickListener;
import ucux.app.v4.activitys.session.CloudSdMessageActivity;
import ucux.app.v4.activitys.session.SystemMessageActivity;
import ucux.app.v4.content.MSessionBuilder;
import ucux.app.v4.content.MSessionRecyclerAdapter;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPFollowStatus;
import ucux.enums.SDType;
import ucux.frame.activity.base.impl.UxFragment;
import ucux.frame.api.InfoApi;
import ucux.frame.biz.AppSdBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.ISessionAdapter;
import ucux.lib.UxException;
import ucux.lib.util.SkinUx;

/**
 * The fragment is its own swipe-menu creator, menu-click listener, tab double-click listener and
 * row click and long-click listener, so every user action on the list ends up in one of the
 * methods below.
 */
public class MessageFragment extends UxFragment implements SwipeMenuCreator
        , SwipeMenuListView.OnMenuItemClickListener
        , OnTabDoubleClickListener
        , View.OnClickListener
        , View.OnLongClickListener {
    public MessageFragment() {
    }

    /**
     * Created in findViews and read by every handler below, so it must exist before any of them
     * runs.
     */
    MSessionRecyclerAdapter adapter;
    RecyclerView mRecyclerView;

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the tagged event-bus handlers below. It is paired with the unregister in
        // onDestroy, so events keep arriving while the view is rebuilt.
        AppUtil.registEventBus(this);
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_msg, container, false);
    }

    @Override
    protected void initViews(View view) {
        // findViews must run first, because the subscriber in loadUxAppSd writes into the adapter
        // that findViews creates.
        findViews(view);
        loadUxAppSd();
    }


    private void loadUxAppSd() {

        // The session read happens inside the observable, so it runs on the schedulers that
        // ApiScheduler applies rather than inline in initViews.
        Subscription loadAppSd = Observable.create(new Observable.OnSubscribe<List<AppSD>>() {
            @Override
            public void call(Subscriber<? super List<AppSD>> subscriber) {
                List<AppSD> datas = SDBiz.getUxAppSDs();
                // A null result is replaced by an empty list, so changeItems always receives a
                // list.
                if (datas == null)
                    datas = new ArrayList<>();

                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        }).compose(new ApiScheduler<List<AppSD>>())
                .subscribe(new DefaultSubscriber<List<AppSD>>() {
                    @Override
                    public void onNext(List<AppSD> appSDs) {
                        adapter.changeItems(appSDs);
                    }
                });

        // The subscription is handed to the fragment's subscription delegate instead of being kept
        // in a field here.
        getSubsDelegate().addSubscription(loadAppSd);
    }


    private void findViews(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(com.coinsight.xyq.R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter calls back into onClick and onLongClick with the row's view. Those methods
        // map the view back to a position.
        adapter = MSessionBuilder.INSTANCE.createRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(MessageFragment.this);
        adapter.setOnItemLongClickListener(MessageFragment.this);

        mRecyclerView.setAdapter(adapter);

        // When the skin changes, every row is rebound so it picks up the new skin values.
        registerSkinChangeListener(view, new SkinUx.OnSkinChangedListener() {
            @Override
            public boolean onSkinChanged() {
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Wraps the listener as the only SkinAttr on the root view. If a SkinView comes back, apply()
     * runs the listener once at once, which also refreshes the adapter at registration.
     */
    private void registerSkinChangeListener(View view, SkinUx.OnSkinChangedListener listener) {
        List<SkinAttr> attrs = new ArrayList<>(1);
        attrs.add(new SkinUx.SkinObservable(listener));

        SkinView skinView = getSkinDelegate().addSkinView(view, attrs);
        if (skinView != null) {
            skinView.apply();
        }
    }


    //region 切换tab逻辑，有的tab要处理二次点击的逻辑
    @Override
    public void onTabDoubleClick() {
        // A second tap on the current tab jumps the list to the next unread session.
        showNextUnreadPosition();
    }
    //endregion

    //region 实现 SwipeMenuCreator 以及 OnMenuItemClickListener 接口
    private static final int ACTION_SHEET_TOP_ID = 1;
    /**
     * These titles double as action keys. Both the swipe menu and the long-press sheet pass the
     * shown title to excuteActionSheetItem, which matches it against these constants, so a title
     * is both label and command.
     */
    private static final String ACTION_SHEET_TOP = "置顶";
    private static final int ACTION_SHEET_CANCEL_TOP_ID = 2;
    private static final String ACTION_SHEET_CANCEL_TOP = "取消置顶";
    private static final int ACTION_SHEET_DELETE_ID = 3;
    private static final String ACTION_SHEET_DELETE = "删除";
    private static final int ACTION_SHEET_CLEAR_MSG_ID = 4;
    private static final String ACTION_SHEET_CLEAR_MSG = "清除消息";

    /**
     * Holds one menu per view type (1 to 4). Each is built on first request and reused for every
     * row of that type.
     */
    SparseArray<SwipeMenu> swipMenus = new SparseArray<>();

    @Override
    public SwipeMenu getSwipeMenu(Context context, int pos) {
        int type = getMenuItemViewType(pos);
        SwipeMenu menu = swipMenus.get(type);
        // The context from the first call builds the cached menu, and later calls reuse that menu
        // whatever context they pass.
        if (menu == null) {
            menu = new SwipeMenu(context);

            // Unpinned types (1 and 3) get a pin item and pinned types (2 and 4) get an unpin
            // item.
            if (type == 1 || type == 3) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_TOP, ACTION_SHEET_TOP_ID, Color.rgb(199, 199, 205));
                menu.addMenuItem(item1);
            } else if (type == 2 || type == 4) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_CANCEL_TOP, ACTION_SHEET_CANCEL_TOP_ID, context.getResources().getColor(R.color.gray_dark));
                menu.addMenuItem(item1);
            }

            // Only the non-notification types 1 and 2 get a delete item. For example, a pinned
            // notification row (type 4) swipes to show just the unpin item.
            if (type< 3){
                SwipeMenuItem deleteItem = createMenuItem(ACTION_SHEET_DELETE, ACTION_SHEET_DELETE_ID, context.getResources().getColor(R.color.button_red));
                menu.addMenuItem(deleteItem);
            }

            swipMenus.put(type, menu);
        }

        return menu;
    }

    private SwipeMenuItem createMenuItem(String title, int id, int bgColor) {

        // Every item is 90dp wide, with a white title of size 14 on the given colour. The id is
        // set, but onMenuItemClick dispatches by title.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());

        deleteItem.setBackground(new ColorDrawable(bgColor));

        deleteItem.setWidth(Util_dimenKt.dip(getActivity(), 90));

        deleteItem.setTitle(title);
        deleteItem.setId(id);
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);

        return deleteItem;
    }

    @Override
    public int getMenuViewTypeCount() {
        // Matches the four values that getMenuItemViewType can return.
        return 4;
    }


    @Override
    public int getMenuItemViewType(int itemPos) {

        // 1为未置顶的非通知会话；2为已置顶的非通知会话；3为未置顶的通知会话（出错时也为3）；4为已置顶的通知会话
        try {
            // Any failure, such as an out-of-range position or a row that is not an AppSD, falls
            // through to type 3. Example: a non-notification session with SNO 2 is pinned and
            // gives type 2, and with SNO 0 it gives type 1.
            AppSD data = (AppSD) adapter.getItem(itemPos);

            if (data.getSessionType() == SDType.Info) {
                return data.getSNO() > 0 ? 4 : 3;
            }

            return data.getSNO() > 0 ? 2 : 1;
        } catch (Exception ex) {
        }

        return 3;
    }

    @Override
    public boolean onMenuItemClick(int itemPos, SwipeMenu swipeMenu, int index) {
        try {
            // Looks up the tapped item's title and sends it to the same dispatcher the long-press
            // sheet uses. Any error is shown to the user.
            AppSD data = (AppSD) adapter.getItem(itemPos);
            SwipeMenuItem menuItem = swipeMenu.getMenuItem(index);
            String action = menuItem.getTitle();
            excuteActionSheetItem(action, data);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ExceptionUtil.getMessage(ex));
        }

        return false;
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here rather than in onDestroyView, to match the register call in onCreate.
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private boolean isFocusAppSD(AppSD sd) {
        // Non-MP sessions always pass. An MP session passes only when its follow status is
        // FollowBySelf.
        return sd.getSDType() != SDType.MP.getValue() || sd.getFollowST() == MPFollowStatus.FollowBySelf.getValue();
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_ADD_SESSION")
    public void addSessionEvent(AppSD session) {
        try {
            // MP sessions the user does not follow are ignored instead of added.
            if (isFocusAppSD(session)) {
                adapter.addOrReplace(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("更新会话异常", e.getMessage());
        }
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_SESSION")
    public void updateSessionEvent(AppSD session) {
        try {
            if (isFocusAppSD(session)) {
                // A followed session that should no longer appear on this tab is removed instead
                // of updated.
                boolean isShowInUxTab = AppSdBiz.INSTANCE.isShowInUxTab(session);
                if (isShowInUxTab) {
                    adapter.addOrReplace(session);
                } else {
                    adapter.delete(session);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("更新会话异常", e.getMessage());
        }
    }


    @org.simple.eventbus.Subscriber(tag = "EVENT_UPDATE_SESSIONS")
    public void updateSessionsEvent(int i) {
        try {
            // Reloads every session synchronously inside the handler, unlike the Rx-based load in
            // loadUxAppSd.
            List<AppSD> datas = SDBiz.getUxAppSDs();
            adapter.changeItems(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNextUnreadPosition() {

        // With fewer than two rows there is nowhere to jump. The adapter picks the unread row that
        // follows the first visible position.
        if (adapter.getItemCount() > 1) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            int currentIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            mRecyclerView.scrollToPosition(adapter.getNextUnreadPosition(currentIndex));
        }
    }


    private void onCustomSessionClick(ISessionAdapter data) throws UxException {
        // Runs the session's command first. Unread is cleared, saved and broadcast only if that
        // call does not throw, because a UxException goes up to onClick's handler.
        SDBiz.handleSdCmd(getActivity(), data.getCmdType(), data.getCmd());
        AppSD sd = (AppSD) data;
        sd.setUnReadCnt(0);
        DaoMaster.INSTANCE.getAppSdDao().insertOrReplace(sd);

        UnreadHelper.instance().postUpdateAppSd(sd);
    }


    @Override
    public void onClick(View v) {
        try {
            // getChildAdapterPosition gives -1 for a view that is not bound to a position, so both
            // bounds are checked before getItem is called.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (position < 0 || position > adapter.getItemCount() - 1)
                return;
            ISessionAdapter data = (ISessionAdapter) adapter.getItem(position);
            // Each branch treats the row as an AppSD. Session types not listed here do nothing.
            switch (data.getSessionType()) {
                case Info:

                    AppSD infoSd = (AppSD) data;
                    Intent it = InfoListActivity.newIntent(infoSd.getBID());
                    startActivity(it);

                    break;
                case PM:
                    // PM and MP sessions open the same chat entry with the session's BID; they
                    // differ only in the scene argument, 2 or 4.
                    IntentUtil.startChat(getActivity(), ChatScene.createChatScene_other(((AppSD) data).getBID(), 2), false);
                    break;

                case MP:
                    IntentUtil.startChat(getActivity(), ChatScene.createChatScene_other(((AppSD) data).getBID(), 4), false);
                    break;

                case ScienceGroup:

                    Intent it2 = DnsMainTopicListActivity.newIntent(((AppSD) data).getBID());
                    startActivity(it2);

                    break;

                case Custom:

                    onCustomSessionClick(data);

                    break;
                case CloudCustom:

                    startActivity(CloudSdMessageActivity.Companion.newIntent(getActivity(), (AppSD) data));

                    break;
                case Local:

                    AppSD localSd = (AppSD) data;
                    // Local sessions are told apart by SDID: 100, 200 and 99 each open their own
                    // screen, and any other SDID does nothing.
                    if (localSd.getSDID() == 100) {
                        startActivity(NewFriendRequestActivity.newIntent());
                    } else if (localSd.getSDID() == 200) {
                        IntentUtil.runGroupNotifyActy(getActivity());
                    } else if (localSd.getSDID() == 99) {

                        startActivity(SystemMessageActivity.Companion.newIntent(getActivity()));

                    }
                    break;
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }


    //生成长按操作的actionsheet
    @Override
    public boolean onLongClick(View v) {
        try {
            // The same bounds check as in onClick. A press on an unbound row returns false and is
            // not consumed.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (position < 0 || position > adapter.getItemCount() - 1)
                return false;

            AppSD data = (AppSD) adapter.getItem(position);
            List<String> items = new ArrayList<>(2);
            // The sheet offers pin or unpin depending on SNO, then delete for non-notification
            // sessions or clear-messages for notification sessions, so it always has two entries.
            // Unlike the swipe menu, notification rows get a clear option here.
            if (data.getSNO() > 0) {
                items.add(ACTION_SHEET_CANCEL_TOP);
            } else {
                items.add(ACTION_SHEET_TOP);
            }

            if (data.getSDType() != SDType.Info.getValue()) {
                items.add(ACTION_SHEET_DELETE);
            } else {
                items.add(ACTION_SHEET_CLEAR_MSG);
            }

            showLongActionSheet(items, data);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }

        // Once the bounds check passes, the press is reported as handled even if building the
        // sheet throws.
        return true;
    }

    private void showLongActionSheet(List<String> items, AppSD data) {
        String[] strArr = new String[items.size()];
        items.toArray(strArr);

        // The activity theme is set before the builder is created, so the sheet is built under
        // that style.
        getActivity().setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(strArr)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The button index maps straight into items because the buttons were built from
                // the same list in the same order.
                String clickStr = items.get(index);
                excuteActionSheetItem(clickStr, data);
            }

        }).show();
    }

    private void excuteActionSheetItem(String menu, AppSD data) {
        try {
            if (ACTION_SHEET_TOP.equals(menu)) {

                // Pinning gives the session one more than the adapter's highest valid SNO,
                // narrowed to short; for example, a highest of 3 gives 4. The session is then
                // saved and the list re-sorted.
                data.setSNO((short) (adapter.getValidMaxSNO() + 1));
                SessionBiz.insertSD(data);
                adapter.updateBySort();

            } else if (ACTION_SHEET_CANCEL_TOP.equals(menu)) {

                // An SNO of 0 is the value that onLongClick and getMenuItemViewType treat as
                // unpinned.
                data.setSNO(0);
                SessionBiz.insertSD(data);
                adapter.updateBySort();

            } else if (ACTION_SHEET_DELETE.equals(menu)) {
                // The session's BID is looked up as a PM session. If that record is marked to be
                // kept, only its description and unread count are blanked in storage; otherwise
                // the stored session is deleted. Either way the row leaves the list and the unread
                // totals are recomputed.
                PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(data.getBID());
                if (lPMSession != null && lPMSession.getIsSave()) {
                    //需保留的会话只清空描述和未读数

                    data.setDesc("");
                    data.setUnReadCnt(0);
                    SessionBiz.insertOrReplaceSD(data);

                } else {
                    AppSdBiz.INSTANCE.deleteAppSdDB(data);
                }
                adapter.delete(data);
                UnreadHelper.instance().postUpdateAllAppSD();

            } else if (ACTION_SHEET_CLEAR_MSG.equals(menu)) {
                // Clearing asks for confirmation first. The confirmation dialog is handed to
                // clearInfoSdMsg, which reuses it as the progress view.
                InfoBiz.showInfoRemoveAlert(getActivity(), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        clearInfoSdMsg(sweetAlertDialog, data);
                    }
                });


            }

        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    /**
     * 清除班级通知消息
     */
    private void clearInfoSdMsg(final SweetAlertDialog dialog, final AppSD data) {

        // The session's BID is sent as the group id for the server-side clear.
        long gid = data.getBID();

        InfoApi.clearAllSelfInfoRecMbrsAsync(gid).compose(new ApiScheduler<>()).subscribe(new DefaultSubscriber<Object>() {

            @Override
            public void onStart() {
                // Before the request starts, the confirmation dialog turns into a progress view
                // with no buttons that cannot be cancelled, so it cannot be closed in the middle
                // of the request.
                super.onStart();
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.showCancelButton(false);
                dialog.showConfirmButton(false);
                dialog.setContentText("正在清除，请稍后...");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure, the error is shown on the same dialog.
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(Object o) {

                // The local unread count and description are cleared only after the server call
                // delivers a result.
                InfoBiz.clearInfoSessionUnreadAndDesc(data);
                AppUtil.showTostMsg(getContext(), "已清除。");
                dialog.dismiss();

            }
        });

    }

}
