/*
 * Shows and edits the settings of one group chat session, which is loaded either by session id or
 * by group id. onCreate picks the load path from the intent extras. Each load stores the session
 * in mPMSessionResult and the local session-list entry in mAPPSD, binds the views with initContain
 * and then notifyData, and sets mFirst so that onResume reloads from then on. Switch toggles and
 * row clicks call PmApi through ApiScheduler; on success they update the cached session, pass it
 * to PMBiz.handGroupAsyncResult and refresh the views. Owner-only actions compare the current
 * user's UID with the session's CUID.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ms.view.RoundImageView;
import ms.view.alert.ActionSheet;

import okhttp3.Request;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.biz.ForwordBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.managers.AttachmentManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.activitys.chat.ChatJoinTypeActivity;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.content.VCardContent;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.PMSStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.mgr.cache.AppDataCache;

/**
 * One listener instance serves every clickable row and the avatar action sheet. The fields hold
 * views bound in initContain plus the session state that the async callbacks read and replace.
 */
public class GroupNumberSettingDetail extends BaseActivityWithSkin implements View.OnClickListener, ActionSheet.ActionSheetListener {
    private RoundImageView group_iv_logo;   //群头像
    private RelativeLayout rl_span_say;        //禁言
    private RelativeLayout group_rl_introduction;  //群介绍
    private TextView tv_introduction;
    private TextView tv_person_nick;   //群昵称
    private TextView tv_research;     //群名称
    private RelativeLayout group_rl_numbers;  //群用户
    private TextView tv_numbers;
    private SwitchButton sb_save,   //保存到通讯录
            sb_recomment_group, sb_span_say, sb_message_top;    // 消息免打扰
    private RelativeLayout group_nick;  //个人属性
    private RelativeLayout group_name;  //群名称
    private Button group_bt_exit;//退出群聊
    private LinearLayout mGroupVisible;
    private TextView tv_policy;
    /**
     * Captured at construction so anonymous callbacks have a context for toasts, dialogs and
     * launches.
     */
    private Activity mActivity = GroupNumberSettingDetail.this;
    /**
     * Local session-list entry for this chat. It can be null, in which case notifyData leaves the
     * pin switch untouched.
     */
    private AppSD mAPPSD;
    private PMSessionResult mPMSessionResult;
    private Intent mIntent;
    private Bundle mBundle;
    /**
     * Lets setonListener attach the switch listeners on its first call only, even though
     * notifyData runs after every load or no-disturb change.
     */
    private boolean isFirstListener = true;
    /**
     * Holds -1 until known. On the GID paths it is replaced by the loaded session's PMSID.
     */
    private long mPmsId;
    /**
     * Becomes true only after a load succeeds. The first onResume runs before the async load
     * finishes, so it does not refresh.
     */
    private boolean mFirst;
    private long mGid;

    /**
     * Cases 1, 2 and 3 in onActivityResult use the literal values of these codes. Edit screens use
     * request code 0, and code 101 has no case there, so its result is ignored.
     */
    private static int REQUEST_CAPTURE = 1, REQUEST_ALBUMS = 2,
            REQUEST_CROP = 3, REQUEST_CHAT_JOIN_TYPE = 101;
    /**
     * Target of the camera capture, or the picked album image. onActivityResult reads it when it
     * starts the crop.
     */
    Uri imgUri;
    /**
     * Temporary capture file. It is deleted once the crop result arrives.
     */
    File cameraPath = null;

    /**
     * onCreate reads the "GID" extra and looks the session up by group id.
     */
    public static Intent newIntentByGid(Context ctx, long gid) {
        Intent it = new Intent(ctx, GroupNumberSettingDetail.class);
        it.putExtra("GID", gid);
        return it;
    }

    /**
     * onCreate reads the "PMSID" extra and loads the session directly.
     */
    public static Intent newIntentByPmsid(Context ctx, long pmsid) {
        Intent it = new Intent(ctx, GroupNumberSettingDetail.class);
        it.putExtra("PMSID", pmsid);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during layout setup or either load switches to the load-error screen
        // through AppUtil.screenLoadError.
        try {
            setContentView(R.layout.activity_group_number_detail);
            applyThemeColorStatusBar();
            // Paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);
            initTitle();
            Intent i = getIntent();
            // -1 means the extra is absent. If both extras are present, both load paths run.
            mPmsId = i.getLongExtra("PMSID", -1);
            if (mPmsId != -1) {
                requestNetByPmsId(mPmsId);
            }
            // On the GID path mPmsId is taken from the loaded session. That value is passed on to
            // the API calls and to getAppSdByPMSID.
            mGid = i.getLongExtra("GID", -1);
            if (mGid != -1) {
                requestNetByGID(mGid, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Copies mPMSessionResult onto the views and does nothing while it is null. The view fields
     * must already be set by initContain, so every caller runs initContain first.
     */
    private void notifyData() {
        int groupNum;

        if (mPMSessionResult != null) {
            // The owner gets the disband label and the mute row, whose switch is on only when
            // Status equals AllForbid. Everyone else, including the case where the cached user is
            // null, gets the quit label and the row is hidden.
            if (mPMSessionResult != null &&
                    AppDataCache.instance().getUser() != null &&
                    mPMSessionResult.getCUID() == AppDataCache.instance().getUser().getUID()) {
                group_bt_exit.setText("解散群聊");
                if (mPMSessionResult.getStatus() == PMSStatus.AllForbid.getValue()) {
                    sb_span_say.setChecked(true);
                } else {
                    sb_span_say.setChecked(false);
                }
                rl_span_say.setVisibility(View.VISIBLE);
            } else {
                group_bt_exit.setText("退出群聊");
                rl_span_say.setVisibility(View.GONE);
            }

            tv_research.setText(mPMSessionResult.getName());

            groupNum = mPMSessionResult.getCurUserCnt();

            tv_numbers.setText(String.valueOf(groupNum));

            // Non-members are switched into join mode, which hides the member sections and the
            // exit button.
            if (mPMSessionResult != null && !mPMSessionResult.getIsMember()) {
                NotGroupPerson();
            } else {
                group_bt_exit.setVisibility(View.VISIBLE);
            }
            tv_introduction.setText(mPMSessionResult.getDesc());
            sb_save.setChecked(mPMSessionResult.getIsSave());
            // Any SNO above zero, for example 3, shows the pin switch as on; an SNO of 0 shows it
            // as off.
            if (mAPPSD != null)
                sb_message_top.setChecked((mAPPSD.getSNO() > 0 ? true : false));
            // This switch shows the session's NoDisturb flag, and its listener calls
            // SetPMSNoDisturb.
            sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
            // Runs after the checked states above are set, so on the first bind those setChecked
            // calls happen before any listener exists.
            setonListener();
            tv_person_nick.setText(mPMSessionResult.getMyNickName());

            // Maps policy codes 0 to 3 to their labels; any other value leaves the previous text.
            // onClick uses the same codes to decide how the join button behaves.
            int groupPolicy = mPMSessionResult.getGroupPolicy();
            if (groupPolicy == 0) {
                tv_policy.setText("管理员审核");
            } else if (groupPolicy == 1) {
                tv_policy.setText("管理员手动添加");
            } else if (groupPolicy == 2) {
                tv_policy.setText("邀请码加入");
            } else if (groupPolicy == 3) {
                tv_policy.setText("无需审核");
            }

            setGroupPic();
        }
    }

    /**
     * Wires the four switches to their actions. Each listener reads mPmsId when it fires, so the
     * id loaded on the GID path is the one used.
     */
    private void setonListener() {
        if (isFirstListener) {
            sb_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SaveInConnection(mPmsId, isChecked);
                }
            });
            // 顶置
            sb_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Pinning is local only: it moves SNO between 0 and 1 and stores the entry
                    // with SessionBiz.insertSD, with no server call. An SNO already above zero
                    // stays as it is when checked. Any exception is printed and otherwise ignored.
                    try {
                        if (isChecked) {
                            if (mAPPSD.getSNO() == 0) mAPPSD.setSNO(1);
                        } else {
                            if (mAPPSD.getSNO() > 0) {
                                mAPPSD.setSNO(0);
                            }
                        }
                        SessionBiz.insertSD(mAPPSD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sb_span_say.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ForbidPMSession(mPmsId, isChecked);
                }
            });
            sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SetPMSNoDisturb(mPmsId, isChecked);
                }
            });
        }
        // Cleared after the first call whatever happened, so later calls never stack extra
        // listeners.
        isFirstListener = false;
    }

    /**
     * Looks up the views and wires click handlers. It is called again on each reload and after a
     * no-disturb change, and each time it reassigns the same view fields.
     */
    private void initContain() {
        rl_span_say = (RelativeLayout) findViewById(R.id.rl_span_say);
        // Rows that only need a click listener stay local to this method.
        RelativeLayout group_rl_code = (RelativeLayout) findViewById(R.id.group_rl_code);
        RelativeLayout group_rl_logo = (RelativeLayout) findViewById(R.id.group_rl_logo);
        RelativeLayout rl_clean_recode = (RelativeLayout) findViewById(R.id.rl_clean_record);
        rl_span_say.setOnClickListener(this);
        rl_clean_recode.setOnClickListener(this);
        group_rl_logo.setOnClickListener(this);
        group_rl_code.setOnClickListener(this);
        tv_research = (TextView) findViewById(R.id.tv_research);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_numbers = (TextView) findViewById(R.id.tv_numbers);
        group_rl_introduction = (RelativeLayout) findViewById(R.id.group_rl_introduction);

        group_rl_introduction.setOnClickListener(this);

        tv_person_nick = (TextView) findViewById(R.id.tv_person_nick);
        group_iv_logo = (RoundImageView) findViewById(R.id.group_iv_logo);
        group_rl_numbers = (RelativeLayout) findViewById(R.id.group_rl_numbers);
        group_nick = (RelativeLayout) findViewById(R.id.group_nick);
        group_name = (RelativeLayout) findViewById(R.id.group_name);
        group_name.setOnClickListener(this);
        mGroupVisible = (LinearLayout) findViewById(R.id.ll_group_visible);
        RelativeLayout group_jurisdiction = (RelativeLayout) findViewById(R.id.group_jurisdiction);
        group_jurisdiction.setOnClickListener(this);
        group_rl_numbers.setOnClickListener(this);
        group_nick.setOnClickListener(this);
        group_bt_exit = (Button) findViewById(R.id.group_bt_exit);
        group_bt_exit.setOnClickListener(this);

        sb_save = (SwitchButton) findViewById(R.id.sb_save);
        sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);
        sb_span_say = (SwitchButton) findViewById(R.id.sb_span_say);
        sb_message_top = (SwitchButton) findViewById(R.id.sb_message_top);
    }

    /**
     * The add button is looked up here rather than in initContain. Its click reaches the
     * group_bt_add branch of onClick.
     */
    private void NotGroupPerson() {
        mGroupVisible.setVisibility(View.GONE);
        group_rl_numbers.setVisibility(View.GONE);
        group_nick.setVisibility(View.GONE);
        Button group_bt_add = (Button) findViewById(R.id.group_bt_add);
        group_bt_add.setVisibility(View.VISIBLE);
        group_bt_add.setOnClickListener(this);
        group_bt_exit.setVisibility(View.GONE);
    }

    //设置群头像
    private void setGroupPic() {
        // Loads the session's picture URL into the round avatar view.
        ImageLoader.loadProfile(mPMSessionResult.getPic(), group_iv_logo);
    }

    private void initTitle() {
        // Navigation bar ids come from the ucux.bl.R resource class, not the app's own R.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView title = (TextView) findViewById(ucux.bl.R.id.navTitle);
        title.setText("群聊设置");
    }

    /**
     * Dispatches on request code: 0 for text edits from startActity, 1, 2 and 3 for the avatar
     * capture, album and crop chain.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str;

        switch (requestCode) {
            // One edit result may carry Nick, GroupName or GroupDesc; values that are blank after
            // trimming are ignored. The nickname and name views update before the server confirms,
            // while the description view updates only in ModifyGroupDesc's success callback.
            case 0:
                if (resultCode != RESULT_OK) {
                    return;
                }

                if (data.getStringExtra("Nick") != null) {
                    str = data.getStringExtra("Nick");
                    if (str != null && !TextUtils.isEmpty(str.trim())) {
                        tv_person_nick.setText(str);
                        ModifyUserNick(mPmsId, str);
                    }
                }
                if (data.getStringExtra("GroupName") != null) {
                    str = data.getStringExtra("GroupName");
                    if (str != null && !TextUtils.isEmpty(str.trim())) {
                        tv_research.setText(str);
                        ModifyChatName(mPmsId, str);
                    }
                }
                if (data.getStringExtra("GroupDesc") != null) {
                    str = data.getStringExtra("GroupDesc");
                    if (str != null && !TextUtils.isEmpty(str.trim())) {
                        ModifyGroupDesc(mPmsId, str);
                    }
                }
                break;
            case 1:
                // Crops the captured file to a 1:1 aspect with a 120 by 120 output, and returns
                // the result under REQUEST_CROP.
                if (requestCode == REQUEST_CAPTURE) {
                    PBIntentUtl.runCrop(this, REQUEST_CROP,
                            imgUri,
                            1, 1, 120, 120);
                }
                break;
            case 2:
                if (requestCode == REQUEST_ALBUMS) {
                    // The picked image URI replaces imgUri. Without data, imgUri keeps its earlier
                    // value, and the crop starts only if that value is non-null.
                    if (data != null)
                        imgUri = data.getData();
                    if (imgUri != null)
                        PBIntentUtl.runCrop(this, REQUEST_CROP,
                                imgUri,
                                1, 1, 120, 120);
                }
                break;
            case 3:
                if (requestCode == REQUEST_CROP
                        && data != null
                        && data.getExtras() != null) {
                    // The crop returns the bitmap in the "data" extra. The camera file is no
                    // longer needed at this point, so it is removed before the upload.
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    if (cameraPath != null && cameraPath.exists())
                        cameraPath.delete();
                    try {
                        // An IOException from starting the upload is printed and the avatar stays
                        // unchanged.
                        uploadAvatar(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the session when returning from screens such as the editor or the member list.
        // Both error callbacks do nothing, and a null result keeps the data already shown.
        if (mFirst) {
            PMBiz.getPMSessionResult(mPmsId, new PMBiz.IGetPMSByIDApiCallBack() {
                @Override
                public void onSuccess(PMSessionResult pmsResult, boolean requestNet) {
                    if (pmsResult != null) {
                        mPMSessionResult = pmsResult;
                        notifyData();
                    }
                }

                @Override
                public void onResultError(Exception e) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * Opens ModifyNickActivity in mode "whicth": 1 for the nickname, 2 with no prefill, 4 for the
     * group name, 5 for the description. Every mode uses request code 0. The bundle and intent are
     * created once and reused, so each launch also carries the keys put by earlier launches, with
     * whicth overwritten.
     */
    private void startActity(int which) {
        // Nothing opens until a session has loaded.
        if (mPMSessionResult == null) return;

        if (mBundle == null) mBundle = new Bundle();
        if (mIntent == null) mIntent = new Intent(this, ModifyNickActivity.class);

        switch (which) {
            case 1:
                mBundle.putInt("whicth", 1);
                mBundle.putString("nickName", mPMSessionResult.getMyNickName());
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, 0);
                break;
            case 2:
                mBundle.putInt("whicth", 2);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, 0);
                break;
            case 4:
                mBundle.putInt("whicth", 4);
                mBundle.putString("GroupName", mPMSessionResult.getName());
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, 0);
                break;
            case 5:
                mBundle.putInt("whicth", 5);
                mBundle.putString("GroupDesc", mPMSessionResult.getDesc());
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, 0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all rows, so the action is chosen by view id.
        final int vid = v.getId();
        if (vid == R.id.group_rl_code) {//群二维码
            if (mPMSessionResult == null) return;

            // Builds the group's QR card from the session and titles it with the group number.
            VCardContent cardContent = VCardBiz.getPMGroupVCard(mPMSessionResult);
            PBIntentUtl.runQRCodeCardActivity(mActivity, cardContent,
                    VCardBiz.genBottomPrompt("pmgroup", null), "群聊号:" + mPMSessionResult.getNo());

        } else if (vid == R.id.group_rl_logo) {//群头像
            // Only the owner can change the avatar; the action sheet then offers camera or album.
            if (AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID())
                showHeadChangeDialog();

        } else if (vid == R.id.group_share_vcard) {
            if (mPMSessionResult != null) {
                ForwordBiz.forwordPMGroupVcard(this, mPMSessionResult, ShareConfig.ShareType.All);
            }
        } else if (vid == R.id.group_name) {
            if (AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID())
                startActity(4);
        } else if (vid == R.id.group_jurisdiction) { //群权限
            if (mPMSessionResult==null) return;

            // Owner only. Passes the session id, the invite code and the current policy. The
            // result comes back under 101, which onActivityResult does not handle.
            if(AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID()){
                Intent it = ChatJoinTypeActivity.newIntent(mActivity, mPmsId, mPMSessionResult.getInvCode(),mPMSessionResult.getGroupPolicy());
                startActivityForResult(it,REQUEST_CHAT_JOIN_TYPE);
            }

        } else if (vid == R.id.group_rl_numbers) {  //群聊成员
            // Opens the member list for the session's PMSID.
            Intent i = new Intent(this, GroupNumberListActivity.class);
            i.putExtra("PMSID", mPMSessionResult.getPMSID());
            startActivity(i);
        } else if (vid == R.id.group_bt_exit) {//退出群聊
            // Uses the same owner test as notifyData, so the action matches the label shown: the
            // owner disbands and others quit.
            if (AppDataCache.instance().getUser() != null && mPMSessionResult != null &&
                    mPMSessionResult.getCUID() == AppDataCache.instance().getUser().getUID()) {
                ResolveGrpPMS(mPmsId);
            } else {
                QuitFrmGroup(mPmsId);
            }
        } else if (vid == R.id.group_rl_introduction) {//群介绍
            if (AppDataCache.instance().getUser().getUID() == mPMSessionResult.getCUID())
                startActity(5);

        } else if (vid == R.id.group_nick) {//群昵称
            startActity(1);

        } else if (vid == ucux.bl.R.id.navBack) {
            finish();
        } else if (vid == R.id.rl_clean_record) { // 清除聊天记录
            // Posts a clear request on the EventBus tag CHATCLEAN; this screen clears nothing
            // itself.
            EventBus.getDefault().post(new String[]{"1", null}, "CHATCLEAN");
        } else if (vid == R.id.group_bt_add) { //加入群聊
            if (mPMSessionResult == null) return;

            // Policies 0 and 3 apply with no code, 1 only shows a notice, and 2 asks for an invite
            // code first. For example, policy 2 opens the numeric code dialog.
            int groupPolicy = mPMSessionResult.getGroupPolicy();
            if (groupPolicy == 3 || groupPolicy == 0) {
                JoinFrmGroup(mPmsId, null, null, groupPolicy);
            } else if (groupPolicy == 1) {
                AppUtil.showTostMsg(mActivity, "该群聊只能由管理员手动添加");
            } else if (groupPolicy == 2) {
                JoinFrmGroupDialog(mPmsId, groupPolicy);
            }
        }
    }

    private void showHeadChangeDialog() {
        // The theme is set before the builder runs, so the sheet uses the iOS7 style. Index 0 is
        // the camera and index 1 is the album, as handled in onOtherButtonClick.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * 通过PMSID请求网络获取数据
     **/
    @SuppressWarnings("deprecation")
    private void requestNetByPmsId(long pmsid) {
        // The loading dialog is dismissed on success or turned into an error message by either
        // error callback.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {

            @Override
            public void onSuccess(PMSessionResult pmsResult, boolean requestNet) {
                try {
                    mDialog.dismiss();
                    // A null session shows an error toast and leaves the views unbound, with
                    // mFirst still false.
                    mPMSessionResult = pmsResult;
                    if (mPMSessionResult == null) {
                        AppUtil.showTostMsg(mActivity, "PMSessionResult返回为空，系统错误");
                    } else {
                        // initContain must run before notifyData because notifyData writes to the
                        // view fields.
                        mAPPSD = SessionBiz.getAppSdByPMSID(mPmsId);
                        initContain();
                        notifyData();
                        mFirst = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResultError(Exception e) {
                AppUtil.toError(mDialog, "获取失败,请重试" + ExceptionUtil.getMessage(e));
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.toError(mDialog, "获取失败,请重试" + ExceptionUtil.getMessage(e));
            }
        });
    }


    /**
     * Looks up the session locally by group id and extension type first, synchronously; onCreate
     * passes type 0. If nothing is found, it falls back to the server call in getGrpPMSByCompGID.
     * Exceptions are printed.
     */
    private void requestNetByGID(long gid, int gExtType) {
        try {
            PMSessionResult lPMS = PMBiz.getPMSessionResultByGID(gid, gExtType);
            if (lPMS != null) {
                mPMSessionResult = lPMS;
                mPmsId = lPMS.getPMSID();

                // mPmsId now holds the session's PMSID, so this lookup uses it.
                mAPPSD = SessionBiz.getAppSdByPMSID(mPmsId);
                initContain();
                notifyData();
                mFirst = true;
            } else {
                getGrpPMSByCompGID(gid, gExtType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the server-side save flag. On success it stores the flag, re-checks the switch and
     * passes the session to PMBiz. On error it only shows a toast, so the switch keeps the
     * position the user chose.
     */
    public void SaveInConnection(long pmsid, final boolean isSave) {
        PmApi.saveGrpPMS(pmsid, isSave)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showTostMsg(mActivity, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        if(mPMSessionResult != null) {
                            mPMSessionResult.setIsSave(isSave);
                            sb_save.setChecked(mPMSessionResult.getIsSave());
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                        }
                    }
                });
    }

    /**
     * The server answers with both the updated session and its session-list entry. Both are stored
     * before the screen is rebound.
     */
    public void SetPMSNoDisturb(long pmsid, final boolean noDisturb) {
        PmApi.setPMSNoDisturbAsync(pmsid, noDisturb)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showTostMsg(mActivity, e);
                    }

                    @Override
                    public void onNext(PMSessionAndAppSD pmSessionAndAppSD) {
                        try {
                            // Replaces the whole cached session with the server's copy.
                            mPMSessionResult = pmSessionAndAppSD.getPMSession();
                            if (mPMSessionResult != null) {
                                sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
                                PMBiz.handGroupAsyncResult(mPMSessionResult);
                            }

                            if (pmSessionAndAppSD.getAppSD() != null) {
                                // Tip level is 0 when no-disturb is on and 1 otherwise; for
                                // example, NoDisturb true gives 0. The entry is saved and posted
                                // to UnreadHelper so unread displays follow the change.
                                if (mPMSessionResult != null && mPMSessionResult.getNoDisturb()) {
                                    pmSessionAndAppSD.getAppSD().setTipLevel(0);
                                } else {
                                    pmSessionAndAppSD.getAppSD().setTipLevel(1);
                                }
                                SessionBiz.insertOrUpdate(pmSessionAndAppSD.getAppSD());
                                UnreadHelper.instance().postUpdateAppSd(pmSessionAndAppSD.getAppSD());
                            }

                            // The message follows the value requested, not the flag returned.
                            if (noDisturb)
                                AppUtil.showTostMsg(mActivity, "免打扰设置成功");
                            else
                                AppUtil.showTostMsg(mActivity, "取消免打扰成功");

                            // Full rebind. isFirstListener is already false, so no listeners are
                            // added again.
                            initContain();
                            notifyData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Uses the base class's as* dialog helpers. The description is written to the cache and the
     * view only after the server accepts it.
     */
    public void ModifyGroupDesc(long pmsID, final String groupDesc) {
        PmApi.modifyGrpPMSDesc(pmsID, groupDesc)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        asToErrorDialog(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        mPMSessionResult.setDesc(groupDesc);
                        tv_introduction.setText(groupDesc);
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                        asHideDialog();
                    }

                    @Override
                    public void onStart() {
                        asShowLoading(mActivity, "正在修改，请稍后...");
                    }
                });
    }

    /**
     * Sends the new nickname. The cache is updated and PMBiz is told only on success, while the
     * view was already updated by onActivityResult.
     */
    public void ModifyUserNick(long pmsID, final String nickName) {
        PmApi.modifyUNameInGrpPMS(pmsID, nickName)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        mPMSessionResult.setMyNickName(nickName);
                        tv_person_nick.setText(nickName);
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                        hideRequestLoading();
                    }

                    @Override
                    public void onStart() {
                        showRequestLoading("正在修改，请稍后...");
                    }
                });
    }

    /**
     * On success it also retitles the session-list entry, so the list shows the new name, and
     * adopts that entry as mAPPSD.
     */
    public void ModifyChatName(long pmsID, final String name) {
        PmApi.modifyGrpPMSName(pmsID, name)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        mPMSessionResult.setName(name);
                        tv_research.setText(name);
                        PMBiz.handGroupAsyncResult(mPMSessionResult);

                        AppSD lAPPSD = PMBiz.getAppSD(mPMSessionResult.getPMSID());
                        lAPPSD.setTitle(mPMSessionResult.getName());
                        SessionBiz.insertOrUpdate(lAPPSD);
                        mAPPSD = lAPPSD;
                        hideRequestLoading();
                    }

                    @Override
                    public void onStart() {
                        showRequestLoading("正在修改，请稍后...");
                    }
                });
    }

    /**
     * The returned session goes only to PMBiz; mPMSessionResult is not updated here, so its Status
     * changes on the next load. On error only a toast is shown.
     */
    public void ForbidPMSession(long pmsid, final boolean forbid) {
        PmApi.forbidPMSession(pmsid, forbid)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<PMSessionResult>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppUtil.showTostMsg(mActivity, "禁言失败，请联系客服");
                    }

                    @Override
                    public void onNext(PMSessionResult pmSessionResult) {
                        if (forbid) {
                            AppUtil.showTostMsg(mActivity, "禁言成功");
                        } else {
                            AppUtil.showTostMsg(mActivity, "取消禁言成功");
                        }
                        if (pmSessionResult != null) {
                            PMBiz.handGroupAsyncResult(pmSessionResult);
                        }
                    }
                });
    }

    /**
     * Server fallback for the group-id path. The loading dialog is created in onStart and kept in
     * a subscriber field, so onNext and onError can close or replace it.
     */
    public void getGrpPMSByCompGID(long gid, int gExtType) {
        PmApi.getGrpPMSByCompGID(gid, gExtType)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取失败" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(PMSessionAndAppSD pmSessionAndAppSD) {
                        DialogUtil.hideDialog(dialog);
                        // Like the local paths, this one binds the views only when a session
                        // comes back.
                        mPMSessionResult = pmSessionAndAppSD.getPMSession();
                        if(mPMSessionResult != null) {
                            // The server's PMSID replaces the -1 taken from the intent.
                            mPmsId = mPMSessionResult.getPMSID();
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                        }
                        if (pmSessionAndAppSD.getAppSD() != null) {
                            SessionBiz.insertOrUpdate(pmSessionAndAppSD.getAppSD());
                        }

                        // Assigned even when null; notifyData then leaves the pin switch
                        // untouched.
                        mAPPSD = pmSessionAndAppSD.getAppSD();
                        if (mPMSessionResult == null) {
                            AppUtil.showTostMsg(mActivity, "PMSessionResult返回为空，系统错误");
                            return;
                        }

                        initContain();
                        notifyData();
                        mFirst = true;
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在获取数据，请稍后...");
                    }
                });
    }

    //退出群聊
    public void QuitFrmGroup(final long pmsid) {
        // On success it removes the group locally, refreshes all session-list entries, posts a
        // chat deletion with an empty message and closes the screen.
        PmApi.quitFrmGrpPMS(pmsid)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        PMBiz.deleteGroup(pmsid);
                        AppUtil.showTostMsg(mActivity, "成功退出群聊");
                        String[] tags = new String[2];
                        tags[0] = "1";
                        UnreadHelper.instance().postUpdateAllAppSD();
                        EventCenter.MPorPM.deleteMPChat("");
                        hideRequestLoading();
                        finish();
                    }

                    @Override
                    public void onStart() {
                        showRequestLoading("正在退群，请稍后...");
                    }
                });
    }


    //解散群聊
    public void ResolveGrpPMS(final long pmsid) {
        // Same flow as quitting, but the deletion event carries a message for the disbanded group.
        PmApi.resolveGrpPMS(pmsid)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        PMBiz.deleteGroup(pmsid);
                        AppUtil.showTostMsg(mActivity, "成功解散群聊");
                        UnreadHelper.instance().postUpdateAllAppSD();
                        EventCenter.MPorPM.deleteMPChat("当前群聊已解散.IsAdmin");
                        hideRequestLoading();
                        finish();
                    }

                    @Override
                    public void onStart() {
                        showRequestLoading("正在解散群，请稍后...");
                    }
                });
    }

    /**
     * Asks for a numeric invite code. The entered text and the dialog itself are passed on, so a
     * failed attempt keeps the dialog open.
     */
    private void JoinFrmGroupDialog(final long pmsid, final int groupPolicy) {
        final InputAlertDialog dialog = new InputAlertDialog(this);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入加群验证码");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {

            @Override
            public void onClick(InputAlertDialog dialog) {
                String dialogCode = dialog.getEditText();
                JoinFrmGroup(pmsid, dialogCode, dialog, groupPolicy);
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //加入群聊

    public void JoinFrmGroup(final long pmsid, final String invCode, final InputAlertDialog dialog, final int groupPolicy) {
        // On error it shows a toast and clears the code field, leaving the dialog up. On success
        // policy 0 waits for the owner's review, and policies 2 and 3 open the chat. onClick never
        // sends policy 1 here.
        PmApi.applyGrpPMSMember(pmsid, invCode)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showTostMsg(mActivity, e);
                        if (dialog != null) dialog.setEditContentText("");
                    }

                    @Override
                    public void onNext(Object o) {
                        DialogUtil.hideDialog(dialog);
                        if (groupPolicy == 0) {
                            AppUtil.showTostMsg(mActivity, "申请加入群，请等待群主审核");
                        } else if (groupPolicy == 2 || groupPolicy == 3) {
                            AppUtil.showTostMsg(mActivity, "加入成功");
                            onJoinSuccess(pmsid);
                        }
                    }
                });
    }

    private void onJoinSuccess(long pmsid) {
        // Opens the chat for the joined session, reports RESULT_OK to the caller and closes this
        // screen.
        IntentUtil.startChat(this, ChatScene.createChatScene(pmsid, 2), false);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Uploads the cropped bitmap as a "temp.jpg" attachment. The same loading dialog is handed on
     * to setGroupPicUrlAsync, which closes it.
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在上传头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
            @Override
            public void onResponse(ApiResult<AttachmentApi> model) {
                setGroupPicUrlAsync(dialog, model.getData().getUrl(), bitmap);
            }

            @Override
            public void onError(Request request, Exception e) {
                AppUtil.toError(dialog, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in onCreate.
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Index 0 creates a file in the external cache directory, named from the current time to the
     * second, and launches the camera into it. Any other index opens the album. IOExceptions are
     * dropped silently.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (index == 0) {
                DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String name = "\\" + format.format(new Date()) + ".jpg";
                String path = getExternalCacheDir().getPath() + name;
                cameraPath = new File(path);
                if (!cameraPath.exists()) {
                    cameraPath.createNewFile();
                }
                imgUri = Uri.fromFile(cameraPath);
                // The capture result arrives under REQUEST_CAPTURE and is cropped in
                // onActivityResult.
                PBIntentUtl.runTakePhoto(this, imgUri, REQUEST_CAPTURE);

                Toast.makeText(this, "拍照", Toast.LENGTH_SHORT).show();
            } else {
                PBIntentUtl.runSelectAlbums(this, REQUEST_ALBUMS);
            }
        } catch (IOException e) {

        }
    }


    /**
     * Sets the new URL on the cached session before the call and restores the old one if the call
     * fails. On success it shows the local bitmap instead of reloading the URL, then copies the
     * URL into the session-list entry.
     */
    public void setGroupPicUrlAsync(final SweetAlertDialog dialog, String url, final Bitmap bitmap) {
        final String headUrlCache = mPMSessionResult.getPic();
        mPMSessionResult.setPic(url);
        PmApi.modifyGrpPMSPic(mPmsId, url)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        mPMSessionResult.setPic(headUrlCache);
                        AppUtil.toError(dialog, "修改群头像失败：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                        group_iv_logo.setImageBitmap(bitmap);

                        AppSD lAPPSD = PMBiz.getAppSD(mPMSessionResult.getPMSID());
                        lAPPSD.setPic(mPMSessionResult.getPic());
                        SessionBiz.insertOrUpdate(lAPPSD);

                        AppUtil.showTostMsg(mActivity, "修改群头像成功");
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }

}
