/*
 * Shows one group's details and lets the user edit the group or join, exit or dissolve it.
 * onCreate asks GroupDetailPresenter for cached detail; renderGroupDetailCacheResult renders it
 * and starts an auto refresh, whose server result goes through the same rendUiValues. Row taps
 * from GroupDisplayAdapter arrive in invoke(GroupDisplay) and open editors, whose results come
 * back through onActivityResult. Most edits first change mGroup and the row, send the whole group
 * through SnsApi.updateGroup, save the server copy locally on success, and restore the saved old
 * values on error. Any saved change sets isGroupChanged, so onDestroy posts a contact list update.
 */
package ucux.app.v4.activitys.contact.groupdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.android.listener.LiteTextWatcher;
import com.fenrovio.util.Util_collectionKt;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.simple.eventbus.Subscriber;

import rx.functions.Func1;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.App;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.biz.AvatarModifyManager;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.GroupMemeberListActivity;
import ucux.app.contact.addmanager.presenter.GroupJoinPresenter;
import ucux.app.managers.AttachmentManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.biz.GroupsBeanBiz;
import ucux.core.app.CoreAppKt;
import ucux.core.mgr.AlertBuilderKt;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.contact.GroupDetail;
import ucux.entity.relation.contact.GroupDisplay;
import ucux.entity.relation.contact.GroupJMode;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.enums.ValueListType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.biz.BaseBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;

/**
 * Implements Function1<GroupDisplay, Unit> so the adapter can pass row taps straight to invoke. It
 * implements GroupDetailBottomActionListener so the bottom buttons can call the dissolve, exit and
 * join handlers.
 */
public class GroupDetailActivity extends BaseActivityWithSkin implements View.OnClickListener, GroupDetailView, OnRefreshListener, Function1<GroupDisplay, Unit>, GroupDetailBottomActionListener {
    /**
     * The three request codes tell apart the editor screens started here in onActivityResult. The
     * region and avatar flows use request codes from SelectRegionActivity and AvatarModifyManager.
     */
    private static final int REQUESD_CODE_CHANGE_NAME = 1;
    private static final int REQUEST_CODE_CHANGE_DESC = 2;
    private static final int REQUEST_CODE_CHANGE_JMODE = 3;
    SmartRefreshLayout refreshLayout;
    GroupDisplayAdapter mAdapter;
    GroupDetailPresenter mPresenter;
    /**
     * Set by rendUiValues when the group is a school, company or class. Otherwise it keeps its
     * previous value, which starts as empty. It is inserted into titles, prompts and QR card
     * labels, so before the first render those texts lack the type word.
     */
    String mGroupTypeName = "";
    long mGid;
    /**
     * Working copy of the group. Edits change it before the server confirms them, and updateGroup
     * replaces it with the server's copy.
     */
    Groups mGroup;
    /**
     * Set by every successful write and by join or dissolve. onDestroy reads it to decide whether
     * the contact list must be refreshed.
     */
    boolean isGroupChanged = false;
    private TextView titleText;

    ContactDetailMgr.GroupDetailScence scenceType;
    RecyclerView refreshRecycler;
    private GroupDetailBottomActionProcessor mActionProcessor;
    /**
     * True between onResume and onStop. A render only recomputes member counts while the screen is
     * visible, because onResume recomputes them anyway.
     */
    boolean isVisiable = false;
    /**
     * Invite code typed in joinByInCode. It is kept because the actual join happens later, in
     * joinByCodeAsync, once the member event arrives.
     */
    String inCode;

    /**
     * Created only when an admin taps the avatar row. onActivityResult forwards the album, capture
     * and crop results to it.
     */
    AvatarModifyManager avatarModifyManager;
    /**
     * Join mode options from the server, fetched on the first JMODE tap and reused for later taps.
     */
    private List<GroupJMode> mJModes;
    boolean isAdmin;
    GroupDetail mGroupDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, such as a missing extra, goes to screenLoadError instead of
        // crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(ucux.app.R.layout.activity_group_detail);
            applyThemeColorStatusBar();

            findViews();
            mActionProcessor = new GroupDetailBottomActionProcessor(this, this);
            mPresenter = new GroupDetailPresenter(this);

            // The scene decides how the group arrives. GroupCard passes only an id under
            // EXTRA_PRIMARY, which defaults to -1. Other scenes pass a Groups parcelable under
            // extra_data, and mGid is taken from it.
            scenceType = (ContactDetailMgr.GroupDetailScence) getIntent().getSerializableExtra("extra_type");
            if (scenceType == ContactDetailMgr.GroupDetailScence.GroupCard) {
                mGid = getIntent().getLongExtra("EXTRA_PRIMARY", -1l);
                mPresenter.loadCacheData(mGid);
            } else {
                mGroup = getIntent().getParcelableExtra("extra_data");
                mGid = mGroup.getGID();
                mPresenter.loadCacheData(mGroup);
            }

            // Registration is needed for agreeGroupInvite to receive the JOIN_GROUP_BY_GROUP_CARD
            // event. onDestroy unregisters.
            AppUtil.registEventBus(this);
            MtaManager.trackBeginPage(this,getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        this.titleText = (TextView) this.findViewById(ucux.bl.R.id.navTitle);

        refreshLayout = findViewById(ucux.app.R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);//禁止加载更多
        refreshRecycler = findViewById(ucux.app.R.id.refreshRecycler);
        refreshRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void renderGroupDetailCacheResult(GroupDetail data) {
        // The cached result is rendered first. The refresh listener is attached only afterwards,
        // so autoRefresh triggers onRefresh, which calls presenter.refreshData, and the server
        // result arrives in renderGroupDetailRequestResult.
        isAdmin = ContactsBiz.isGroupManager(mGid);
        rendUiValues(data);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mPresenter.refreshData(mGid);
    }

    @Override
    public void renderGroupDetailRequestResult(GroupDetail data) {
        rendUiValues(data);
    }

    @Override
    public void renderGroupDetailRequestComplete() {
        // Called when the server request finishes, so the pull-to-refresh spinner stops.
        refreshLayout.finishRefresh();
    }

    /**
     * Shared by the cache and server paths. Null data clears mGroup and the bottom buttons, and
     * blanks the title. The adapter is built once, on the first non-null group, and later renders
     * reuse it through refreshAdapter.
     */
    private void rendUiValues(GroupDetail data) {
        mGroupDetail = data;
        if (data == null) {
            mGroup = null;
            mActionProcessor.bindData(null);
        } else {
            mGroup = data.Group;
            mActionProcessor.bindData(mGroupDetail.GroupButtons);
        }

        if (mAdapter == null && mGroup != null) {
            mAdapter = new GroupDisplayAdapter(mGroup, this, this);
            refreshRecycler.setAdapter(mAdapter);
        }

        if (mGroup != null) {
            refreshAdapter();
            titleText.setText(mGroup.getName());
            // Only the three recognised types set a name. If the group matches none of them,
            // mGroupTypeName keeps its earlier value.
            if (GroupsBeanBiz.isSchool(mGroup)) {
                mGroupTypeName = "学校";
            } else if (GroupsBeanBiz.isCompany(mGroup)) {
                mGroupTypeName = "机构";
            } else if (GroupsBeanBiz.isClass(mGroup)) {
                mGroupTypeName = "班级";
            }
            // Counts come from local member data. While the screen is hidden the update is left to
            // onResume.
            if (isVisiable) {
                tryRefreshCountUiValue();
            }
        } else {
            titleText.setText("");
        }
    }

    /**
     * Routes a row tap by its key. Disabled rows return null without doing anything. Exceptions
     * thrown by any branch are shown as a message, and the method returns Unit.INSTANCE.
     */
    @Override
    public Unit invoke(GroupDisplay groupDisplay) {
        try {
            if (!groupDisplay.enableClick) {
                return null;
            }

            // Upper-casing makes the match case-insensitive, so a "name" key still opens the name
            // editor. A null key becomes empty and matches no branch.
            String key = "";
            if (groupDisplay.getKey() != null) {
                key = groupDisplay.getKey().toUpperCase();
            }
            if ("PIC".equals(key)) {// 更改头像
                onAvatarClick();
            } else if ("NAME".equals(key)) {// 更改名称
                // The result comes back in onActivityResult under REQUESD_CODE_CHANGE_NAME, with
                // the text in extra_string.
                IntentUtil.runGetStringActy(mActivity, REQUESD_CODE_CHANGE_NAME//
                        , String.format("修改%s名称", mGroupTypeName)//
                        , "名称"//
                        , "请输入名称"//
                        , mGroup.getName()//
                        , false//
                        , "确定");

            } else if ("AREA".equals(key)) {// 更地区
                IntentUtil.runSelectRegionActy(this, SelectRegionActivity.REQUEST_CODE_REGION);
            } else if ("QRCODE".equals(key)) {//二维码
                PBIntentUtl.runQRCodeCardActivity(this //
                        , VCardBiz.getGroupVCard(mGroup)
                        , VCardBiz.genBottomPrompt("group", mGroupTypeName)
                        , mGroupTypeName + "号:" + mGroup.getCardNo());
            } else if ("H5QRCODE".equals(key)) {//扫一扫生成的h5二维码
                // Unlike QRCODE, the card content also includes the row's Action value.
                PBIntentUtl.runQRCodeCardActivity(this,//
                        VCardBiz.getGroupVCard(mGroup, groupDisplay.Action)
                        , VCardBiz.genBottomPrompt("group", mGroupTypeName)
                        , mGroupTypeName + "号:" + mGroup.getCardNo());
            } else if ("ADMINS".equals(key)) {// 管理员
                IntentUtil.runGroupAdminMemberListActy(this, mGroup);
            } else if ("SENDINFO".equals(key)) {// 发送消息人
                IntentUtil.runGroupCanSendInfoMemberListActy(this, mGroup);
            } else if ("INVITEREGISTER".equals(key)) {
                alertInviteUnJoinMembers();
            } else if ("MEMBERS".equals(key)) {// 成员
                Intent it = new Intent(this, GroupMemeberListActivity.class);
                it.putExtra("extra_data", mGroup);
                startActivity(it);
            } else if ("JMODE".equals(key)) {//加入方式
                onJoinModeClick();
            } else if ("DESC".equals(key)) {//简介
                IntentUtil.runGetStringActy(mActivity//
                        , REQUEST_CODE_CHANGE_DESC//
                        , "简介"//
                        , "" //
                        , String.format("请输入%s描述", mGroupTypeName)//
                        , mGroup.getDesc()//
                        , true//
                        , "确定");

            } else if ("RECOMMEND".equals(key)) {//推荐
                changeRecommandAsync();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
        return Unit.INSTANCE;
    }

    /**
     * The first tap fetches the join modes with a loading dialog and caches them. Later taps open
     * GroupJoinTypeActivity at once with the cached list, the current mode and the current invite
     * code.
     */
    private void onJoinModeClick() {
        if (Util_collectionKt.isNullOrEmpty(mJModes)) {
            SnsApi.getJoinGroupMode(mGid).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<List<GroupJMode>>() {
                @Override
                public void onError(@Nullable Throwable e) {
                    asToErrorDialog(e);
                }

                @Override
                public void onNext(List<GroupJMode> result) {
                    // An empty list is treated as bad data and shown as an error, so mJModes stays
                    // empty and the next tap fetches again.
                    if (Util_collectionKt.isNullOrEmpty(result)) {
                        asToErrorDialog("数据错误：GroupJMode = null");
                    } else {
                        mJModes = result;
                        Intent it = GroupJoinTypeActivity.newIntent(mActivity, result, mGroup.getJMode(), mGroup.getInCode());
                        startActivityForResult(it, REQUEST_CODE_CHANGE_JMODE);

                        asHideDialog();
                    }
                }

                @Override
                public void onStart() {
                    asShowLoading(mActivity, "正在获取数据，请稍后...");
                }
            });
        } else {
            Intent it = GroupJoinTypeActivity.newIntent(this, mJModes, mGroup.getJMode(), mGroup.getInCode());
            startActivityForResult(it, REQUEST_CODE_CHANGE_JMODE);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Posts the changed mGroup so the contact list picks up edits, joins or dissolution
            // made on this screen.
            if (isGroupChanged) {
                //刷新通讯录群组
                EventCenter.ContactEvent.updateContactListByGroupChangedEvent(mGroup);
            }
            AppUtil.unregistEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MtaManager.trackEndPage(this,getPageId());
    }

    /**
     * Page id passed to the begin and end page tracking in onCreate and onDestroy.
     */
    public String getPageId() {
        return "2019";
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisiable = true;
        tryRefreshCountUiValue();
    }

    /**
     * Fills the ADMINS, MEMBERS, INVITEREGISTER and SENDINFO rows with counts read from local
     * member data for mGid. Rows the adapter lacks are skipped by updateGroupDisplayUiValue, and
     * errors are only logged.
     */
    private void tryRefreshCountUiValue() {
        try {
            if (mGroup != null) {
                updateGroupDisplayUiValue("ADMINS", String.valueOf(MemberBiz.getGroupAdminMembersCnt(mGid)));
                updateGroupDisplayUiValue("MEMBERS", String.valueOf(MemberBiz.getGroupMembersCnt(mGid)));
                updateGroupDisplayUiValue("INVITEREGISTER", String.valueOf(MemberBiz.getGroupUnrelateMemebersCnt(mGid)));
                updateGroupDisplayUiValue("SENDINFO", String.valueOf(MemberBiz.getGroupCanSendInfoMemebersCnt(mGid)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisiable = false;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            if (id == ucux.bl.R.id.navBack) {//返回
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void processDissolutionAction(@NotNull SweetAlertDialog uxAlert) {
        // The presenter uses the confirm dialog for progress. On success it comes back through
        // dissolutionGroupSuccess.
        mPresenter.requestDissolutionGroup(mGroup, uxAlert);
    }

    @Override
    public void processExitAction(@NotNull SweetAlertDialog uxAlert) {
        // The request is built by GroupJoinPresenter with the confirm dialog. onNext replaces the
        // default success alert with one whose confirm button dismisses it and closes this screen.
        new GroupJoinPresenter(mActivity).exitGroup(uxAlert, mGroup).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                super.onNext(result);
                //重新定义--退出完成响应
                AlertBuilderKt.toSuccess(uxAlert, "退出成功。", false, new Pair<>("确定", new Function1<SweetAlertDialog, Unit>() {
                    @Override
                    public Unit invoke(SweetAlertDialog sweetAlertDialog) {
                        CoreAppKt.safeDismiss(sweetAlertDialog);
                        finish();
                        return Unit.INSTANCE;
                    }
                }), null);
            }

            @Override
            public void onError(@Nullable Throwable e) {
                super.onError(e);
                // On failure the same dialog turns into an error that includes the exception
                // message.
                ucux.frame.util.AppUtil.toError(uxAlert, "退出失败,原因：" + ExceptionUtil.getMessage(e));
            }
        });
    }

    @Override
    public void processJoinAction() {
        // transformJModeForJoin turns the group into a mode that checkJoin reads: 0 forbids
        // joining, 1 joins freely, and 2 requires an invite code.
        int jMode = GroupJoinPresenter.transformJModeForJoin(mGroup);
        checkJoin(jMode);
    }

    private void alertInviteUnJoinMembers() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // The confirm text names the group type and the app's short name. Confirming closes this
        // dialog before the invitation editor opens.
        dialog.setContentText(String.format("确认要邀请所有%s内成员开通%s吗?（免费发送）", mGroupTypeName, App.instance().getPfConfigs().getAppLiteName()))//
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                        onInviteUnJoinMembersAsync();
                    }
                })//
                .setConfirmText("确定")
                .setCancelText("取消")
                .setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Page 2020 tracking starts here and is ended only in the confirm handler below.
     */
    private void onInviteUnJoinMembersAsync() {
        try {
            MtaManager.trackBeginPage(mActivity,"2020");
            String model = "";
            // The SMS template is the name of the first locally stored InviteSmsSuffix entry. An
            // empty or missing template falls back to "{0}", so the preview is just the typed
            // text.
            List<ValueListApiModel> valueListApiModels = BaseBiz.queryValueListApiModelsDB(ValueListType.InviteSmsSuffix);
            if (valueListApiModels != null && valueListApiModels.size() > 0) {
                model = valueListApiModels.get(0).getName();
            }
            if (TextUtils.isEmpty(model)) {
                model = "{0}";
            }
            final String contentModel = model;
            final InputAlertDialog dialog = new InputAlertDialog(mActivity);
            // Rebuilds the preview on each keystroke. For example, the template "Hi {0}" with the
            // input "Tom" previews "Hi Tom". An empty input shows the plain label instead. A
            // template that MessageFormat cannot parse throws, and the error is shown as a
            // message.
            dialog.addTextChangedListener(new LiteTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String content = dialog.getEditText();
                        if (TextUtils.isEmpty(content)) {
                            dialog.setTitleText("");
                            dialog.setContentText("邀请语");
                        } else {
                            dialog.setTitleText("邀请语预览");
                            dialog.setContentText(MessageFormat.format(contentModel, content));
                        }
                    } catch (Exception e) {
                        ucux.frame.util.AppUtil.showExceptionMsg(mActivity, e);
                        e.printStackTrace();
                    }
                }
            });

            // The default message introduces the user by their name in this group, and the dialog
            // opens with both the preview and the input filled in.
            String defalutValue = "我是" + MemberBiz.getMyGroupName(mGroup.getGID());
            dialog.setTitleText("邀请语预览");
            String defalutContent = MessageFormat.format(contentModel, defalutValue);
            dialog.setContentText(defalutContent);
            dialog.setEditContentText(defalutValue);
            dialog.setHintText("请输入邀请语");
            dialog.setConfirmText("确定")//
                    .setCancelText("取消")//
                    .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                        @Override
                        public void onClick(InputAlertDialog dialog) {
                            // The text is read before dismissing, then sent only as the raw
                            // message. The server receives the typed text, not the formatted
                            // preview.
                            String msg = dialog.getEditText();
                            dialog.dismiss();
                            inviteAsync(msg);
                            MtaManager.trackEndPage(mActivity,"2020");
                        }
                    });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * The loading dialog is created in onStart and then turned into the success or error alert, so
     * onNext and onError rely on onStart having run first.
     */
    private void inviteAsync(String msg) {
        SnsApi.inviteUnRegisterGroupMembers(mGroup.getGID(), msg).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Object>() {
            private SweetAlertDialog dialog;

            @Override
            public void onError(Throwable e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(Object o) {
                AppUtil.toSuccess(dialog, "已成功发送邀请。");
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在发送邀请，请稍后...");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Cancelled editors leave mGroup unchanged. Name and
        // description editors return their text under extra_string.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUESD_CODE_CHANGE_NAME) {//修改名称
                    String newName = data.getStringExtra("extra_string");
                    changeNameAsync(newName);
                } else if (requestCode == REQUEST_CODE_CHANGE_DESC) {
                    String desc = data.getStringExtra("extra_string");
                    changeDescAsync(desc);
                } else if (requestCode == REQUEST_CODE_CHANGE_JMODE) {
                    onJoinTypeBack(data);
                } else if (requestCode == SelectRegionActivity.REQUEST_CODE_REGION) {//修改地区
                    onRegionBack(data);
                } else if (requestCode == AvatarModifyManager.REQUEST_ALBUMS //
                        || requestCode == AvatarModifyManager.REQUEST_CAPTURE //
                        || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * Runs inside each update stream's map step with the server's copy. It marks the group as
     * changed, replaces mGroup and updates the local group row. Any exception is only logged, so a
     * failed local save does not fail the request.
     */
    private void updateGroup(Groups groups) {
        try {
            isGroupChanged = true;
            mGroup = groups;
            DaoMaster.INSTANCE.getGroupDao().update(mGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the adapter has not been built or has no row with that key. A match changes
     * the row's subtitle and redraws the whole list.
     */
    private void updateGroupDisplayUiValue(String key, String value) {
        if (mAdapter != null) {
            GroupDisplay item = mAdapter.findGroupDisplayByKey(key);
            if (item != null) {
                item.setSubTitle(value);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves the old mode, invite code and row subtitle first, so the error handler can restore all
     * three.
     */
    private void onJoinTypeBack(Intent data) {
        final int jmodeCache = mGroup.getJMode();
        final String invCodeCache = mGroup.getInCode();
        GroupDisplay currentGD = mAdapter.findGroupDisplayByKey("JMODE");
        String s1 = currentGD != null ? currentGD.SubTitle : "";
        final String jModeMsgCache = s1;

        // The mode defaults to 1 when the extra is missing. Only mode 2 carries a new invite code.
        // For any other mode, the group keeps whatever invite code it had.
        int joinType = data.getIntExtra("extra_data", 1);
        String jModeMsg = data.getStringExtra("extra_extra");
        mGroup.setJMode(joinType);
        if (joinType == 2) {
            String inCode = data.getStringExtra("extra_string");
            mGroup.setInCode(inCode);
        }
        updateGroupDisplayUiValue("JMODE", jModeMsg);

        // The map step saves the server copy through updateGroup before the subscriber sees it.
        // The subscriber therefore only handles errors, restoring the saved values and showing a
        // toast.
        SnsApi.updateGroup(mGroup).map(new Func1<Groups, Groups>() {
            @Override
            public Groups call(Groups groups) {
                updateGroup(groups);
                return groups;
            }
        }).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Groups>() {
            @Override
            public void onError(Throwable e) {
                try {
                    mGroup.setJMode(jmodeCache);
                    mGroup.setInCode(invCodeCache);
                    updateGroupDisplayUiValue("JMODE", jModeMsgCache);
                    AppUtil.showTostMsg(mActivity, "加入方式修改失败。");
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    private void changeRecommandAsync() {
        // Flips the recommend flag at once. The row shows String.valueOf of the new flag, so it
        // reads "true" or "false". On error the old flag and text come back.
        final boolean isRecommandCache = mGroup.getRecommend();
        mGroup.setRecommend(!isRecommandCache);
        updateGroupDisplayUiValue("RECOMMEND", String.valueOf(mGroup.getRecommend()));

        SnsApi.updateGroup(mGroup).map(new Func1<Groups, Groups>() {
            @Override
            public Groups call(Groups groups) {
                updateGroup(groups);
                return groups;
            }
        }).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Groups>() {

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                try {
                    mGroup.setRecommend(isRecommandCache);
                    updateGroupDisplayUiValue("RECOMMEND", String.valueOf(isRecommandCache));
                    AppUtil.showTostMsg(mActivity, "修改推荐失败。");
                } catch (Exception e1) {
                    AppUtil.showTostMsg(mActivity, e1);
                }
            }
        });
    }

    private void changeDescAsync(String desc) {
        // The description is shown before the server answers. On failure both the field and the
        // row go back to descCache.
        final String descCache = mGroup.getDesc();
        mGroup.setDesc(desc);
        updateGroupDisplayUiValue("DESC", desc);

        SnsApi.updateGroup(mGroup).map(new Func1<Groups, Groups>() {
            @Override
            public Groups call(Groups groups) {
                updateGroup(groups);
                return groups;
            }
        }).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Groups>() {

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                try {
                    mGroup.setDesc(descCache);
                    updateGroupDisplayUiValue("DESC", descCache);
                    AppUtil.showTostMsg(mActivity, "修改简介失败。");
                } catch (Exception e1) {
                    AppUtil.showTostMsg(mActivity, e1);
                }
            }
        });
    }

    private void onRegionBack(Intent data) {
        // The region's full name is stored as RName and shown in the AREA row. The id falls back
        // to 0 when the extra is missing.
        final String regionFullName = data.getStringExtra("extra_string2");
        data.getStringExtra("extra_string");
        long regionId = data.getLongExtra("extra_data", 0);

        // The old id and name are kept so the error handler can restore them and the AREA row.
        final long oldRID = mGroup.getRID();
        final String oldRName = mGroup.getRName();

        mGroup.setRID(regionId);
        mGroup.setRName(regionFullName);
        updateGroupDisplayUiValue("AREA", regionFullName);

        SnsApi.updateGroup(mGroup).map(new Func1<Groups, Groups>() {
            @Override
            public Groups call(Groups groups) {
                updateGroup(groups);
                return groups;
            }
        }).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Groups>() {

            @Override
            public void onError(Throwable e) {
                try {
                    mGroup.setRID(oldRID);
                    mGroup.setRName(oldRName);
                    updateGroupDisplayUiValue("AREA", oldRName);
                    AppUtil.showTostMsg(mActivity, "修改地区失败。");
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Besides the row, the screen title also shows the new name at once, and both revert to
     * nameCache on error.
     */
    private void changeNameAsync(String name) {
        final String nameCache = mGroup.getName();
        mGroup.setName(name);
        updateGroupDisplayUiValue("NAME", name);
        titleText.setText(name);

        SnsApi.updateGroup(mGroup).map(new Func1<Groups, Groups>() {
            @Override
            public Groups call(Groups groups) {
                updateGroup(groups);
                return groups;
            }
        }).compose(new ApiScheduler<>()).subscribe(new DefaultSubscriber<Groups>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    mGroup.setName(nameCache);
                    updateGroupDisplayUiValue("NAME", nameCache);
                    titleText.setText(nameCache);
                    AppUtil.showTostMsg(mActivity, "修改名称失败。");
                } catch (Exception e1) {
                    AppUtil.showTostMsg(mActivity, ExceptionUtil.getMessage(e1));
                }
            }
        });
    }

    private void onAvatarClick() {
        // Only group managers, as decided by ContactsBiz in the last render, get the avatar
        // picker. For other users the tap does nothing.
        if (isAdmin) {
            avatarModifyManager = new AvatarModifyManager(mActivity, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {
                @Override
                public void onAvatarBack(Bitmap bitmap) {
                    try {
                        uploadAvatar(bitmap);
                    } catch (IOException e) {
                        AppUtil.showTostMsg(mActivity, "更改头像失败。");
                    }
                }
            });
            avatarModifyManager.showDialog();
        }
    }

    /**
     * One loading dialog covers both the upload and the group update. The upload is named
     * temp.jpg, and the returned attachment URL becomes the new picture.
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onResponse(ApiResult<AttachmentApi> model) {
                setGroupHeadUrlAsync(dialog, model.getData().getUrl(), bitmap);
            }
        });
    }

    private void setGroupHeadUrlAsync(final SweetAlertDialog dialog, final String url, Bitmap bitmap) {
        // The picture is set on mGroup before the request. The row and local storage change only
        // in onNext, and on error just the field is restored.
        final String headUrlCache = mGroup.getPic();
        mGroup.setPic(url);
        SnsApi.updateGroup(mGroup).compose(new ApiScheduler<>()).subscribe(new DefaultSubscriber<Groups>() {
            @Override
            public void onError(Throwable e) {
                mGroup.setPic(headUrlCache);
                AppUtil.toError(dialog, "头像修改失败，原因：" + ExceptionUtil.getMessage(e));
            }

            @Override
            public void onNext(Groups groups) {
                dialog.dismiss();
                isGroupChanged = true;
                mGroup = groups;
                // This path has no map step calling updateGroup. The server copy is therefore
                // saved here with insertOrReplace, and isGroupChanged is set by hand.
                DaoMaster.INSTANCE.getGroupDao().insertOrReplace(groups);
                updateGroupDisplayUiValue("PIC", url);
                AppUtil.showTostMsg(mActivity, "头像修改成功。");
            }
        });
    }

    private void checkJoin(int jMode) {
        if (jMode == 0) {//不准加入
            AppUtil.showTostMsg(mActivity, String.format("该%s已设置禁止其他人员加入", mGroupTypeName));
        } else if (jMode == 1) {//自由加入
            // A free join adds the current user straight away, using their id, phone number and
            // name from the app cache.
            GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(this, GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD, mGroup);
            addMember.addMemeber(AppDataCache.instance().getUID(), AppDataCache.instance().getUser().getTel(), AppDataCache.instance().getUser().getName());
        } else if (jMode == 2) {//邀请码加入
            joinByInCode();
        }
    }

    /**
     * Collects a numeric invite code. It is saved in the inCode field before validation because
     * joinByCodeAsync needs it after the member event.
     */
    private void joinByInCode() {
        final InputAlertDialog dialog = new InputAlertDialog(mActivity);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入验证码加入");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                inCode = dialog.getEditText();
                dialog.dismiss();
                checkInCodeAsync(inCode);
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void checkInCodeAsync(String inCode) {
        // The server checks the code first. Only when it is valid does the member-add flow start,
        // and the user is asked to complete their details.
        SnsApi.validateGroupInCode(mGroup.getGID(), inCode).compose(new ApiScheduler<>()).subscribe(new ApiSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                asToErrorDialog(e);
            }

            @Override
            public void onNext(Object o) {
                GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(GroupDetailActivity.this, //
                        GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD, mGroup);
                addMember.addMemeber(AppDataCache.instance().getUID() //
                        , AppDataCache.instance().getUser().getTel() //
                        , AppDataCache.instance().getUser().getName());
                asHideDialog();
                AppUtil.showTostMsg(mActivity, "验证码校验成功，请补全个人信息");
            }

            @Override
            public void onStart() {
                asShowLoading(mActivity, "正在校验验证码...");
            }
        });
    }


    /**
     * Receives the member built by the add-member flow. The join mode is read again, so mode 2
     * joins with the saved inCode and every other mode sends a plain join request.
     */
    @Subscriber(tag = "JOIN_GROUP_BY_GROUP_CARD")
    public void agreeGroupInvite(Member member) {
        int jMode = GroupJoinPresenter.transformJModeForJoin(mGroup);
        if (jMode == 2) {
            joinByCodeAsync(member);
        } else {
            applyJoinAsync(member);
        }
    }

    private void joinByCodeAsync(Member member) {
        new GroupJoinPresenter(mActivity).joinGroupByCode(inCode, mGroup, member, new GroupJoinPresenter.JoinCallBack() {
            @Override
            public void onJoinGroupError(Throwable e) {
                //nothing
            }

            @Override
            public void onJoinGroupSuccess(SweetAlertDialog dialog, boolean isJoin) {
                // isJoin false means the request needs approval, so the group is not marked as
                // joined.
                if (isJoin) {
                    AlertBuilderKt.toSuccess(dialog, "加入成功。");
                    joinGroupSuccess();
                } else {
                    AlertBuilderKt.toSuccess(dialog, "已发送加入请求，等待对方确认。");
                }
            }
        });
    }

    /**
     * Marks the current user as in the group and rebuilds the rows for that state. isGroupChanged
     * makes onDestroy refresh the contact list.
     */
    private void joinGroupSuccess() {
        isGroupChanged = true;
        mGroup.setInGroup(true);
        refreshAdapter();
    }

    private void applyJoinAsync(Member member) {
        new GroupJoinPresenter(mActivity).joinGroup(mGroup, member, new GroupJoinPresenter.JoinCallBack() {
            @Override
            public void onJoinGroupError(Throwable e) {
                //nothing
            }

            @Override
            public void onJoinGroupSuccess(SweetAlertDialog dialog, boolean isJoin) {
                if (isJoin) {
                    AlertBuilderKt.toSuccess(dialog, "加入成功。");
                    joinGroupSuccess();
                } else {
                    AlertBuilderKt.toSuccess(dialog, "已发送加入请求，等待对方确认。");
                }
            }
        });
    }

    /**
     * Without detail rows, the list is emptied. Otherwise the detail is brought in line with the
     * edited mGroup, admin status is checked again, and the rows are rebuilt.
     */
    private void refreshAdapter() {
        if (mGroupDetail == null || mGroupDetail.GroupDisplay == null) {
            mAdapter.clear();
        } else {
            mGroupDetail.Group = mGroup;
            isAdmin = ContactsBiz.isGroupManager(mGid);
            // Working on a copy keeps any additions or removals made by completeGroupDisplay out
            // of mGroupDetail.GroupDisplay, so repeated refreshes start from the server's list.
            List<GroupDisplay> datalist = new ArrayList<>(mGroupDetail.GroupDisplay);
            GroupDisplayBiz.INSTANCE.completeGroupDisplay(isAdmin, mGroup, datalist);
            mAdapter.refreshDatas(mGroup, datalist);
        }
    }

    @Override
    public void dissolutionGroupSuccess() {
        isGroupChanged = true;
        AppUtil.showTostMsg(mActivity, String.format("已成功解散%s。", mGroupTypeName));
        finish();
    }
}
