/*
 * Settings screen for one private chat session, identified by the "PMSID" long extra. onCreate
 * starts a PMBiz fetch under a loading dialog; on success it keeps the result plus the locally
 * stored AppSD for the same id, and only then does initContain bind the views and wire two
 * switches. The do-not-disturb switch sends a PmApi request and, on success, writes the flag back
 * into the cached result and PMBiz. The pin switch edits the AppSD's SNO and saves it through
 * SessionBiz. Other clicks finish the screen, open contact selection to create a group, or post a
 * clear-record event.
 */
package ucux.app.v4.activitys.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ms.view.RoundImageView;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.mvp.DefaultSubscriber;

public class ChatPersonsSettingDetailActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private RoundImageView group_iv_head;
    /**
     * Local session record, loaded from SessionBiz only after the fetch succeeds; initContain and
     * the pin switch read it.
     */
    private AppSD sd;
    private SwitchButton sb_recomment_group, sb_message_top, sb_save;
    /**
     * Set to -1 when the extra is missing, in which case no fetch runs and only the title bar gets
     * wired.
     */
    private long mPmsId;
    private PMSessionResult mPMSessionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_persons_setting_deatil);
        applyThemeColorStatusBar();
        mPmsId = getIntent().getLongExtra("PMSID", -1);
        if (mPmsId != -1) {
            requestNetByPmsId(mPmsId);
        }
        // The title bar is wired even when no id was passed, so the back button still works.
        initTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The dialog is shown here; the success path dismisses it, and both error callbacks pass it to
     * AppUtil.toError with the message.
     */
    private void requestNetByPmsId(long pmsid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(ChatPersonsSettingDetailActivity.this,
                "正在获取数据，请稍后...");
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                // On a null result the loading dialog is dismissed, and initContain is not
                // run.
                if (isSuccess == null) {
                    mDialog.dismiss();
                    Toast.makeText(ChatPersonsSettingDetailActivity.this,
                            "PMSessionResult返回为空，系统错误", Toast.LENGTH_SHORT).show();
                } else {
                    // Looked up with the field mPmsId rather than the callback argument; in the
                    // one caller they hold the same value.
                    sd = SessionBiz.getAppSdByPMSID(mPmsId);
                    mDialog.dismiss();
                    // Must be assigned before initContain, which reads it to fill the name, the
                    // no-disturb switch and the head picture.
                    mPMSessionResult = isSuccess;
                    initContain();

                }
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Throwable msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * Views are looked up and wired only here, after data arrives, because several of them read sd
     * and mPMSessionResult straight away.
     */
    private void initContain() {
        group_iv_head = (RoundImageView) findViewById(R.id.group_iv_head);

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if (mPMSessionResult != null && mPMSessionResult.getName() != null) {
            tv_name.setText(mPMSessionResult.getName());
        }
        TextView tv_create = (TextView) findViewById(R.id.tv_create);
        // The extra defaults to true; passing false hides the create-group button while keeping
        // its space in the layout.
        if (!getIntent().getBooleanExtra("CreateGrpPM", true)) {
            tv_create.setVisibility(View.INVISIBLE);
        }
        RelativeLayout rl_clean_record = (RelativeLayout) findViewById(R.id.rl_clean_record);
        TextView view = (TextView) findViewById(R.id.group_tv_persons);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.group_rl_save);
        sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);
        sb_message_top = (SwitchButton) findViewById(R.id.sb_message_top);
        // Initial states are set before the listeners are attached, so loading the screen neither
        // sends a no-disturb request nor saves the record.
        sb_message_top.setChecked(sd.getSNO() > 0);
        sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
        sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetPMSNoDisturb(mPmsId, isChecked);
            }
        });
        sb_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // SNO 0 means not pinned and any positive value means pinned. Checking sets 1 only
                // when it was 0, so an existing positive value is kept; unchecking resets it to 0.
                // The record is saved on every toggle, and any exception is printed and dropped.
                try {
                    if (isChecked) {
                        if (sd.getSNO() == 0) {
                            sd.setSNO(1);
                        }
                    } else {
                        if (sd.getSNO() > 0) {
                            sd.setSNO(0);
                        }
                    }
                    SessionBiz.insertSD(sd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rl_clean_record.setOnClickListener(this);
        tv_create.setOnClickListener(this);
        setHeadPic();
    }

    private void initTitle() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(ucux.bl.R.id.navTitle);
        tv_title.setText("聊天信息");
    }

    /**
     * targetPic stays null when the other party's uid is not positive or the lookup throws, and is
     * then passed to ImageLoader with the company placeholder.
     */
    private void setHeadPic() {
        String targetPic = null;
        try {
            long targetUid = PMBiz.getUIDFromPMSession(mPMSessionResult);
            if (targetUid > 0) {
                targetPic = PMBiz.getNumberHeader(mPMSessionResult.getPMSID(), targetUid);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoader.load(targetPic, group_iv_head, R.drawable.skin_ph_home_company);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data.getStringExtra("GroupPolicy") != null) {
                    data.getIntExtra("GroupPolicy", 0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                finish();
                break;
            // Multi-selection over all contact types with the create-group action; the extra
            // object is the other party's uid as a string, or empty if it cannot be found. Started
            // with request code 100.
            case R.id.tv_create://创建群聊
                ContactScene scene = new ContactScene();
                scene.setClearSelected(true);
                scene.setCloneSelected(false);
                scene.setMultiSelection(true);
                scene.setSceneType(ContactSceneDataType.All);
                scene.setActionType(ContactSceneActionType.PMGroupCreate);
                String extraObject = "";
                try {
                    long targetUid = PMBiz.getUIDFromPMSession(mPMSessionResult);
                    if (targetUid > 0) {
                        extraObject = String.valueOf(targetUid);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scene.setExtraObject(extraObject);
                PBIntentUtl.runSelectContact(ChatPersonsSettingDetailActivity.this, scene, 100);
                break;
            case R.id.rl_clean_record://清空聊天记录
                // Posts a two-element array, "1" and null, on the default EventBus under the tag
                // "CHATCLEAN".
                String[] tags = new String[]{"1", null};
                EventBus.getDefault().post(tags, "CHATCLEAN");
                break;
        }
    }


    /**
     * The request is subscribed on the io scheduler and observed on the main thread, so onNext and
     * onError may touch views. On success the cached result takes the new flag, the switch is
     * re-set from it, and PMBiz.handGroupAsyncResult receives the updated result; on error the
     * exception text is shown in a toast.
     */
    public void SetPMSNoDisturb(long pmsid, final boolean isSave) {
        try {
            Subscription subscription = PmApi.setPMSNoDisturbAsync(pmsid, isSave)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(ChatPersonsSettingDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            if (mPMSessionResult != null) {
                                mPMSessionResult.setNoDisturb(isSave);
                                sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
                                PMBiz.handGroupAsyncResult(mPMSessionResult);

                            }
                        }
                    });
            // Registered with the base activity through addSubscription.
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
