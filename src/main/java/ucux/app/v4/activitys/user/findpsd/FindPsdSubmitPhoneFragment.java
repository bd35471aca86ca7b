/*
 * First step of phone password recovery. It takes a phone number, checks its format locally,
 * requests an SMS code from the server with the device uuid, and on success opens the phone
 * confirmation step with that number. The arguments prefill the field when they hold a valid
 * number. Saved state, which records the typed text, is used only if the arguments had no number.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovio.android.widget.ClearableEditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.core.util.CommonUtilKt;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;

/**
 * 手机找回密码
 */
public class FindPsdSubmitPhoneFragment extends StepFragment {

    private ClearableEditText mEdtAccount;

    /**
     * Initial number, used only to prefill the field and only when it passes isValidate.
     */
    private String mInitPhone;

    private static final String ARG_PHONE = "arg_phone";

    public static Bundle newArguments(String phone) {
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInitPhone = getArguments().getString(ARG_PHONE);
        }
        if (TextUtils.isEmpty(mInitPhone) && savedInstanceState != null) {
            mInitPhone = savedInstanceState.getString(ARG_PHONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the typed text rather than mInitPhone. onCreate reads it only when the arguments
        // gave no number.
        outState.putString(ARG_PHONE, mEdtAccount.getText().toString().trim());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_submit_phone, container, false);
    }

    @Override
    protected void initViews(View view) {
        mEdtAccount = (ClearableEditText) view.findViewById(R.id.edt_account);
        // An empty or malformed initial number is not filled in, so the field shows its hint.
        if (isValidate(mInitPhone)) {
            mEdtAccount.setText(mInitPhone);
        }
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
                try {
                    // 提交数据，然后跳转下一步
                    final String phone = mEdtAccount.getText().toString().trim();
                    if (isValidate(phone)) {
                        // 获取验证码
                        getVerifyCode(phone);

                    } else {
                        // The message is chosen from the current field text, not the trimmed copy
                        // checked above.
                        AppUtil.showToast(getContext(), getValidateError());
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        };
    }

    private boolean isValidate(String phone) {
        return !TextUtils.isEmpty(phone) && InputChecker.isValidTelNumber(phone);
    }

    /**
     * The hint is returned for an empty field, and a format message for a number that fails
     * isValidTelNumber. Null is returned otherwise.
     */
    private String getValidateError() {
        String phone = mEdtAccount.getText().toString();
        return TextUtils.isEmpty(phone) ?
                mEdtAccount.getHint().toString() :
                !InputChecker.isValidTelNumber(phone) ? "手机号码格式错误" : null;
    }

    protected void getVerifyCode(final String phone) {

        final SweetAlertDialog loading = AppUtil.showLoading(getContext(),"正在获取验证码...");
        // Type 3 plus the device uuid, the same arguments the confirmation step uses when
        // resending.
        Subscription subscribe = UserApi.getVerifyCodeAsync(3,
                CommonUtilKt.uuid(getContext()), phone, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(loading, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        DialogUtil.hideDialog(loading);
                        AppUtil.showToast(getContext(), "已发送请求");
                        // The phone passed on becomes the confirmation step's mPhone, which also
                        // keys its resend countdown for this number.
                        startNextStep(FindPsdConfirmPhoneFragment.class, FindPsdConfirmPhoneFragment.newArguments(phone));
                    }
                });
        addSubscription(subscribe);
    }
}
