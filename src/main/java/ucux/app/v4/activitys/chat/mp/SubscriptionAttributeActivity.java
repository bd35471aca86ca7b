/*
 * Shows a subscription account's profile and lets the user follow, unfollow, open its chat, view
 * its history page, show its QR card and change two message settings. onCreate takes the account
 * from the intent's serialized MPAccount, or else from the id extra, which initData looks up
 * locally and then fetches over the network if needed. notifyData fills the views, sets button and
 * row visibility through notifyFollowSt, and attaches the switch listeners that send changes
 * through SetPMSNoDisturb. Server callbacks replace mMPAccount and update local storage and the
 * session record. onDestroy posts whatever mMPAccount holds last as an update event.
 */
package ucux.app.v4.activitys.chat.mp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPAccountSetting;
import ucux.enums.MPFollowStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.MpApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

/**
 * 订阅号属性界面
 */
public class SubscriptionAttributeActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private ImageView mSubscriImc;
    private TextView tv_subscri_name;
    private TextView tv_function;
    private TextView tv_subscri;
    private Button mAttention;
    private Button mSubscri;
    private Button mCancel;
    /**
     * Account id; -1 when the intent lacks the extra, and overwritten from mMPAccount when a
     * serialized account was passed in.
     */
    private long mMPAccoundID;
    /**
     * Account being shown; null until loaded, and replaced by the fetch, follow and settings
     * callbacks.
     */
    private MPAccount mMPAccount;
    /**
     * Checked means no-disturb is on, the inverse of the account's getMsgNotify flag.
     */
    private SwitchButton sb_recomment_group;
    private SwitchButton sb_receiver_message;
    private RelativeLayout rl_reciver_message;
    private RelativeLayout rl_message_not;
    private RelativeLayout rl_subsri_history;


    /**
     * initView must run before notifyData or initData, because both of them write to the views it
     * looks up. Any exception here is only logged, so the screen may be left partly filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_subscription_attribute);
            applyThemeColorStatusBar();
            // With the default -1, initData skips the local lookup but still calls netMpAccount
            // with -1.
            mMPAccoundID = getIntent().getLongExtra("extra_type", -1);
            mMPAccount = (MPAccount) getIntent().getSerializableExtra("MPAccount");
            initTitle();
            initView();
            // A passed-in account wins over the id extra and is shown at once, without a local or
            // network lookup.
            if (mMPAccount != null) {
                mMPAccoundID = mMPAccount.getAccountID();
                notifyData();
            } else {
                initData();
            }
        } catch (Exception e) {
            Log.e("SubscriptionAttribute", e.toString());
        }
    }

    /**
     * Reapplies the status bar color so it follows a theme change while the screen is open.
     */
    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }


    private void initTitle() {
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("订阅号");
        // The back button goes through onClick, which finishes the activity.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
    }

    private void initView() {
        try {
            rl_reciver_message = (RelativeLayout) findViewById(R.id.rl_reciver_message);
            rl_message_not = (RelativeLayout) findViewById(R.id.rl_message_not);
            // Kept as a local because it is only needed to attach the QR card click.
            RelativeLayout rl_code = (RelativeLayout) findViewById(R.id.rl_code);//二维码
            rl_subsri_history = (RelativeLayout) findViewById(R.id.rl_subsri_history);
            rl_subsri_history.setOnClickListener(this);//查看历史
            mAttention = (Button) findViewById(R.id.init_attention);//关注
            mSubscri = (Button) findViewById(R.id.init_subscription);//发起聊天
            mCancel = (Button) findViewById(R.id.cancel_subscription);//取消关注
            mSubscriImc = (ImageView) findViewById(R.id.iv_subscri_icon);

            rl_code.setOnClickListener(this);
            mAttention.setOnClickListener(this);
            mSubscri.setOnClickListener(this);
            mCancel.setOnClickListener(this);

            tv_subscri_name = (TextView) findViewById(R.id.tv_subscri_name);//订阅号名字
            tv_function = (TextView) findViewById(R.id.tv_function);//简介
            tv_subscri = (TextView) findViewById(R.id.tv_subscri);//订阅号
            sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);//订阅消息免打扰
            sb_receiver_message = (SwitchButton) findViewById(R.id.sb_receiver_message);//接收消息
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only a positive id is looked up in local storage. notifyData runs even if that lookup
        // finds nothing, and then it just hides the setting rows.
        if (mMPAccoundID > 0) {
            mMPAccount = MPBiz.getMpAccount(mMPAccoundID);
            notifyData();
        }
        // When there is still no account, it is fetched over the network, which calls notifyData
        // again when it succeeds.
        if (mMPAccount == null) {
            netMpAccount(mMPAccoundID);
        }
    }

    /**
     * 获取是否接收消息，消息免打扰是否显示
     */
    private void setGoneSwiBtn(boolean swithe) {
        // true hides the receive-message, no-disturb and history rows; false shows all three.
        if (swithe) {
            rl_reciver_message.setVisibility(View.GONE);
            rl_message_not.setVisibility(View.GONE);
            rl_subsri_history.setVisibility(View.GONE);
        } else {
            rl_reciver_message.setVisibility(View.VISIBLE);
            rl_message_not.setVisibility(View.VISIBLE);
            rl_subsri_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null account hides the setting rows and leaves the other views as the layout left them.
     */
    private void notifyData() {
        try {
            if (mMPAccount == null) {
                setGoneSwiBtn(true);
                return;
            }
            // Button visibility is set from the follow status before the switches and text are
            // filled.
            notifyFollowSt();
            sb_receiver_message.setChecked(mMPAccount.getRvMsg());//接收信息
            // Inverted on purpose, e.g. getMsgNotify true leaves the no-disturb switch unchecked.
            sb_recomment_group.setChecked(mMPAccount.getMsgNotify() ? false : true);//免打扰
            // The listeners are attached after the checked states are set, so filling the screen
            // the first time sends no settings request.
            SwitchButtonListener();
            ImageLoader.loadProfile(mMPAccount.getPic(), mSubscriImc);
            tv_subscri_name.setText(mMPAccount.getName() == null ? "" : mMPAccount.getName());
            tv_subscri.setText(mMPAccount.getNo() == null ? "" : mMPAccount.getNo());
            tv_function.setText(mMPAccount.getDesc() == null ? "" : mMPAccount.getDesc());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听事件
     */
    private void SwitchButtonListener() {
        sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//消息免打扰触发事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value sent is inverted back: checking no-disturb sends MsgNotify=false.
                SetPMSNoDisturb(mMPAccount.getAccountID(), MPAccountSetting.MsgNotify, !isChecked);
            }
        });
        sb_receiver_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//接收消息触发事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Receive-message is sent with the same value as the switch.
                SetPMSNoDisturb(mMPAccount.getAccountID(), MPAccountSetting.RvMsg, isChecked);
            }
        });
    }


    /**
     * @desc 根据关注状态更新按钮显示
     */
    private void notifyFollowSt() {
        // Status 0 shows only the follow button and hides the rows. Status 1 shows chat, shows
        // unfollow only when getAllowCancel is true, and hides follow. Status 2 shows chat and
        // follow and hides unfollow. Any other value leaves visibility unchanged.
        switch (mMPAccount.getFollowST()) {
            case 0:
                mCancel.setVisibility(View.GONE);
                mSubscri.setVisibility(View.GONE);
                mAttention.setVisibility(View.VISIBLE);
                setGoneSwiBtn(true);
                break;
            case 1:
                setGoneSwiBtn(false);
                mSubscri.setVisibility(View.VISIBLE);
                if (mMPAccount.getAllowCancel()) {
                    mCancel.setVisibility(View.VISIBLE);
                } else {
                    mCancel.setVisibility(View.GONE);
                }
                mAttention.setVisibility(View.GONE);
                break;

            case 2:
                setGoneSwiBtn(false);
                mSubscri.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.GONE);
                mAttention.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter hides the field of the same name. A loading dialog stays up until the callback
     * returns.
     */
    private void netMpAccount(final long mMPAccoundID) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        ChatUtilBiz.getAccountSD(mMPAccoundID, new MPBiz.IFollowMPAccountCallBack() {

            @Override
            public void onSuccess(Object isSuccess, boolean isNew) {
                mDialog.dismiss();
                // A null result keeps the current account, and notifyData then shows the screen
                // for whatever mMPAccount holds.
                if (isSuccess != null) {
                    mMPAccount = (MPAccount) isSuccess;
                }
                notifyData();
            }

            @Override
            public void onResultError(Exception msg) {
                // Both failure paths pass the dialog to AppUtil.toError with the same message
                // prefix.
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Throwable msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * Appends the current time as a v parameter so each opening asks for a different URL. For
     * example, "h/x" becomes "h/x?v=123" and "h/x?a=1" becomes "h/x?a=1&v=123". A null or empty
     * URL is returned unchanged.
     */
    private String getHisUrlWithTs(String hisUrl) {
        return !TextUtils.isEmpty(hisUrl) ?
                (hisUrl + (hisUrl.contains("?") ? "&v=" : "?v=") + System.currentTimeMillis())
                : hisUrl;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rl_subsri_history) {
            // The history page opens only when an account is loaded and has a non-empty history
            // URL.
            if (mMPAccount != null && !TextUtils.isEmpty(mMPAccount.getHisUrl())) {
                PBIntentUtl.runInnerBrowser(this, getHisUrlWithTs(mMPAccount.getHisUrl()));
            }
        } else if (vid == R.id.init_subscription) {
            // Opens the chat by id with false as the last flag, whereas takeAttention passes true
            // after following.
            IntentUtil.startChat(this, ChatScene.createChatScene(mMPAccoundID, 4), false);
        } else if (vid == R.id.cancel_subscription) {
            // Unfollowing needs confirmation: cancel, or a tap outside, just closes the dialog,
            // and only confirm calls CancleAttention.
            final SweetAlertDialog lDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("")
                    .setContentText(" 确认要取消当前订阅号关注吗？\n 取消后您将不会收到任何有关该订阅号的推送.");
            lDialog.setCancelText("取消");
            lDialog.setCanceledOnTouchOutside(true);
            lDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    lDialog.dismiss();
                }
            });
            lDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    lDialog.dismiss();
                    CancleAttention();
                }
            });
            lDialog.show();
        } else if (vid == R.id.rl_code) {
            // Page tracking begins and ends under the same key around launching the QR card screen
            // built from mMPAccount.
            MtaManager.trackBeginPage(this, "2023");
            PBIntentUtl.runQRCodeCardActy(this,
                    VCardBiz.getMPAccountVCard(mMPAccount),
                    VCardBiz.genBottomPrompt("mp", null));
            MtaManager.trackEndPage(this, "2023");

        } else if (vid == R.id.init_attention) {
            takeAttention();
        } else if (vid == ucux.bl.R.id.navBack) {
            finish();
        }
    }


    /**
     * Posting the final account lets other screens pick up changes made here, such as follow
     * status or message settings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMPAccount != null) {
            EventCenter.MPorPM.postUpdataMPAccount(mMPAccount);
        }
    }


    /**
     * 取消关注
     */
    private void CancleAttention() {
        // The loading dialog is created in onStart, so it exists before onNext or onError can use
        // it.
        MpApi.cancelFollowMPAccount(mMPAccoundID)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在取消关注，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "取消失败" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        // On success the local account and its session record are deleted, and the
                        // unread counts are refreshed.
                        MPBiz.deletesAccountAndAPPSD(mMPAccount.getAccountID());//删除记录
                        UnreadHelper.instance().postUpdateAllAppSD();
                        // Setting status 0 and rerunning notifyFollowSt switches the buttons back
                        // to follow-only without another fetch.
                        mMPAccount.setFollowST(0);
                        notifyFollowSt();
                        EventCenter.MPorPM.deleteMPChat("");
                        setGoneSwiBtn(true);
                        // The dialog is hidden only on success; on failure AppUtil.toError handles
                        // it.
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }

    /**
     * 关注
     */
    private void takeAttention() {
        // The loading dialog is dismissed only after the chat has been started on success, or
        // handed to AppUtil.toError on failure.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在关注，请稍后...");
        ChatUtilBiz.getFollowMPAccount(mMPAccoundID, new MPBiz.IFollowMPAccountCallBack() {

            @Override
            public void onSuccess(Object isSuccess, boolean isNew) {
                // A null result keeps the current account, whose id is then used to open the chat
                // with true as the last flag.
                if (isSuccess != null) {
                    mMPAccount = (MPAccount) isSuccess;
                }
                IntentUtil.startChat(SubscriptionAttributeActivity.this,
                        ChatScene.createChatScene(mMPAccount.getAccountID(), 4),
                        true);//跳转
                mDialog.dismiss();
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "关注失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Throwable msg) {
                AppUtil.toError(mDialog, "关注失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * 保存订阅号的消息设置
     */
    public void SetPMSNoDisturb(long pmsid, final MPAccountSetting item, boolean isSave) {
        // Sends one setting to the server, with the new value in isSave. The reply updates the
        // account, the matching switch, local storage and the session record.
        MpApi.setUserMPAccountSetting(pmsid, item, isSave)
                .compose(new ApiScheduler<MPAccountSDAndAppSD>())
                .subscribe(new DefaultSubscriber<MPAccountSDAndAppSD>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only a toast is shown, and the switch keeps the state the user
                        // gave it.
                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, e);
                    }

                    @Override
                    public void onNext(MPAccountSDAndAppSD mpAccountSDAndAppSD) {
                        super.onNext(mpAccountSDAndAppSD);
                        // A null reply changes nothing.
                        if (mpAccountSDAndAppSD == null) return;
                        if (mpAccountSDAndAppSD.getMPAccount() != null) {
                            // The server's account replaces the local one before the switch is
                            // synced from it.
                            mMPAccount = mpAccountSDAndAppSD.getMPAccount();
                            switch (item) {
                                case MsgNotify://免打扰
                                    // Keeps the same inversion as notifyData. For example, after
                                    // checking no-disturb the server returns MsgNotify=false, the
                                    // switch stays checked and the "set no-disturb" toast is
                                    // shown.
                                    sb_recomment_group.setChecked(!mMPAccount.getMsgNotify());
                                    if (mMPAccount.getMsgNotify()) {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "取消免打扰成功");
                                    } else {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "设置免打扰成功");
                                    }
                                    break;
                                case RvMsg://接收消息

                                    sb_receiver_message.setChecked(mMPAccount.getRvMsg());
                                    if (mMPAccount.getRvMsg()) {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "接收消息设置成功");
                                    } else {
                                        AppUtil.showTostMsg(SubscriptionAttributeActivity.this, "不接收消息");
                                    }
                                    break;
                            }
                            // Only a reply that includes an account is saved to local storage.
                            MPBiz.saveOrUpdateMpAccount(mMPAccount);
                        }
                        //更新本地数据
                        AppSD lSD = mpAccountSDAndAppSD.getSD();
                        // The session tip level is 0 when notifications are off (no-disturb) and 1
                        // otherwise, which includes the case where no account is loaded.
                        if (mMPAccount != null && !mMPAccount.getMsgNotify()) {
                            //免打扰
                            lSD.setTipLevel(0);
                        } else {
                            lSD.setTipLevel(1);
                        }
                        // Without an account the session record is marked UnFollow; otherwise it
                        // copies the account's follow status.
                        lSD.setFollowST(mMPAccount == null ? MPFollowStatus.UnFollow.getValue() : mMPAccount.getFollowST());
                        SessionBiz.insertOrUpdate(lSD);
                        // The record is saved before the update is posted, so listeners reading
                        // storage see the new values.
                        UnreadHelper.instance().postUpdateAppSd(lSD);
                    }
                });

    }


}
