/*
 * Second step of phone-based password recovery. It shows the target number, takes the SMS
 * verification code, checks it with the server and, on success, hands the phone and code to the
 * reset step as a ResetTypePhone. The code field can also be filled by an event-bus message tagged
 * sms_code, next to an SMS content observer that is registered from onCreate to onDestroy. A
 * 60-second countdown keyed by tag and phone gates the resend button. A resend sends the same
 * request as the submit-phone step and then restarts the countdown.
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
import ucux.core.util.CommonUtilKt;
import ucux.frame.api.UserApi;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

/**
 * 手机
 */
public class FindPsdConfirmPhoneFragment extends StepFragment {

    private TextView mTvTipTxt;
    private Button mBtnReGetCode;
    private ClearableEditText mEdtCode;
    private static final String TAG = "FindPsdConfirmPhone";

    private static final String ARG_PHONE = "arg_phone";

    /**
     * Number the code was sent to, taken from the arguments or else from saved state. It is used
     * for the tip text, the timer key and both requests.
     */
    private String mPhone;

    /**
     * Created in registSmsObserver during onCreate and unregistered in onDestroy.
     */
    private SMSContentObserver smsObserver;

    /**
     * Builds the bundle that onCreate reads. The submit-phone step calls it with the number it has
     * just sent a code to.
     */
    public static Bundle newArguments(String phone) {
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onReceiveSmsResult receive codes. It is paired with the unregister
        // call in onDestroy, just as the SMS observer is.
        AppUtil.registEventBus(this);
        registSmsObserver();
        if (getArguments() != null) {
            mPhone = getArguments().getString(ARG_PHONE);
        }
        // Arguments take priority, and saved state is only a fallback when they gave no number.
        // onSaveInstanceState writes mPhone under the same key, so the two round-trip.
        if (TextUtils.isEmpty(mPhone) && savedInstanceState != null) {
            mPhone = savedInstanceState.getString(ARG_PHONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_PHONE, mPhone);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        unRegisterSmsObserver();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_confirm_phone, container, false);
    }

    @Override
    protected void initViews(View view) {
        mTvTipTxt = (TextView) view.findViewById(R.id.tipTxt);
        mBtnReGetCode = (Button) view.findViewById(R.id.reGetBtn);
        mEdtCode = (ClearableEditText) view.findViewById(R.id.codeEdit);
        // Starts disabled; startTimer at the end of this method sets the final enabled state and
        // label.
        mBtnReGetCode.setEnabled(false);
        // The tip resource is a format string with one placeholder for the phone number. It is
        // rendered as HTML so that markup in the resource is shown.
        mTvTipTxt.setText(Html.fromHtml(String.format(getString(R.string.findpsd_tip_validate_phone), mPhone)));
        mBtnReGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from building the request are shown to the user and reported, so a
                // failing click does not crash the screen.
                try {
                    getVerifyCode();
                } catch (Exception e) {
                    ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                    MtaManager.reportException(getContext(),TAG+"->onClick",e);
                }
            }
        });
        // Each view creation passes isRestart false, while a successful resend passes true.
        startTimer(false);
    }

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

    @Override
    protected String getNextButtonText() {
        return "下一步";
    }

    @Override
    protected View.OnClickListener getNextButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; whether the code is correct is left to the
                // server.
                if (isValidate()) {
                    validateVerifyCode();
                } else {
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
        // When the field is empty, the field's hint is used as the message. The click path calls
        // this only after isValidate failed, so the null branch is not reached there.
        return TextUtils.isEmpty(code) ? mEdtCode.getHint().toString() : null;
    }

    private void validateVerifyCode() {
        // The loading dialog is closed by hideDialog on success or by toError on failure.
        final SweetAlertDialog loading = ucux.frame.util.AppUtil.showLoading(getContext(), "正在校验验证码...");
        final String verifyCode = mEdtCode.getText().toString().trim();
        // The request runs on the io scheduler and delivers its result on the main thread. The
        // subscription is handed to addSubscription.
        Subscription subscribe = UserApi.validateVerifyCodeAsync(mPhone, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.toError(loading, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        DialogUtil.hideDialog(loading);
                        // The same trimmed code that passed the server check is carried forward
                        // with the phone in ResetTypePhone.
                        Bundle arguments = FindPsdResetFragment.newArguments(new ResetTypePhone(mPhone, verifyCode));
                        startNextStep(FindPsdResetFragment.class, arguments);
                    }
                });
        addSubscription(subscribe);
    }

    private void getVerifyCode() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Type 3 and the device uuid match the request made by the submit-phone step; the last
        // argument is passed empty.
        Subscription subscription = UserApi.getVerifyCodeAsync(3, CommonUtilKt.uuid(getContext()), mPhone, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ucux.frame.util.AppUtil.showExceptionMsg(getContext(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ucux.frame.util.AppUtil.showToast(getContext(), "已发送请求");
                        // Restarting with true disables the button again for a fresh 60 seconds
                        // after a successful send.
                        startTimer(true);
                    }
                });
        addSubscription(subscription);

    }

    private void startTimer(boolean isRestart) {
        // The key joins tag and phone, e.g. "FindPsdConfirmPhone_" followed by the number, so each
        // number has its own countdown key.
        String cdtKey = String.format("%s_%s", TAG, mPhone);
        // Total 60 000 ms with 1 000 ms ticks.
        MSCountDownTimer timer = MSCountDownTimerManager.getInstance()
                .start(60 * 1000L, 1000L, cdtKey,
                        new MSCountDownTimerListener() {
                            @Override
                            public void onMSCDTimerCreate() {
                                mBtnReGetCode.setEnabled(false);
                            }

                            @Override
                            public void onMSCDTimerTick(long millisUntilFinished, long total, long interval) {
                                mBtnReGetCode.setEnabled(false);
                                // Integer division gives whole seconds: 42 500 ms left at a 1 000
                                // ms interval shows 42, followed by the wait text.
                                mBtnReGetCode.setText(String.format("%d%s", millisUntilFinished / interval,
                                        "秒后可重新获取"));
                            }

                            @Override
                            public void onMSCDTimerFinish() {
                                mBtnReGetCode.setText("重新获取");
                                mBtnReGetCode.setEnabled(true);
                            }
                        }, isRestart, true);
        // A null timer means the manager started no countdown, so resending is allowed at once.
        if (timer == null) {
            mBtnReGetCode.setEnabled(true);
            mBtnReGetCode.setText("重新获取");
        } else {
            mBtnReGetCode.setEnabled(false);
        }
    }

    private void registSmsObserver() {
        smsObserver = new SMSContentObserver(getActivity(), new Handler());
        getContext().getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
    }

    private void unRegisterSmsObserver() {
        if (smsObserver != null)
            getContext().getContentResolver().unregisterContentObserver(smsObserver);
    }
    /**
     * Event-bus handler for tag sms_code. It fills the code and moves the cursor to the end.
     * Failures are only reported, not shown to the user.
     */
    @Subscriber(tag = "sms_code")
    private void onReceiveSmsResult(String codeStr){
        try {
            mEdtCode.setText(codeStr);
            mEdtCode.setSelection(mEdtCode.getText().length());
        } catch (Exception e) {
            MtaManager.reportException(getContext(),TAG+"->onReceiveSmsResult",e);
        }
    }
}
