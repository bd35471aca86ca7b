/*
 * Runs a contact picker whose behaviour is set by a ContactScene read from the launching intent:
 * the scene's data type picks the first list fragment and its action type decides what a chosen
 * contact does. Hosted fragments call back through the selection-interaction methods (organ,
 * group, member and recent-session clicks, book queries, title), and the activity answers by
 * opening deeper fragments or by returning a result, starting a chat, creating a group session or
 * adding follows. In multi-selection mode a bottom strip of holders mirrors the SelectManager
 * singleton, kept in step through EventBus tags in both directions. SelectManager is initialised
 * before the views and data are built, and EventBus registration comes last in onCreate.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.UXApp;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.contact.addmanager.InviteToRegistHelper;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.hxchat.ChatScene;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.chat.PMTargetChooseHelper;
import ucux.app.v4.activitys.chat.RecentChatSessionListActivity;
import ucux.app.views.widgets.ContactBottomScrollView;
import ucux.biz.GroupsBeanBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VCardContent;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.pm.PMSMSessionSample;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.PmApi;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.impl.IContactBook;
import ucux.impl.IContactSelect;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * Acts as the click listener for its own nav and confirm buttons, as the bottom strip's change
 * listener, and as the callback target that the list fragments use to query data and report
 * clicks.
 */
public class SelectContactActivity extends BaseActivityWithSkin
        implements View.OnClickListener,
        ContactBottomScrollView.OnBottomItemChange, SelectManager.ISelectInterActionWithPM {

    /**
     * Request code for the recent-session list; onActivityResult matches it and closes this picker
     * when that list returns RESULT_OK.
     */
    final int REQUEST_CODE_RECENT_SESSION = 505;

    /**
     * EventBus tag that addItem subscribes to; the posted object must be an IContactBook that also
     * implements IContactSelect, because addItem casts it.
     */
    public static final String EVENT_ADD_CONTACT = "EVENT_ADD_CONTACT";
    public static final String EVENT_REMOVE_CONTACT = "EVENT_REMOVE_CONTACT";
    /**
     * Posted by onItemClear with an empty-string payload once the whole selection has been
     * cleared.
     */
    public static final String EVENT_BOTTOM_CLEAR = "EVENT_BOTTOM_CLEAR";
    /**
     * Posted by removeBottomHolderItem with the removed contact, so listeners can unmark a contact
     * that was dropped from the bottom strip.
     */
    public static final String EVENT_BOTTOM_DELETE_CONTACT = "EVENT_BOTTOM_DELETE_CONTACT";


    /**
     * Created on first use and then reused: later clicks show the same instance again and refresh
     * it with the new group instead of building a new fragment.
     */
    SelectGroupFragment groupFragment;
    SelectPersionFragment persionFragment;

    ContactBottomScrollView cbsvScrollView;
    LinearLayout bottomLayout;
    TextView tvTitle;
    Button SelectOk;

    /**
     * Holds the scene for the whole screen; it comes from the "extra_data" extra, or a default
     * ContactScene when the extra is absent.
     */
    ContactScene sceneBean;

    /**
     * Parallel to the views in the bottom strip; the map keys in this list are what addItem checks
     * for duplicates and what removeItem searches.
     */
    List<SelectManager.ContactBottomHolder> holderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including the UxException from initDatas for an unknown
        // parent group, goes to screenLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            sceneBean = getIntent().getParcelableExtra("extra_data");
            if (sceneBean == null) {
                sceneBean = new ContactScene();
            }
            // Must run before initDatas, which reads hasData and getBooks from the manager to
            // rebuild the bottom strip.
            SelectManager.getInstance().init(sceneBean.isClearSelected(),
                    sceneBean.isCloneSelected());
            setContentView(ucux.app.R.layout.activity_contact_select);
            applyThemeColorStatusBar();
            findViews();
            initViews();
            initDatas();
            // Registration happens only if every earlier step succeeded; onDestroy unregisters
            // through AppUtil either way.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    /**
     * Caches the title and bottom views used later by setTitle and by the selection methods; the
     * back button is wired here for both selection modes.
     */
    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        tvTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        bottomLayout = (LinearLayout) findViewById(ucux.app.R.id.bottomLayout);
        cbsvScrollView = (ContactBottomScrollView) findViewById(ucux.app.R.id.bottomScroll);
    }

    @Override
    public void applyThemeColorStatusBar() {
        super.applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /**
     * SelectOk is assigned only in multi-selection mode, so onCountChanged and onCreateOrChat,
     * which use it, depend on that mode being on.
     */
    private void initViews() throws UxException {
        TextView tvRigh = (TextView) findViewById(ucux.app.R.id.navMore);
        if (!sceneBean.isMultiSelection()) {
            tvRigh.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            SelectOk = (Button) findViewById(ucux.app.R.id.SelectOk);
            SelectOk.setOnClickListener(this);
            tvRigh.setVisibility(View.VISIBLE);
            tvRigh.setText("取消");
            tvRigh.setOnClickListener(this);
            // Registers for count and clear callbacks only when the strip is shown; in
            // single-selection mode the strip gets no listener.
            cbsvScrollView.setOnBottomItemChange(this);
        }
    }

    /**
     * First restores any selection already held by SelectManager into the bottom strip, then picks
     * the first fragment from the scene data type. Inner-organ and inner-group types need the
     * parent group from the local database; for example SendInfoInnerGroup with a PGID that is not
     * stored throws UxException, which onCreate reports as a load error.
     */
    private void initDatas() throws UxException {
        if (sceneBean.isMultiSelection() && SelectManager.getInstance().hasData()) {
            initBottomData(SelectManager.getInstance().getBooks());
        }
        Fragment fragment;

        ContactSceneDataType sceneType = sceneBean.getSceneType();

        // The recent-session entry is offered only for RaiseChat and ForwordToPM, and only when
        // recent PMs are not given priority.
        boolean containsRecentSessionList = false;
        if (sceneBean.getActionType() == ContactSceneActionType.RaiseChat
                || sceneBean.getActionType() == ContactSceneActionType.ForwordToPM) {
            containsRecentSessionList = !PMTargetChooseHelper.isRecentPMPriority();
        }

        if (sceneType == ContactSceneDataType.All
                || sceneType == ContactSceneDataType.AllAndFilter
                || sceneType == ContactSceneDataType.UserFriend
                || sceneType == ContactSceneDataType.AllButGroup
                || sceneType == ContactSceneDataType.NoUserFriend
                || sceneType == ContactSceneDataType.OnlyGroup) {
            fragment = SelectOrganFragment.newInstance(containsRecentSessionList);
        } else if (sceneType == ContactSceneDataType.SendInfoInnerOrgan
                || sceneType == ContactSceneDataType.SendInfoInnerOrganSubGroup
                || sceneType == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup
                || sceneType == ContactSceneDataType.AddInnerOrgan
                || sceneType == ContactSceneDataType.AddInnerOrganButGroup) {
            Groups parentGroups = DaoMaster.INSTANCE.getGroupDao()
                    .queryByGid(sceneBean.getPGID());
            if (parentGroups == null) {
                throw new UxException("未能识别操作");
            }
            fragment = SelectGroupFragment.getIntance(parentGroups);
        } else if (sceneType == ContactSceneDataType.SendInfoInnerGroup
                || sceneType == ContactSceneDataType.AddInnerGroup) {
            Groups parentGroups = DaoMaster.INSTANCE.getGroupDao().queryByGid(sceneBean.getPGID());
            if (parentGroups == null) {
                throw new UxException("未能识别操作");
            }
            fragment = SelectPersionFragment.getIntance(parentGroups);
        } else {
            // Types not listed above fall back to the organ list, the same as All.
            fragment = SelectOrganFragment.newInstance(containsRecentSessionList);
        }
        showFragment(fragment);
    }

    /**
     * Every call replaces the content and pushes a back-stack entry, including the first fragment,
     * so the stack holds one entry per shown fragment; onBackClick relies on this by popping only
     * while more than one entry exists.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(ucux.app.R.id.fragment_content_id, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /*底部的选中视图处理*/
    private void initBottomData(List<IContactBook> infoReceives) {
        List<View> temList = new ArrayList<>(infoReceives.size());
        for (IContactBook item : infoReceives) {
            SelectManager.ContactBottomHolder holder = new SelectManager.ContactBottomHolder(this, item);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SelectManager.ContactBottomHolder holder1 = (SelectManager.ContactBottomHolder) v.getTag();
                        removeBottomHolderItem(holder1);
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(SelectContactActivity.this, e);
                    }
                }
            });
            temList.add(holder.view);
            holderList.add(holder);
        }
        cbsvScrollView.AddContentView(temList, true);
    }

    /**
     * Ignores a contact whose map key is already in the strip, so selecting the same person from
     * two different lists adds a single holder and a single SelectManager entry.
     */
    @Subscriber(tag = SelectContactActivity.EVENT_ADD_CONTACT)
    public void addItem(IContactBook infoReceive) {
        IContactSelect source = (IContactSelect) infoReceive;
        for (SelectManager.ContactBottomHolder holder : holderList) {
            if (source.getMapKey().equals(((IContactSelect) holder.infoReceive).getMapKey())) {
                return;
            }
        }
        SelectManager.ContactBottomHolder holder = new SelectManager.ContactBottomHolder(this, infoReceive);
        holderList.add(holder);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SelectManager.ContactBottomHolder holder1 = (SelectManager.ContactBottomHolder) v.getTag();
                    removeBottomHolderItem(holder1);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(SelectContactActivity.this, e);
                }
            }
        });
        cbsvScrollView.AddContentView(holder.view, true);
        SelectManager.getInstance().addData(source);
    }

    /**
     * Removes only the first holder with a matching map key and stops there; a contact that is not
     * in the strip changes nothing, SelectManager included.
     */
    @Subscriber(tag = SelectContactActivity.EVENT_REMOVE_CONTACT)
    public void removeItem(IContactBook infoReceive) {
        IContactSelect source = (IContactSelect) infoReceive;
        Iterator<SelectManager.ContactBottomHolder> iterator = holderList.iterator();
        while (iterator.hasNext()) {
            SelectManager.ContactBottomHolder holder = iterator.next();
            if (source.getMapKey().equals(((IContactSelect) holder.infoReceive).getMapKey())) {
                iterator.remove();
                cbsvScrollView.RemoveContentView(holder.view);
                SelectManager.getInstance().removeData(source);
                break;
            }
        }
    }

    /**
     * Used when the user taps a holder in the strip; unlike removeItem it also posts
     * EVENT_BOTTOM_DELETE_CONTACT, because here the removal starts in the strip and the lists must
     * be told.
     */
    private void removeBottomHolderItem(SelectManager.ContactBottomHolder item) {
        cbsvScrollView.RemoveContentView(item.view);
        holderList.remove(item);
        EventBus.getDefault().post(item.infoReceive, EVENT_BOTTOM_DELETE_CONTACT);
        SelectManager.getInstance().removeData((IContactSelect) item.infoReceive);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                onBackClick();
            } else if (v.getId() == ucux.app.R.id.navMore) {
                cancelSelect();
            } else if (v.getId() == ucux.app.R.id.SelectOk) {
                /*对选中的数据进行处理*/
                onOkClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Does nothing while the selection is empty. Return only sets the result and leaves the
     * selection in SelectManager for the caller to read; action types other than the three handled
     * here do nothing on confirm.
     */
    private void onOkClick() {
        if (SelectManager.getInstance().getBooks().size() == 0) {
            return;
        }

        if (sceneBean.getActionType() == ContactSceneActionType.Return) {
            setResult(RESULT_OK);
            finish();
        } else if (sceneBean.getActionType() == ContactSceneActionType.PMGroupCreate
                || sceneBean.getActionType() == ContactSceneActionType.RaiseChat) {
            onCreateOrChat(SelectManager.getInstance().getBooks(), sceneBean.getExtraObject());
        } else if (sceneBean.getActionType() == ContactSceneActionType.RoomAddFollow) {
            onRoomAddFollowsAsync();
        }

    }

    /**
     * Takes the target UID from a UserFriend's FUID or a Member's UID, or leaves 0 for any other
     * type. The extra object is parsed as content JSON; if parsing fails the raw string becomes
     * the description of a TextContent, and an empty extra starts a chat with no content. The
     * activity is not finished here.
     */
    private void forwardToPm(IContactBook contact) {
        long uid = 0;
        if (contact instanceof UserFriend) {
            UserFriend uFriend = (UserFriend) contact;
            uid = uFriend.getFUID();
        } else if (contact instanceof Member) {
            Member member = (Member) contact;
            uid = member.getUID();
        }

        String cntJson = sceneBean.getExtraObject();
        BaseContent baseContent = null;
        if (!Util_stringKt.isNullOrEmpty(cntJson)) {
            try {
                baseContent = BaseContent.toRealContent(cntJson);
            } catch (Exception e) {
                e.printStackTrace();
                baseContent = new TextContent();
                baseContent.setDesc(cntJson);
            }
        }
        if (baseContent != null) {
            IntentUtil.startChat(this, ChatScene.createChatScene(uid, 1, baseContent, true), true);
        } else {
            IntentUtil.startChat(this, ChatScene.createChatScene(uid, 1), true);
        }
        setResult(RESULT_OK);
    }

    /**
     * Collects UIDs from the current selection, taking UID for a Member and FUID for a UserFriend
     * and skipping anything else such as a Groups, and then calls addFollow with the scene's PGID.
     * The dialog field is set in onStart and used in onError and onNext, so onStart has to run
     * first, which the explicit subscriber.onStart call inside the source ensures.
     */
    private void onRoomAddFollowsAsync() {
        Observable.create(new Observable.OnSubscribe<List<Long>>() {
            @Override
            public void call(rx.Subscriber<? super List<Long>> subscriber) {
                subscriber.onStart();
                List<IContactBook> books = SelectManager.getInstance().getBooks();
                List<Long> ids = new ArrayList<>(books.size());
                for (IContactBook book : books) {
                    if (book instanceof Member) {
                        ids.add(((Member) book).getUID());
                    } else if (book instanceof UserFriend) {
                        ids.add(((UserFriend) book).getFUID());
                    }
                }
                subscriber.onNext(ids);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<Long>, Observable<Object>>() {
            @Override
            public Observable<Object> call(List<Long> longs) {
                return FBlogApi.addFollow(sceneBean.getPGID(), longs);
            }
        }).compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        DialogUtil.hideDialog(dialog);
                        AppUtil.showTostMsg(SelectContactActivity.this, "添加人员成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在添加人员...");
                    }
                });
    }

    /**
     * Pops a fragment while more than one is stacked; on the last one, back cancels the whole
     * selection and closes the screen.
     */
    private void onBackClick() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            cancelSelect();
        }
    }

    /**
     * Calls restoreBooks before finishing, so cancelling passes the selection through
     * SelectManager's restore step instead of leaving it as edited.
     */
    private void cancelSelect() {
        SelectManager.getInstance().restoreBooks();
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * A count of 0 disables the confirm button with its plain label; a count of 3, for example,
     * enables it and shows "确定(3)".
     */
    @Override
    public void onCountChanged(int dataCount) {
        try {
            if (dataCount == 0) {
                SelectOk.setEnabled(false);
                SelectOk.setText("确定");
            } else {
                SelectOk.setEnabled(true);
                SelectOk.setText(String.format("确定(%d)", dataCount));
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Clears both the manager and the holder list, then posts EVENT_BOTTOM_CLEAR so the lists can
     * drop their marks.
     */
    @Override
    public void onItemClear() {
        SelectManager.getInstance().clearData();
        holderList.clear();
        EventBus.getDefault().post("", EVENT_BOTTOM_CLEAR);
    }

    /**
     * A company or school group opens the group fragment, and any other group goes to
     * onGroupClick. For a UserFriend the action type decides between returning a vCard, returning
     * the FUID, forwarding, or, in single selection, selecting and finishing; in multi selection
     * with other actions nothing happens here.
     */
    @Override
    public void onOrganClick(final IContactBook book) {
        try {
            if (book instanceof Groups) {
                final Groups groups = (Groups) book;
                if (GroupsBeanBiz.isCompanyOrSchool(groups)) {
                    if (groupFragment == null) {
                        groupFragment = SelectGroupFragment.getIntance(groups);
                        showFragment(groupFragment);
                    } else {
                        showFragment(groupFragment);
                        // Posting defers refreshData to a later main-loop pass, after the replace
                        // just committed has been carried out on the reused fragment.
                        UXApp.instance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                groupFragment.refreshData(groups);
                            }
                        });
                    }
                } else {
                    onGroupClick(groups);
                }
            } else if (book instanceof UserFriend) {
                UserFriend userFriend = (UserFriend) book;
                if (sceneBean.getActionType() == ContactSceneActionType.GetContactVCard) {
                    VCardContent vContent = VCardBiz.getContactVCard(
                            userFriend.getPic(), userFriend.getFCode(), userFriend.getFUID(),
                            userFriend.getFName(), userFriend.getDesc(), userFriend.getRName());
                    Intent it = new Intent();
                    it.putExtra("extra_data", vContent);
                    setResult(RESULT_OK, it);
                    finish();
                } else if (sceneBean.getActionType() == ContactSceneActionType.RoomAddManager) {
                    Intent it = new Intent();
                    it.putExtra("extra_data", userFriend.getFUID());
                    setResult(RESULT_OK, it);
                    finish();
                } else if (sceneBean.getActionType() == ContactSceneActionType.ForwordToPM) {
                    forwardToPm(userFriend);
                } else if (!sceneBean.isMultiSelection()) {
                    //单选的处理方法
                    SelectManager.getInstance().addData((IContactSelect) book);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onGroupClick(final Groups groups) {
        try {
            if (sceneBean.getSceneType() == ContactSceneDataType.OnlyGroup) {
                SelectManager.getInstance().addData(groups);
                setResult(RESULT_OK);
                finish();
                return;
            }

            if (persionFragment == null) {
                persionFragment = SelectPersionFragment.getIntance(groups);
                showFragment(persionFragment);
            } else {
                showFragment(persionFragment);
                UXApp.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        persionFragment.refreshData(groups);
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    @Override
    public void onMemeberClick(Member member) {
        try {
            if (sceneBean.getActionType() == ContactSceneActionType.GetContactVCard) {
                VCardContent vContent = VCardBiz.getContactVCard(
                        member.getPic(), member.getUCode(), member.getUID(),
                        member.getUName(), "", "");
                Intent it = new Intent();
                it.putExtra("extra_data", vContent);
                setResult(RESULT_OK, it);
                finish();
            } else if (sceneBean.getActionType() == ContactSceneActionType.AddUserFriend) {
                addUserFriend(member);
            } else if (sceneBean.getActionType() == ContactSceneActionType.RoomAddManager) {
                if (member.getUID() <= 0) {
                    AppUtil.showTostMsg(this, "该成员还未注册，不能添加为圈子管理员。");
                } else {
                    Intent it = new Intent();
                    it.putExtra("extra_data", member.getUID());
                    setResult(RESULT_OK, it);
                    finish();
                }
            } else if (sceneBean.getActionType() == ContactSceneActionType.ForwordToPM) {
                forwardToPm(member);
            } else if (!sceneBean.isMultiSelection()) {
                SelectManager.getInstance().addData(member);
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * A registered member (UID above 0) is rejected if it is the current user, shown a warning if
     * already a friend, and otherwise selected and returned. An unregistered member gets a warning
     * when no phone is stored, or an offer to send a registration invite to that phone number.
     */
    private void addUserFriend(Member member) {
        long uid = member.getUID();
        if (member.getUID() > 0) {
            if (member.getUID() == AppDataCache.instance().getUID()) {
                AppUtil.showAlertMsg(this, "不能添加自己！");
            } else if (ContactsBiz.isUserFriend(uid)) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText("该成员已是您的好友。");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setConfirmText("确定");
                dialog.show();
            } else {
                SelectManager.getInstance().addData(member);
                setResult(RESULT_OK);
                finish();
            }
        } else {
            final String tel = member.getTel();
            if (TextUtils.isEmpty(tel)) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText("该成员未注册也未维护手机号，不能添加为好友。");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setConfirmText("确定");
                dialog.show();

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText("该成员还未注册，是否邀请注册？(免费)");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setConfirmText("确定");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        new InviteToRegistHelper(SelectContactActivity.this, tel, true).invite();
                    }
                });
                dialog.setCancelText("取消");
                dialog.show();
            }
        }
    }

    @Override
    public boolean isSingleChoice() {
        return !sceneBean.isMultiSelection();
    }

    /**
     * Builds the top-level list by scene type: AllAndFilter uses the level-1 GID filter only when
     * that list is non-empty, a null friend list becomes an empty list, and types not handled,
     * such as SendInfoInnerGroup, get an empty list. Every list goes through updateDataStatus
     * before it is returned.
     */
    @Override
    public List<IContactBook> getOrganBooks() {
        List<IContactBook> books;
        switch (sceneBean.getSceneType()) {
            case All:
            case AllButGroup:
                books = ContactsBiz.getLevel1List();
                break;
            case AllAndFilter:
                if (sceneBean.getLevel1Gids() != null && sceneBean.getLevel1Gids().size() > 0) {
                    books = ContactsBiz.getLeve1List(sceneBean.getLevel1Gids());
                } else {
                    books = ContactsBiz.getLevel1List();
                }
                break;
            case UserFriend:
                List<UserFriend> userFriends = ContactsBiz.getMyUserFriends();
                if (userFriends == null) {
                    books = new ArrayList<>();
                } else {
                    books = new ArrayList<IContactBook>(userFriends);
                }
                break;
            case OnlyGroup:
            case NoUserFriend:
                List<Groups> lGroups = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
                books = new ArrayList<>();
                if (lGroups != null && lGroups.size() > 0) {
                    books.addAll(lGroups);
                }
                break;
            default:
                books = new ArrayList<>();
                break;
        }
        SelectManager.getInstance().updateDataStatus(books);
        return books;
    }


    /**
     * ForwordToPM and PMGroupCreate always show fixed titles; every other action shows the title
     * the fragment passes in.
     */
    @Override
    public void setTitle(String title) {
        if (sceneBean.getActionType() == ContactSceneActionType.ForwordToPM) {
            tvTitle.setText("选择");
        } else if (sceneBean.getActionType() == ContactSceneActionType.PMGroupCreate) {
            tvTitle.setText("发起聊天");
        } else {
            tvTitle.setText(title);
        }
    }

    @Override
    public List<IContactBook> getGroupBooks() {
        return null;
    }

    /**
     * Reads an optional extra UID from the scene's extra object, with -1 meaning none; a
     * non-numeric value throws NumberFormatException, which onClick reports. One non-group contact
     * with no extra UID opens a direct chat, for example a single Member with UID 42. Any other
     * selection, such as that member plus an extra "7", goes to createGroup with UID 7.
     */
    private void onCreateOrChat(List<IContactBook> ICList, String object) {
        // The button stays disabled while a group is being created; the direct-chat path and both
        // group callbacks turn it back on.
        SelectOk.setEnabled(false);
        if (null != ICList && ICList.size() >= 1) {
            {
                long lUID = -1;
                if (null != object && !TextUtils.isEmpty(object)) {
                    lUID = Long.parseLong(object);
                }

                if (lUID == -1 && ICList.size() == 1
                        && !(ICList.get(0) instanceof Groups)) {
                    long uid = -1;
                    if (ICList.get(0) instanceof Member) {
                        uid = ((Member) ICList.get(0)).getUID();
                    }
                    if (ICList.get(0) instanceof UserFriend) {
                        uid = ((UserFriend) ICList.get(0)).getFUID();
                    }
                    // A contact with no usable UID opens no chat, but the selection is still
                    // cleared and the button re-enabled.
                    if (uid > 0) {
                        IntentUtil.startChat(this, ChatScene.createChatScene(uid, 1), true);
                        setResult(RESULT_OK);
                    }
                    SelectOk.setEnabled(true);
                    SelectManager.getInstance().clearAll();
                } else {
                    createGroup(ICList, lUID);
                }
            }
        }

    }

    /**
     * Builds a group session request: every UID that AnalyticalIContactBook reports for the
     * selection, then the current user, then the extra UID when it is above 0, each handed to
     * setPMSMembers. On success the returned session and app data are stored and announced, the
     * selection is cleared and the group chat is opened by its PMSID; on failure the selection is
     * cleared and an error is shown.
     */
    public void createGroup(List<IContactBook> ICList, long uid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(
                this, "正在创建，请稍后...");
        PMSMSessionSample lPmSession = new PMSMSessionSample();
        lPmSession.setMaxUserCnt(200);
        lPmSession.setType(1);
        lPmSession.setGroupPolicy(0);
        lPmSession.setNoDisturb(false);
        //解析联动的对象
        PMBiz.AnalyticalIContactBook(ICList, new PMBiz.UIDListener() {
            @Override
            public void onSuccess(long uid) {
                PMSMSessionSample.PMSMember lPMember = lPmSession.new PMSMember();
                lPMember.setUID(uid);
                lPmSession.setPMSMembers(lPMember);
            }
        });
        PMSMSessionSample.PMSMember lPMember = lPmSession.new PMSMember();
        lPMember.setUID(AppDataCache.instance().getUser().getUID());
        lPmSession.setPMSMembers(lPMember);
        if (uid > 0) {
            lPMember = lPmSession.new PMSMember();
            lPMember.setUID(uid);
            lPmSession.setPMSMembers(lPMember);
        }

        PmApi.createGrpPMS(lPmSession).compose(new ApiScheduler<>()).subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
            @Override
            public void onError(Throwable e) {
                SelectManager.getInstance().clearAll();
                SelectOk.setEnabled(true);
                AppUtil.toError(mDialog, "创建失败，请重试"
                        + ExceptionUtil.getMessage(e));

            }

            @Override
            public void onNext(PMSessionAndAppSD pmSessionAndAppSD) {
                // Exceptions while handling the result are only printed, so a failure here leaves
                // the dialog state and selection as far as they had got.
                try {
                    mDialog.dismiss();
                    PMSessionResult mPMSessionResult = pmSessionAndAppSD.getPMSession();
                    if (null != mPMSessionResult) {
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                    }
                    if (null != pmSessionAndAppSD.getAppSD() && null != mPMSessionResult) {
                        PMBiz.notifyAPPSDBYCreateGroup(pmSessionAndAppSD.getAppSD(), mPMSessionResult);
                        SessionBiz.insertSD(pmSessionAndAppSD.getAppSD());
                        UnreadHelper.instance().postAddAppSd(pmSessionAndAppSD.getAppSD());
                    }
                    SelectManager.getInstance().clearAll();
                    SelectOk.setEnabled(true);
                    IntentUtil.startChat(SelectContactActivity.this, ChatScene.createChatScene(mPMSessionResult.getPMSID(), 2), true);
                    setResult(RESULT_OK);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ContactSceneDataType getSceneDataType() {
        return sceneBean.getSceneType();
    }


    @Override
    public void onRecentSessionClick() {
        int type = 2;
        if (sceneBean.getActionType()==ContactSceneActionType.ForwordToPM){
            type=1;
        }
        Intent it = RecentChatSessionListActivity.newIntent(this, type, sceneBean.getExtraObject());
        startActivityForResult(it, REQUEST_CODE_RECENT_SESSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves this picker open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RECENT_SESSION) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
