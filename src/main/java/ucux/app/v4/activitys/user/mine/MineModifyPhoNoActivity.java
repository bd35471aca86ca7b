/*
 * Lets the user change their phone number or email address. The intent extra picks one of two
 * scene objects, and that scene sets up the account field, title and label, then runs validation
 * and the verification-code request. The activity owns the views and forwards the Next click to
 * the scene. The scene keeps a reference back to the activity for toasts, dialogs and
 * subscriptions. After a code is obtained, a confirmation screen starts with request code 0, and a
 * RESULT_OK for that request closes this screen. Each scene remembers the last account that got a
 * code and, when that same account is entered again, reopens confirmation without a new request.
 */
package ucux.app.v4.activitys.user.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.android.widget.ClearableEditText;
import com.fenrovio.util.Util_stringKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.IntentUtil;
import ucux.core.util.CommonUtilKt;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.biz.CommonBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * 修改手机号或邮箱页面
 */

public class MineModifyPhoNoActivity extends BaseActivityWithSkin implements View.OnClickListener, TextWatcher {

    /**
     * Source-retained marker for int parameters meant to hold TYPE_TEL or TYPE_EMAIL; it is
     * discarded after compilation and nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    public static final int TYPE_TEL = 0;
    public static final int TYPE_EMAIL = 1;

    private TextView  headRightTxt,appTitle;
    private ClearableEditText pwdEt,telOrEmailEt;
    /**
     * Chosen once in onCreate; every phone-versus-email difference in setup and on Next goes
     * through this object.
     */
    private MyActivityScene mScene;


    /**
     * The "extra_type" key written here is the one onCreate reads back to choose the scene.
     */
    public static Intent newIntent(Context context, @Type int type){
        Intent it = new Intent(context,MineModifyPhoNoActivity.class);
        it.putExtra("extra_type",type);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_modify_phono);

            applyThemeColorStatusBar();

            // A missing extra defaults to 0, which picks the phone scene; any other value, such as
            // 1 or 5, falls to the email scene.
            @Type int type = getIntent().getIntExtra("extra_type",0);
            if(type==TYPE_TEL) mScene = new TelScene(this);
            else mScene = new EmailScene(this);

            // Order matters: mScene must exist and findViews must have filled appTitle,
            // headRightTxt and telOrEmailEt before initViews uses them.
            findViews();
            initViews();

        }catch (Exception e) {
            // Any failure in setup, including a missing view, is routed here instead of crashing
            // the activity.
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {applyThemeColorStatusBar();}

    private void findViews(){

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);headRightTxt.setOnClickListener(this);
        // Both fields share this activity as TextWatcher, so an edit in either one re-evaluates
        // the Next button.
        pwdEt = (ClearableEditText) findViewById(R.id.psdETxt); pwdEt.addTextChangedListener(this);
        telOrEmailEt = (ClearableEditText) findViewById(R.id.phoETxt  ); telOrEmailEt.addTextChangedListener(this);
    }

    private void initViews(){

        mScene.setTelOrEmailEditText(telOrEmailEt);

        appTitle.setText(mScene.getTitle());
        headRightTxt.setText("下一步");
        // Stays hidden until onTextChanged sees both fields non-empty.
        headRightTxt.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tvAccLabel)).setText(mScene.getLabelString());
    }

    @Override
    public void onClick(View v) {

        try
        {
            // Exceptions thrown by onNextClick or the scene, such as UxException validation
            // messages, land in the catch below and are shown to the user.
            if(v.getId() == ucux.bl.R.id.navBack) finish();
            else if(v.getId() == R.id.navMore)
            {
                onNextClick();
            }
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    private void onNextClick() throws Exception {

        // The network check runs before any input is read, so an offline user never reaches
        // validation.
        if(!Util_deviceKt.isNetworkConnected(this))
            throw new UxException("当前无网络连接，请检查你的网络。");

        // The account is trimmed but the password is not, so spaces around the password are kept
        // and compared as typed.
        String key = telOrEmailEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString();

        mScene.onNextClick(key, pwd);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // Request code 0 matches the one both scenes pass to runConfirmCodeActy.
            if(requestCode == 0) {
                finish();
                AppUtil.showToast(this,"修改成功");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try{
            // Both fields are checked whatever field changed; s and the offsets are ignored.
            headRightTxt.setVisibility(( pwdEt.getText().length()==0
                    || telOrEmailEt.getText().length()==0)?View.GONE:View.VISIBLE);
        }
        catch (Exception e)
        {
            // On failure the button is shown anyway; the scene still validates both fields on
            // click.
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Strategy base for the two modes; mContext is the owning activity, used for toasts, dialogs,
     * launching screens and registering subscriptions.
     */
    private static abstract class MyActivityScene{


        MineModifyPhoNoActivity mContext;

        public MyActivityScene(MineModifyPhoNoActivity context) {
            mContext = context;
        }

        protected abstract void setTelOrEmailEditText(EditText editText);
        protected abstract String getTitle();
        protected abstract String getLabelString();

        protected abstract void onNextClick(String key, String pwd) throws Exception;
    }

    private static class TelScene extends MyActivityScene{

        public TelScene(MineModifyPhoNoActivity context) {
            super(context);
        }

        @Override
        protected void setTelOrEmailEditText(EditText editText) {

            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setHint("请输入新手机号");
            String digits= "0123456789";
            // Restricts the characters the field accepts to the digits 0 to 9.
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }

        @Override
        protected String getTitle() {
            return "修改手机号";
        }

        @Override
        protected String getLabelString() {
            return "手机号码";
        }

        @Override
        protected void onNextClick(String key, String pwd) throws Exception {

            if (Util_stringKt.isNullOrEmpty(key)) {
                AppUtil.showToast(mContext, "请输手机号。");
                return;
            }

            if (Util_stringKt.isNullOrEmpty(pwd)) {
                AppUtil.showToast(mContext, "请输密码");
                return;
            }

            if (!InputChecker.isValidTelNumber(key))
                throw new UxException(InputChecker.getInvalidMoblieNoTip());
            if (key.equals(AppDataCache.instance().getUser().getTel()))
                throw new UxException("修改手机号与原号码相同。");

            // Here the password is checked through CommonBiz, while the email scene compares MD5
            // hashes itself.
            if (!CommonBiz.INSTANCE.isPasswordCorrect(pwd)) throw new UxException("密码错误。");

            //输入账号跟上次有匹配时直接跳转
            if( key.equals(lastInputMobileNo))
            {
                // Request code 0 ties the result to onActivityResult; the 2 is the same value
                // passed to getVerifyCodeAsync.
                IntentUtil.runConfirmCodeActy(mContext, 0, 2, key);
                return;
            }
            getCodeAsync(key);
        }

        /**
         * Starts empty and is set only in onNext after a successful request, so a failed request
         * never enables the shortcut; an empty key returns early and is never compared.
         */
        String lastInputMobileNo = "";

        private void getCodeAsync(final String mobleNo) {
            // The request runs on the io scheduler and its callbacks run on the main thread; a
            // device identifier from uuid is sent along with the number.
            Subscription subscription = UserApi.getVerifyCodeAsync(2, CommonUtilKt.uuid(mContext), mobleNo, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {
                        SweetAlertDialog dialog;
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog is created in onStart so onError can switch that same
                            // dialog to an error state.
                            dialog = AppUtil.showLoading(mContext, "正在获取验证码...");
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.toError(dialog, "获取验证码失败:" + e.getMessage());
                        }
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            AppUtil.showToast(mContext, "已发送请求");

                            IntentUtil.runConfirmCodeActy(mContext, 0, 2, mobleNo);
                            // With the number recorded, a later Next with the same number skips
                            // the request and goes straight to confirmation.
                            lastInputMobileNo = mobleNo;
                            if (null != dialog) dialog.dismiss();
                        }
                    });

            // Registered with the activity so the request is tracked together with the activity's
            // other subscriptions.
            mContext.addSubscription(subscription);
        }
    }

    private class EmailScene extends MyActivityScene{

        public EmailScene(MineModifyPhoNoActivity context) {
            super(context);
        }

        @Override
        protected void setTelOrEmailEditText(EditText editText) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint("请输入新邮箱地址");
        }

        @Override
        protected String getTitle() {
            return "修改邮箱";
        }

        @Override
        protected String getLabelString() {
            return "邮箱地址";
        }

        @Override
        protected void onNextClick(String key, String pwd) throws Exception {

            if (Util_stringKt.isNullOrEmpty(key)) {
                AppUtil.showToast(mContext, "请输邮箱地址。");
                return;
            }

            if (Util_stringKt.isNullOrEmpty(pwd)) {
                AppUtil.showToast(mContext, "请输密码");
                return;
            }

            if (!InputChecker.isValidEmail(key)) throw new UxException("请输入正确的邮箱地址。");
            if (key.equals(AppDataCache.instance().getUser().getEmail()))
                throw new UxException("修改邮箱与原邮箱地址相同。");
            // The password is checked by comparing the MD5 of the typed text with the password
            // held in AppDataCache.
            if (!Util_encoderKt.toMd5(pwd).equals(AppDataCache.instance().getPassword()))
                throw new UxException("密码错误。");

            //输入账号跟上次有匹配时直接跳转
            if( key.equals(lastInputEmail))
            {
                // The email flow passes 3 where the phone flow passes 2, with the same request
                // code 0.
                IntentUtil.runConfirmCodeActy(mContext, 0, 3, key);
                return;
            }
            getCodeAsync(key);

        }

        private String lastInputEmail = "";
        private void getCodeAsync(final String email) {
            // Unlike the phone request, no device identifier is sent.
            Subscription subscription = UserApi.getEmailVerifyCodeAsync(2, email, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {
                        SweetAlertDialog dialog;
                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog = AppUtil.showLoading(mContext, "正在获取验证码...");
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.toError(dialog, "获取验证码失败:" + e.getMessage());
                        }
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            AppUtil.showToast(mContext, "已发送请求");

                            // Recorded before the launch, and the launch uses the recorded value,
                            // which equals email.
                            lastInputEmail = email;
                            IntentUtil.runConfirmCodeActy(mContext, 0, 3, lastInputEmail);
                            if (null != dialog) dialog.dismiss();
                        }
                    });

            mContext.addSubscription(subscription);
        }
    }


}
