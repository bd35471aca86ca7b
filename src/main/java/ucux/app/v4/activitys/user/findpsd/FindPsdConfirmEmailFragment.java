/*
 * Runs the email recovery step: it checks a code sent to the address, and once the server accepts
 * it, opens the password reset step with the email and code. A keyed countdown keeps the resend
 * button off for sixty seconds. The next button first makes sure the field is not blank and then
 * asks the server. The fragment also watches the SMS content provider and fills the code field
 * from the event bus tag sms_code. Both registrations happen in onCreate and are undone in
 * onDestroy.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;

import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.SMSContentObserver;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.frame.api.UserApi;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

/**
 * 邮件验证
 */
public class FindPsdConfirmEmailFragment extends StepFragment{

    private static final String TAG = "FindPsdConfirmPhone";
    private static final String ARG_EMAIL = "arg_email";

    /**
     * Builds the bundle read back in onCreate under the same key. The email is the only value this
     * step needs.
     */
    public static Bundle newArguments(String email){
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        return args;
    }

    private TextView mTvTipTxt;

    private Button mBtnReGetCode;
    private ClearableEditText mEdtCode;

    /**
     * The target address is used in the tip text, in both server calls and in the timer key, so it
     * must be set before initViews runs.
     */
    private String mEmail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.registEventBus(this);
        registSmsObserver();

        if(getArguments() != null){
            mEmail = getArguments().getString(ARG_EMAIL);
        }

        // The saved state is read only when the arguments gave no email. It uses the key written
        // in onSaveInstanceState.
        if(TextUtils.isEmpty(mEmail) && savedInstanceState != null){
            mEmail = savedInstanceState.getString(ARG_EMAIL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_EMAIL, mEmail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        unRegisterSmsObserver();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_confirm_email, container, false);
    }

    @Override
    protected void initViews(View view) {
        mTvTipTxt = (TextView) view.findViewById(R.id.tipTxt);
        mBtnReGetCode = (Button) view.findViewById(R.id.reGetBtn);
        mEdtCode = (ClearableEditText) view.findViewById(R.id.codeEdit);
        // Starts disabled so a resend can't be tapped before startTimer settles the button state.
        mBtnReGetCode.setEnabled(false);
        // The tip string is a format with one slot for the email, rendered as HTML.
        mTvTipTxt.setText(Html.fromHtml(String.format(getString(R.string.findpsd_tip_validate_email), mEmail)));

        mBtnReGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked exceptions that getVerifyCode declares, and any other failure, are
                // shown and reported here, so the click never throws.
                try {
                    getVerifyCode();
                } catch (Exception e) {
                    ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                    MtaManager.reportException(getContext(), TAG + "->onClick:", e);
                }
            }
        });

        // Passes false for restart on first display. A successful resend passes true.
        startTimer(false);
    }

    @Override
    protected String getTitleText(){
        return "找回密码";
    }

    @Override
    protected String getNextButtonText(){
        return "下一步";
    }

    @Override
    protected View.OnClickListener getNextButtonListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank code goes to the server. Otherwise the field's hint is shown as
                // a toast and the step stays put.
                if(isValidate()){
                    validateVerifyCode();
                }
                else{
                    ucux.frame.util.AppUtil.showToast(getContext(), getValidateError());
                }
            }
        };
    }

    private boolean isValidate() {
        String code = mEdtCode.getText().toString().trim();
        return !TextUtils.isEmpty(code);
    }

    private String getValidateError() {
        String code = mEdtCode.getText().toString().trim();
        // Returns the hint when the field is blank and null otherwise. The next button asks only
        // after isValidate failed, so the toast always gets the hint.
        return TextUtils.isEmpty(code) ? mEdtCode.getHint().toString() : null;
    }

    private void validateVerifyCode() {
        final SweetAlertDialog loading = ucux.frame.util.AppUtil.showLoading(getContext(), "正在校验验证码...");
        // The trimmed code is kept final so that the value checked by the server is the same one
        // handed to the reset step.
        final String verifyCode = mEdtCode.getText().toString().trim();
        Subscription subscribe = UserApi.validateEmailVerifyCodeAsync(mEmail, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.toError(loading, e);
                    }

                    @Override
                    public void onNext(Object object){
                        super.onNext(object);
                        DialogUtil.hideDialog(loading);
                        // The reset step gets a ResetTypeEmail with the same email and the code
                        // the server just accepted.
                        Bundle arguments = FindPsdResetFragment.newArguments(
                                new ResetTypeEmail(mEmail, verifyCode));
                        startNextStep(FindPsdResetFragment.class, arguments);
                    }
                });
        addSubscription(subscribe);
    }

    private void getVerifyCode() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        Subscription subscription = UserApi.getEmailVerifyCodeAsync(3, mEmail, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                    }

                    @Override
                    public void onNext(Object object){
                        super.onNext(object);
                        // A successful resend restarts the countdown, which disables the button
                        // again for the full period.
                        ucux.frame.util.AppUtil.showToast(getContext(), "已发送请求");
                        // 重新计时
                        startTimer(true);
                    }
                });
        addSubscription(subscription);
    }

    private void startTimer(boolean isRestart) {
        // The key joins TAG and the email, so each address keeps its own countdown in the shared
        // manager.
        String cdtKey = String.format("%s_%s", TAG, mEmail);
        MSCountDownTimer timer = MSCountDownTimerManager.getInstance()
                .start(60 * 1000, 1000, cdtKey, new MSCountDownTimerListener() {
                    @Override
                    public void onMSCDTimerCreate() {
                        mBtnReGetCode.setEnabled(false);
                    }

                    @Override
                    public void onMSCDTimerTick(long millisUntilFinished, long tickTime,
                                                long mWhat) {
                        mBtnReGetCode.setEnabled(false);
                        // Divides the remaining milliseconds by the tick's third argument. With
                        // 45000 ms left and a divisor of 1000, the button reads 45秒后可重新获取.
                        mBtnReGetCode.setText(String.format("%d%s",
                                millisUntilFinished / mWhat, "秒后可重新获取"));
                    }

                    @Override
                    public void onMSCDTimerFinish() {
                        mBtnReGetCode.setText("重新获取");
                        mBtnReGetCode.setEnabled(true);
                    }
                }, isRestart, true);
        // When the manager returns no timer, resending is allowed at once. Otherwise the button
        // stays off until onMSCDTimerFinish.
        if (timer == null){
            mBtnReGetCode.setEnabled(true);
            mBtnReGetCode.setText("重新获取");
        }
        else{
            mBtnReGetCode.setEnabled(false);
        }
    }

    //region 处理短信验证

    private SMSContentObserver smsObserver;

    private void registSmsObserver(){
        smsObserver = new SMSContentObserver(getActivity(), new Handler());

        // Passing true for descendants means changes under any sms sub-URI also notify the
        // observer.
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, smsObserver);
    }

    private void unRegisterSmsObserver(){
        // Unregisters only if onCreate got as far as creating the observer.
        if(smsObserver != null){
            getContext().getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * Event bus delivery tagged sms_code. It is active from onCreate, before initViews assigns
     * mEdtCode, so an earlier message would throw and only be reported.
     */
    @Subscriber(tag = "sms_code")
    private void onReceiveSmsResult(String codeStr){
        try {
            mEdtCode.setText(codeStr);
            // Moves the cursor to the end of the filled code.
            mEdtCode.setSelection(mEdtCode.getText().length());
        } catch (Exception e) {
            MtaManager.reportException(getContext(), TAG + "->onReceiveSmsResult", e);
        }
    }

    //endregion
}
