/*
 * Collects a name, a password and a region for a new account whose phone number and verification
 * code were obtained on an earlier screen and arrive as intent extras. The region is first guessed
 * from the phone number through an async lookup, and the user can change it in
 * SelectRegionActivity, whose result comes back in onActivityResult. Pressing the "done" item
 * checks the input, may send the user to the region picker first, and then calls the register API
 * behind a progress dialog. After a successful registration, confirming the dialog stores the
 * phone number and hashed password as the last login and opens the login screen on a cleared task.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.Region;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.util.DialogUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.PBCache;

public class RegisterUserActivity extends BaseActivityWithSkin implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = "RegistActivity";

    /**
     * Used where an inner class or a toast needs the activity as a Context.
     */
    Activity mActivity = this;

    private TextView appTitle;
    private TextView headRightTxt;
    private EditText nameEdit;
    private EditText psdEdit;

    private TextView regionText;
    private EditText confirmPsdEdit;

    private String regionName = "", phoStr, codeStr;
    /**
     * 0 means no region chosen yet; onOkClick opens the picker instead of submitting in that case.
     */
    private long regionId = 0;
    private byte regionType = 1;
    /**
     * isAutoCompletion marks a region filled in by the phone lookup and not yet refined in the
     * picker. isAutoSubmit marks that onOkClick opened the picker, so onActivityResult should
     * submit again once a region comes back.
     */
    private boolean isAutoCompletion = false, isAutoSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_regist_user);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "RegistActivity->onCreate:", e);
        }
    }


    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        regionText = (TextView) findViewById(R.id.regionText);
        regionText.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.nameEdit);

        psdEdit = (EditText) findViewById(R.id.psdEdit);
        confirmPsdEdit = (EditText) findViewById(R.id.confirmPsdEdit);

    }

    private void initViews() {

        headRightTxt.setText("完成");
        appTitle.setText("填写资料");
        phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        codeStr = getIntent().getStringExtra("extra_string");
        // With no network, the lookup is skipped and the region stays unset (id 0).
        getRegionAutoAsync(phoStr);
    }

    private void getRegionAutoAsync(String mobileNo) {
        if (!Util_deviceKt.isNetworkConnected(this)) {
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
        } else {
            Subscription subs = ucux.frame.api.BaseApi
                    .getRegionByTel(mobileNo)
                    .compose(new ApiScheduler<Region>())
                    .subscribe(new Action1<Region>() {
                        @Override
                        public void call(Region region) {
                            // Fills the region fields and flags it as auto-completed; the region
                            // text shows the full name from the lookup.
                            try {
                                regionId = region.getRID();
                                regionName = region.getName();
                                regionType = region.getType();
                                isAutoCompletion = true;
                                regionText.setText(region.getFName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Lookup failures are only logged; the user can still pick a region by
                            // hand.
                            throwable.printStackTrace();
                        }
                    });
            addSubscription(subs);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {

                finish();

            } else if (vid == R.id.regionText) {

                if (isAutoCompletion) {
                    // Starts the picker from the auto-filled region, one level below it
                    // (regionType + 1).
                    IntentUtil.runSelectRegionActy(this, SelectRegionActivity.REQUEST_CODE_REGION, regionName, regionId, (byte) (regionType + 1));
                } else {
                    IntentUtil.runSelectRegionActy(this, SelectRegionActivity.REQUEST_CODE_REGION);

                }

            } else if (vid == R.id.navMore) {
                onOkClick();
            }

        } catch (Exception e) {
            MtaManager.reportException(this, "RegistActivity->onClick：", e);
            AppUtil.showExceptionMsg(this, e);
        }

    }

    private void onOkClick() throws NoSuchAlgorithmException, UnsupportedEncodingException, UxException {
        if (!Util_deviceKt.isNetworkConnected(this))
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        if (checkInput()) {

            // An auto-filled id that is a multiple of 100, for example 3200, is not submitted as
            // is. performClick goes through onClick to the picker, and isAutoSubmit makes
            // onActivityResult call onOkClick again after the pick.
            if (isAutoCompletion && regionId % 100 == 0) {
                isAutoSubmit = true;
                regionText.performClick();
            } else if (regionId == 0) {
                IntentUtil.runSelectRegionActy(this, SelectRegionActivity.REQUEST_CODE_REGION);
            } else {
                // phoStr and codeStr come from the intent extras read in initViews.
                final String tel = phoStr.trim();
                final String verifyCode = codeStr.trim();
                final String name = nameEdit.getText().toString().trim();
                final String md5Pwd;
                String pwd = psdEdit.getText().toString().trim();

                // These checks repeat or extend checkInput but throw instead of toasting; onClick
                // reports the exception and shows its message.
                if (!InputChecker.isValidPassword(pwd))
                    throw new UxException(InputChecker.getInvalidPsdTipStr());
                if (!InputChecker.isValidTelNumber(tel))
                    throw new UxException(InputChecker.getInValidAccountTipStr());
                if (name.length() < 2 || name.length() > 10)
                    throw new UxException("输入的用户名过长或过短(2-10位)");
                // md5Pwd is final so the success callback can store the same hashed value as the
                // last login password.
                md5Pwd = ucux.frame.api.BaseApi.wrapMd5Password(pwd);

                Subscription subs = ucux.frame.api.BaseApi.register(tel, verifyCode, name,
                        -1, md5Pwd, regionId)
                        .compose(new ApiScheduler<>())
                        .subscribe(new Subscriber<Object>() {

                            SweetAlertDialog mDialog = null;
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog is created when the subscription starts and reused by
                                // onError and onNext, so it shows progress, then the error or the
                                // success state.
                                mDialog = new SweetAlertDialog(RegisterUserActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                                mDialog.setContentText("正在提交注册信息,请稍后")
                                        .setCancelable(false);
                                mDialog.setCanceledOnTouchOutside(false);
                                // 等待提示
                                mDialog.show();
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppUtil.toError(mDialog, e);
                            }

                            @Override
                            public void onNext(Object o) {
                                mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                mDialog.setContentText("注册成功").setConfirmText("立即登录")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // The hashed password, not the plain one, is cached
                                                // for the login screen; NEW_TASK|CLEAR_TOP drops the
                                                // registration screens from the back stack.
                                                DialogUtil.hideDialog(mDialog);

                                                PBCache.setLastLoginUserCode(tel);
                                                PBCache.setLastLoginPsd(md5Pwd);
                                                IntentUtil.runLoginActy(mActivity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            }
                                        });
                            }


                        });
                addSubscription(subs);
            }

        }

    }


    /**
     * Checks are ordered: name present, name length 2 to 10, password present and valid,
     * confirmation present and valid, then both equal. Only the first failure is toasted, and only
     * a fully valid form returns true.
     */
    private boolean checkInput() {
        String name = nameEdit.getText().toString().trim(), psd1, psd2;

        if (TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(mActivity, "请输入姓名");
            return false;
        }
        if (name.length() < 2) {
            AppUtil.showTostMsg(mActivity, "输入的用户名过短（2-10位）");
            return false;
        }
        if (name.length() > 10) {
            AppUtil.showTostMsg(mActivity, "输入的用户名过长（2-10位）");
            return false;
        }

        psd1 = psdEdit.getText().toString().trim();
        psd2 = confirmPsdEdit.getText().toString().trim();
        if (psd1.length() == 0) {
            AppUtil.showTostMsg(mActivity, "请输入密码");
        } else if (!InputChecker.isValidPassword(psd1)) {
            AppUtil.showTostMsg(mActivity, InputChecker.getInvalidPsdTipStr());
        } else if (psd2.length() == 0) {
            AppUtil.showTostMsg(mActivity, "请输入确认密码");
        } else if (!InputChecker.isValidPassword(psd2)) {
            AppUtil.showTostMsg(mActivity, InputChecker.getInvalidPsdTipStr());
        } else if (!psd1.equals(psd2)) {
            AppUtil.showTostMsg(mActivity, "两次输入的密码不一致");
        } else {
            return true;
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);

            // 选择所在地后，保存地址数据，并显示在输入框中
            if (resultCode == RESULT_OK && requestCode == SelectRegionActivity.REQUEST_CODE_REGION) {
                String fullName = data.getStringExtra("extra_string2");
                regionName = data.getStringExtra("extra_string");
                regionId = data.getLongExtra("extra_data", 0);
                regionType = data.getByteExtra("extra_type", (byte) 1);
                // When refining an auto-filled region, the picked name is appended to the text
                // already shown. The flag is then cleared so the next onOkClick does not send the
                // user to the picker again.
                if (isAutoCompletion) {
                    isAutoCompletion = false;
                    fullName = regionText.getText().toString() + " " + regionName;
                }
                regionText.setText(fullName);

                if (isAutoSubmit) {
                    isAutoSubmit = false;
                    // Exceptions from this resubmit, such as missing network, are only logged by
                    // the catch below.
                    onOkClick();
                }

            }

        } catch (Exception e) {
            // A failure here is only logged.
            e.printStackTrace();
        }

    }
}
