/*
 * Shows the signed-in user's profile from the app-wide cached user and lets each item be edited.
 * This covers the avatar, name, phone, email, code, region and signature. Taps are routed by view
 * id to editor screens. The signature, region and avatar editors report back through
 * onActivityResult, while the text fields are refilled in onResume after any screen returns. Each
 * save writes the new value onto the cached user first, then calls UserBiz.setUserInfoAsync (which
 * takes no arguments) through ApiScheduler, and writes the previous value back if the call fails.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.util.Util_stringKt;

import java.io.IOException;

import ms.view.RoundImageView;

import okhttp3.Request;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.biz.AvatarModifyManager;
import ucux.app.biz.SubAppBiz;
import ucux.app.biz.UserBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.core.util.ThreadPool;
import ucux.entity.base.AttachmentApi;
import ucux.entity.content.VCardContent;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * 个人信息管理
 */
public class MineManagerActivity extends BaseActivityWithSkin {
    private static final String TAG = "MineManagerActivity";
    private View backRLot;
    private TextView appTitle;
    RoundImageView myIcon;
    private TextView nickName;
    private TextView phoNo;
    private TextView uxCode;
    private TextView emailNo;
    private TextView regionText;
    private TextView descText;
    private TextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during layout inflation or view setup is caught here and handed to
        // AppUtil.screenLoadError instead of crashing the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_manager);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MineManagerActivity->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the themed status bar so it follows a skin change without recreating the
        // activity.
        applyThemeColorStatusBar();
    }

    /**
     * Looks up every view once and keeps the references in fields. initViews and setDynamiMsg
     * depend on this having run first, because they write to these fields.
     */
    private void findViews() {
        backRLot = findViewById(ucux.bl.R.id.navBack);
        // The navigation back area simply closes this screen.
        backRLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        myIcon = (RoundImageView) findViewById(R.id.myIcon);
        nickName = (TextView) findViewById(R.id.nickName);
        phoNo = (TextView) findViewById(R.id.phoNo);
        uxCode = (TextView)findViewById(R.id.uxCodeTv);
        regionText = (TextView) findViewById(R.id.regionText);
        descText = (TextView) findViewById(R.id.descText);
        addressText = (TextView) findViewById(R.id.addressText);
        emailNo = (TextView) findViewById(R.id.emailNo);
    }

    private void initViews() {
        appTitle.setText("个人信息");
        // A missing cached user means the screen has nothing to show, so an error dialog is opened
        // whose confirm button finishes the activity.
        User mUser = AppDataCache.instance().getUser();
        if (mUser == null) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setContentText("程序出错：未找到用户信息.")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    })
                    .show();
        } else {
            // Only the avatar is loaded here. The text fields are filled in setDynamiMsg, which
            // runs on every resume.
            ImageLoader.loadProfile(mUser.getPic(), myIcon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the text fields each time the screen comes back to the front, so values saved
        // by editor screens without a result callback, such as phone and email, appear here.
        setDynamiMsg();
    }

    /**
     * Copies the cached user's fields into the views. If the cached user is null, the exception is
     * caught and printed, and the views keep their previous text.
     */
    private void setDynamiMsg() {
        try {
            nickName.setText(AppDataCache.instance().getUser().getName());
            String tel = AppDataCache.instance().getUser().getTel();
            // A phone value that is null, empty or rejected by InputChecker is shown as 未认证. For
            // example, a stored tel of "" is displayed as 未认证 rather than blank.
            if (Util_stringKt.isNullOrEmpty(tel) || !InputChecker.isValidTelNumber(tel)) {
                tel = "未认证";
            }
            phoNo.setText(tel);
            regionText.setText(AppDataCache.instance().getUser().getRName());
            descText.setText(AppDataCache.instance().getUser().getDesc());
            String email = AppDataCache.instance().getUser().getEmail();
            if (Util_stringKt.isNullOrEmpty(email)) {
                email = "未认证";
            }
            emailNo.setText(email);
            uxCode.setText(AppDataCache.instance().getUser().getCode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches a tap by the clicked view's id. Any exception is reported to MtaManager and shown
     * to the user, so a failing editor launch does not crash the screen.
     */
    public void onViewClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.myIcon) {
                showHeadChangeDialog();
            } else if (vid == R.id.nameLayout) {
                IntentUtil.runHandleStringActy(this,
                        101, "修改用户名",
                        "真实姓名", "请输入您的真实姓名", nickName.getText().toString(), false,
                        "确定");
            } else if (vid == R.id.phoLayout) {
                // The phone and email items open the same editor screen, distinguished only by the
                // type constant passed to newIntent.
                Intent modifyTelIt = MineModifyPhoNoActivity.newIntent(this, MineModifyPhoNoActivity.TYPE_TEL);
                startActivity(modifyTelIt);
            } else if (vid == R.id.emailLayout) {
                Intent modifyEmailIt = MineModifyPhoNoActivity.newIntent(this, MineModifyPhoNoActivity.TYPE_EMAIL);
                startActivity(modifyEmailIt);
            } else if (vid == R.id.myQRLayout) {
                VCardContent cardContent = VCardBiz.getContactVCard(AppDataCache.instance().getUser());
                PBIntentUtl.runQRCodeCardActy(this, cardContent, VCardBiz.genBottomPrompt("contact", null));
            } else if(vid==R.id.accAndPsdLayout){
                IntentUtil.runAccountSecurityActy(this);
            }else if (vid == R.id.regionLayout) {
                // The region picker is started for a result. Its reply arrives in onActivityResult
                // under SelectRegionActivity.REQUEST_CODE_REGION.
                IntentUtil.runSelectRegionActy(this, SelectRegionActivity.REQUEST_CODE_REGION);
            } else if (vid == R.id.descLayout) {
                // The current signature text is passed in as the starting value. The result comes
                // back under request code 65025, which onActivityResult matches.
                IntentUtil.runChangeMultiStrActy(this, 65025, "个性签名", descText.getText().toString(), 22);
            } else if (vid == R.id.addressLayout) {
                IntentUtil.runMineAddressActy(this);
            }
        } catch (Exception ex) {
            MtaManager.reportException(this, "MineManagerActivity->onViewClick:", ex);
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results are handled, so cancelled editors leave the cached user
        // unchanged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 65025) {// 个性签名
                    String qmStr = data.getStringExtra("extra_string");
                    modifyUserDescAsync(qmStr);
                } else if (requestCode == SelectRegionActivity.REQUEST_CODE_REGION) {//所在地区
                    String regionFullName = data.getStringExtra("extra_string2");
                    data.getStringExtra("extra_string");
                    // When the extra is absent, regionId defaults to 0. modifyRegionAsync then
                    // throws UxException, which the catch below shows as a message.
                    long regionId = data.getLongExtra("extra_data", 0l);
                    modifyRegionAsync(regionFullName, regionId);
                } else if (requestCode == AvatarModifyManager.REQUEST_ALBUMS
                        || requestCode == AvatarModifyManager.REQUEST_CAPTURE
                        || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    // Album, capture and crop results belong to the avatar flow. They are
                    // forwarded to the manager created in showHeadChangeDialog, which later calls
                    // onAvatarBack with the final bitmap.
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }

            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }

    /**
     * Set only when the avatar dialog is opened. It must exist before any avatar request code
     * reaches onActivityResult.
     */
    AvatarModifyManager avatarModifyManager;

    /**
     * First step of the avatar save. A loading dialog is opened and the bitmap is uploaded as an
     * attachment named temp.jpg. The returned URL is then passed on, together with the same
     * dialog, for the user update.
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在上传头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg",
                bitmap,
                new AttachmentManager.ResultCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Upload failures end in the loading dialog, so the profile update is
                        // never attempted.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onResponse(ApiResult<AttachmentApi> model) {
                        setUserHeadUrlAsync(dialog, model.getData().getUrl(), bitmap);
                    }
                });
    }

    /**
     * 设置用户头像
     */
    private void setUserHeadUrlAsync(final SweetAlertDialog dialog, String url, final Bitmap bitmap) {
        // Captures the current head value before the cached user is changed, so onError can write
        // it back with setPic.
        final String cacheCurrentHeadUrl = AppDataCache.instance().getUser().getHead();
        AppDataCache.instance().getUser().setPic(url);
        UserBiz.setUserInfoAsync().compose(new ApiScheduler<>()).subscribe(new DefaultSubscriber<User>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                //恢复原头像
                AppDataCache.instance().getUser().setPic(cacheCurrentHeadUrl);
                AppUtil.toError(dialog, "头像修改失败，原因："
                        + ExceptionUtil.getMessage(e));
            }

            @Override
            public void onNext(User user) {
                super.onNext(user);
                dialog.dismiss();
                // The uploaded bitmap is shown directly, without reloading the new URL from the
                // network.
                myIcon.setImageBitmap(bitmap);
                AppUtil.showTostMsg(MineManagerActivity.this, "头像修改成功。");
            }
        });
    }

    private void modifyRegionAsync(final String fullName, long regionId) throws UxException {
        // Rejects a missing or non-positive region id before any cached state is touched.
        if (regionId <= 0) {
            throw new UxException("所在地区不能为空（id == 0）");
        }
        // Keeps the old region id and name so both can be restored together if the update fails.
        final long oldRID = AppDataCache.instance().getUser().getRID();
        final String oldRName = AppDataCache.instance().getUser().getRName();
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改所在地...");
        AppDataCache.instance().getUser().setRID(regionId);
        AppDataCache.instance().getUser().setRName(fullName);
        UserBiz.setUserInfoAsync().compose(new ApiScheduler<User>()).
                subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The rollback is wrapped in its own try so that an exception while
                        // restoring or showing the error does not escape the subscriber.
                        try {
                            AppDataCache.instance().getUser().setRID(oldRID);
                            AppDataCache.instance().getUser().setRName(oldRName);
                            AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(e));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        dialog.dismiss();
                        regionText.setText(fullName);
                        regionText.setText(AppDataCache.instance().getUser().getRName());
                        AppUtil.showTostMsg(MineManagerActivity.this, "所在地已修改成功。");
                        // After a successful region change, sub-apps are synced on the thread pool
                        // rather than the UI thread. Sync errors are only printed.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SubAppBiz.syncAllSubApp();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Unlike the other saves, the loading dialog for the signature is created in the subscriber's
     * onStart and held in a subscriber field.
     */
    private void modifyUserDescAsync(final String newStr) {
        final String oldDesc = AppDataCache.instance().getUser().getDesc();
        AppDataCache.instance().getUser().setDesc(newStr);
        UserBiz.setUserInfoAsync().compose(new ApiScheduler<User>()).
                subscribe(new DefaultSubscriber<User>() {
                    // Assigned in onStart, which runs before onNext or onError, so both paths find
                    // it set.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppDataCache.instance().getUser().setDesc(oldDesc);
                        AppUtil.toError(dialog, "修改失败,原因："+ ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        descText.setText(AppDataCache.instance().getUser().getDesc());
                        // Only this save persists the updated user through UserBiz.saveUser after
                        // the server accepts it.
                        UserBiz.saveUser(AppDataCache.instance().getUser());
                        AppUtil.showTostMsg(MineManagerActivity.this, "个性签名已修改成功");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Dismisses the dialog on success. On failure, AppUtil.toError in onError
                        // receives the dialog instead.
                        dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(MineManagerActivity.this.mActivity, "正在修改个性签名...");
                    }
                });
    }

    private void showHeadChangeDialog() {
        // A new manager is built on every tap, replacing the previous one. Its listener starts the
        // upload chain when a bitmap is ready.
        avatarModifyManager = new AvatarModifyManager(this, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {
            @Override
            public void onAvatarBack(Bitmap bitmap) {
                try {
                    uploadAvatar(bitmap);
                } catch (IOException e) {
                    // Only IOException from uploadAvatar is caught here. It is reported with a
                    // short failure toast.
                    AppUtil.showTostMsg(MineManagerActivity.this, "更改头像失败。");
                }
            }
        });
        avatarModifyManager.showDialog();
    }

}
