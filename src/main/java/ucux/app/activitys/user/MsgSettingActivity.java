/*
 * Shows and edits the user's message settings: push, sound, vibration, location sharing and
 * stranger messages. Settings come from the local DB; if none are stored and the device is online,
 * they are fetched from the server, saved to the DB and the alarm helper, then shown. Offline or
 * on a failed fetch, a default UserMsgSetting is used. setUiValue copies the settings into the
 * switches and keeps a clone in cacheSetting. Save writes the switches back into msgSetting, diffs
 * them against that clone, and sends only the differing entries. An event bus subscriber can
 * replace msgSetting before save.
 */
package ucux.app.activitys.user;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.utils.AlarmUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class MsgSettingActivity extends BaseActivityWithSkin implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MsgSettingActivity";
    /**
     * Explicit reference to the activity, used in onNext to make plain that the activity's
     * msgSetting field is being assigned.
     */
    MsgSettingActivity mSelf = this;

    private TextView appTitle, headRightTxt;
    private RelativeLayout contentContainer, voiceRLot, vibrateRLot;
    /**
     * Only pushAllowCheck gets a change listener; the other switches are read only when saving.
     */
    SwitchButton pushAllowCheck, voiceAllowCheck, vibrateAllowCheck, shareLocationCheck, checkTvStrangerMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup is wrapped so that any failure is reported through screenLoadError instead of
        // escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_msg_setting);
            applyThemeColorStatusBar();
            // Registration lets onSettingChange receive MSG_SETTING_CHANGE events; onDestroy
            // unregisters it.
            EventBus.getDefault().register(this);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MsgSettingActivity->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        try {
            msgSetting = null;
            AppUtil.unregistEventBus(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);

        // The save button stays hidden until showContentView reveals it, so onSaveClick cannot run
        // while msgSetting is still null during a fetch.
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.GONE);

        findViewById(R.id.pushTimeRLot).setOnClickListener(this);
        voiceRLot = (RelativeLayout) findViewById(R.id.voiceRLot);
        vibrateRLot = (RelativeLayout) findViewById(R.id.vibrateRLot);

        pushAllowCheck = (SwitchButton) findViewById(R.id.pushAllowCheck);
        pushAllowCheck.setOnCheckedChangeListener(this);

        voiceAllowCheck = (SwitchButton) findViewById(R.id.voiceAllowCheck);
        vibrateAllowCheck = (SwitchButton) findViewById(R.id.vibrateAllowCheck);
        shareLocationCheck = (SwitchButton) findViewById(R.id.shareLocationCheck);
        checkTvStrangerMsg = (SwitchButton) findViewById(R.id.check_rv_stranger_msg);


    }

    private void initViews() {
        appTitle.setText("消息设置");
        headRightTxt.setText("保存");

        // There are three paths: a stored DB value is shown at once; with no DB value and a
        // network, the server is queried; with no DB value and no network, defaults are used.
        msgSetting = UserSettingBiz.getUserMsgSettingDB();
        if (msgSetting == null) {
            if (Util_deviceKt.isNetworkConnected(this)) {
                UserApi
                        .getUserSettingAsync()
                        .map(new Func1<List<UserSetting>, UserMsgSetting>() {
                            @Override
                            public UserMsgSetting call(List<UserSetting> userSettings) {
                                UserMsgSetting msgSetting = UserSettingBiz.saveUserSettingsDb(userSettings);
                                AlarmUtil.instance().setUserMsgSetting(msgSetting);
                                return msgSetting;
                            }
                        })
                        .compose(new ApiScheduler<UserMsgSetting>())
                        .subscribe(new Subscriber<UserMsgSetting>() {
                            SweetAlertDialog dialog;

                            @Override
                            public void onStart() {
                                dialog = ucux.frame.util.AppUtil.showLoading(mActivity, "正在获取用户设置信息...");
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the screen still opens with default settings. An
                                // error dialog is shown only if the activity has focus; otherwise
                                // the loading dialog is just dismissed.
                                msgSetting = new UserMsgSetting();
                                setUiValue();
                                if (isFocus)
                                    AppUtil.toError(dialog,
                                            "获取用户设置信息失败!\n" + ExceptionUtil.getMessage(e));
                                else
                                    dialog.dismiss();
                            }

                            @Override
                            public void onNext(UserMsgSetting userMsgSetting) {
                                dialog.dismiss();
                                mSelf.msgSetting = userMsgSetting;
                                setUiValue();
                            }
                        });
            } else {
                msgSetting = new UserMsgSetting();
                setUiValue();
            }
        } else {
            setUiValue();
        }
    }

    private void setUiValue() {
        // The push flag also drives whether the sound and vibration rows are visible.
        boolean isAllowPush = msgSetting.isIsAllowNotifi();
        pushAllowCheck.setChecked(isAllowPush);
        // Called directly so the rows match the flag even when setChecked triggers no change
        // callback.
        setPushState(isAllowPush);

        //声音
        voiceAllowCheck.setChecked(msgSetting.isIsAllowVoice());
        //震动
        vibrateAllowCheck.setChecked(msgSetting.isIsAllowVibra());
        //共享位置
        shareLocationCheck.setChecked(msgSetting.isShareLocation());

        // 接收陌生人消息
        checkTvStrangerMsg.setChecked(msgSetting.isRvStrangerMsg());

        showContentView();

        // The snapshot is taken after the UI is filled. onSaveClick mutates msgSetting in place,
        // so a separate copy is needed for the diff; comparing the object with itself would find
        // no changes.
        cacheSetting = (UserMsgSetting) msgSetting.clone();
    }

    private void showContentView() {
        contentContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        contentContainer.setVisibility(View.VISIBLE);
        headRightTxt.setVisibility(View.VISIBLE);
    }

    /**
     * msgSetting is the working copy that save writes into; cacheSetting is the state last shown,
     * used as the baseline for the diff.
     */
    UserMsgSetting msgSetting, cacheSetting;

    /**
     * Replaces the working object but not cacheSetting, so save compares the new object against
     * the earlier snapshot.
     */
    @org.simple.eventbus.Subscriber(tag = "MSG_SETTING_CHANGE")
    private void onSettingChange(UserMsgSetting msgSetting) {
        this.msgSetting = msgSetting;
    }

    //全局设置改变事件
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            setPushState(isChecked);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void setPushState(boolean isChecked) {
        //是否接收消息
        if (isChecked) {
            voiceRLot.setVisibility(View.VISIBLE);
            vibrateRLot.setVisibility(View.VISIBLE);
        } else {
            voiceRLot.setVisibility(View.GONE);
            vibrateRLot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onSaveClick();
            } else if (vid == R.id.pushTimeRLot) {
                // Passes the current working settings object to the push-time screen.
                IntentUtil.runMsgPushTimeActy(this, msgSetting);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onSaveClick() throws UxException {
        // Switch states overwrite the working object; cacheSetting keeps the earlier values for
        // comparison.
        msgSetting.setIsAllowNotifi(pushAllowCheck.isChecked());
        msgSetting.setIsAllowVibra(vibrateAllowCheck.isChecked());
        msgSetting.setIsAllowVoice(voiceAllowCheck.isChecked());
        msgSetting.setShareLocation(shareLocationCheck.isChecked());
        msgSetting.setRvStrangerMsg(checkTvStrangerMsg.isChecked());

        //用户设置
        final List<UserSetting> userSettings = UserSettingBiz.filterUnequalUserSettings(msgSetting, cacheSetting);
        if (Util_collectionKt.isNullOrEmpty(userSettings)) {
            finish();
            return;
        }

        // The offline check comes after the diff, so unchanged settings can still be closed
        // offline. The exception reaches onClick's catch, which shows the message.
        if (!Util_deviceKt.isNetworkConnected(this))
            throw new UxException("当前无网络连接，请检查您的网络。");

        Subscription subs = UserApi
                .setUserSettingAsync(userSettings)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        // The local cache and alarm settings are updated only after the server
                        // call succeeds, because map runs on the success value.
                        UserCache.saveUserMsgSetting(AppDataCache.instance().getUID(), msgSetting);
                        AlarmUtil.instance().setUserMsgSetting(msgSetting);
                        return o;
                    }
                })
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<Object>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在保存设置,请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog turns into an error and the activity stays
                        // open with the edits, so saving can be retried.
                        AppUtil.toError(dialog,
                                "保存设置失败:" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o) {
                        dialog.dismiss();
                        dialog = null;
                        AppUtil.showTostMsg(mActivity, "保存成功");
                        mActivity.finish();
                    }
                });
        addSubscription(subs);
    }
}
