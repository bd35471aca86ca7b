/*
 * Final step of password reset: the phone number and verification code arrive as intent extras,
 * and the user types a new password twice. The confirm button appears only while both fields are
 * non-empty. onNextClick checks the network, checks that the two entries match, checks the
 * password rules, then sends the MD5 of the password to the reset API on an IO thread. One
 * progress dialog is shown meanwhile and is changed in place into an error or success state. On
 * success the login cache gets the phone number and password, and the dialog's confirm button
 * opens the login screen.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_encoderKt;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.PBCache;

/**
 * 找回密码
 */
public class ResetPstActivity extends BaseActivityWithSkin implements
        View.OnClickListener, SweetAlertDialog.OnSweetClickListener, TextWatcher {
    private static final String TAG = "RegistActivity";

    private TextView headRightTxt, appTitle;
    private EditText psdEdit, psdConfirmEdit;
    private String phoStr, codeStr;
    /**
     * Shared between onNextClick, which creates and shows it, and the subscriber callbacks, which
     * change its type rather than opening new dialogs; onDestroy dismisses it and clears the
     * reference.
     */
    SweetAlertDialog mDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reset_password);
            applyThemeColorStatusBar();
            findViews();
            // findViews must run first because initViews writes into headRightTxt and appTitle,
            // which findViews assigns.
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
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

        psdEdit = (EditText) findViewById(R.id.psdEdit);
        psdEdit.addTextChangedListener(this);
        psdConfirmEdit = (EditText) findViewById(R.id.psdConfirmEdit);
        psdConfirmEdit.addTextChangedListener(this);
    }

    private void initViews() {
        headRightTxt.setText("确认");
        // Stays hidden until onTextChanged sees text in both password fields.
        headRightTxt.setVisibility(View.GONE);
        appTitle.setText("设置密码");

        // Both values come from the previous step and go unchanged into resetPasswordAsync.
        phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        codeStr = getIntent().getStringExtra("extra_string");

        MtaManager.INSTANCE.trackForgetPasswordEvent(this, phoStr);
    }

    @Override
    protected void onDestroy() {
        if (mDialog2 != null) {
            mDialog2.dismiss();
            mDialog2 = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onNextClick();
            }
        } catch (Exception e) {
            // Validation failures thrown by onNextClick as UxException end up here, so their
            // messages are shown to the user as well as reported.
            MtaManager.reportException(this, TAG + "->onClick：", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Checks run in a fixed order: network, then match, then rules. Both fields are trimmed, so
     * "abc " and "abc" count as equal.
     */
    public void onNextClick() throws UxException {
        if (!Util_deviceKt.isNetworkConnected(this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        String psd = psdEdit.getText().toString().trim();
        if (!psd.equals(psdConfirmEdit.getText().toString().trim())) {
            throw new UxException("两次输入不一致");
        }
        if (!InputChecker.isValidPassword(psd)) {
            throw new UxException(InputChecker.getInvalidPsdTipStr());
        }
        // Only the hash goes to the server; the plain text is read again from the field on success
        // and put into the login cache.
        String encryptPsd = Util_encoderKt.toMd5(psd);
        Subscription subscription = UserApi.resetPasswordAsync(phoStr, encryptPsd, codeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            // The progress dialog is cancelable only after a failure, so the user
                            // can close it and try again.
                            mDialog2.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            mDialog2.setCancelable(true);
                            mDialog2.setCanceledOnTouchOutside(true);
                            mDialog2.setTitle("修改密码失败");
                            mDialog2.setContentText(ExceptionUtil.getMessage(e));
                        } catch (Exception ex) {
                            AppUtil.showExceptionMsg(ResetPstActivity.this, ex);
                        }
                    }

                    @Override
                    public void onNext(User o) {
                        super.onNext(o);
                        mDialog2.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mDialog2.setContentText("重置密码成功");
                        mDialog2.setConfirmText("重新登录");
                        // The activity itself handles the confirm button, through
                        // onClick(SweetAlertDialog).
                        mDialog2.setConfirmClickListener(ResetPstActivity.this);

                        PBCache.setLastLoginUserCode(phoStr);
                        PBCache.setLastLoginPsd(psdEdit.getText().toString().trim());
                    }
                });
        addSubscription(subscription);

        // The dialog is not cancelable, so it cannot be dismissed while the request is running.
        mDialog2 = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE);
        mDialog2.setCancelable(false);
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setContentText("正在提交更改请稍后...");
        mDialog2.show();
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        try {
            // FLAG_ACTIVITY_CLEAR_TOP is passed along when the login screen is opened.
            IntentUtil.runLoginActy(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The same watcher is attached to both fields, so both lengths are read whichever one
            // changed. With password "a" and an empty confirm field, the button stays hidden.
            int pwdStrLen = psdConfirmEdit.getText().length();
            int pwdLen = psdEdit.getText().length();
            if (pwdStrLen == 0 || pwdLen == 0) {
                headRightTxt.setVisibility(View.GONE);
            } else {
                headRightTxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If the length check throws, the button is shown anyway; onNextClick still validates
            // the input before any request.
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
