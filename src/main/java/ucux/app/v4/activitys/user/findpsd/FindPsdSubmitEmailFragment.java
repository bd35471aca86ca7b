/*
 * First step of email password recovery. It takes an email address, checks it locally, asks the
 * server to send a code to it, and on success opens the email confirmation step with that address.
 * The field is prefilled from the arguments, or from saved state when the arguments hold no
 * address. Saved state records the currently typed text rather than the initial value.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovio.android.widget.ClearableEditText;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;

/**
 * 邮箱找回密码
 */
public class FindPsdSubmitEmailFragment extends StepFragment {

    private ClearableEditText mEdtAccount;

    /**
     * Initial address, used only to prefill the field and only when it passes isValidate.
     */
    private String mInitEmail;

    private static final String ARG_EMAIL = "arg_email";

    /**
     * Despite the parameter name, the value is stored as the email under ARG_EMAIL.
     */
    public static Bundle newArguments(String phone) {
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, phone);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInitEmail = getArguments().getString(ARG_EMAIL);
        }
        if (TextUtils.isEmpty(mInitEmail) && savedInstanceState != null) {
            mInitEmail = savedInstanceState.getString(ARG_EMAIL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the typed text, not mInitEmail. onCreate reads it back only when the arguments
        // have no address.
        outState.putString(ARG_EMAIL, mEdtAccount.getText().toString().trim());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_submit_email, container, false);
    }

    @Override
    protected void initViews(View view) {
        mEdtAccount = (ClearableEditText) view.findViewById(R.id.edt_account);
        // An empty or malformed initial address is not filled in, so the field keeps showing its
        // hint.
        if (isValidate(mInitEmail)) {
            mEdtAccount.setText(mInitEmail);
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
                    final String email = mEdtAccount.getText().toString().trim();
                    if (isValidate(email)) {
                        // 获取验证码
                        getVerifyCode(email);

                    } else {
                        // Shows the hint text for an empty field or a fixed format message for an
                        // address that fails isValidEmail.
                        AppUtil.showToast(getContext(), getValidateError(email));
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        };
    }

    private boolean isValidate(String email) {
        return !TextUtils.isEmpty(email) && InputChecker.isValidEmail(email);
    }

    private String getValidateError(String email) {
        // Returns null only for a valid address, a case the click path never passes in.
        return TextUtils.isEmpty(email) ?
                mEdtAccount.getHint().toString() :
                !InputChecker.isValidEmail(email) ? "邮箱格式错误" : null;
    }

    protected void getVerifyCode(final String email) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final SweetAlertDialog loading = AppUtil.showLoading(getContext(), "正在获取验证码...");
        // Type 3 with an empty last argument; unlike the phone request, no device uuid is sent.
        Subscription subscribe = UserApi.getEmailVerifyCodeAsync(3, email, "")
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
                        // The dialog is hidden before navigating; on error, toError deals with it
                        // instead.
                        DialogUtil.hideDialog(loading);
                        AppUtil.showToast(getContext(), "已发送请求");
                        // The confirmation step receives the same trimmed address that the code
                        // was requested for.
                        startNextStep(FindPsdConfirmEmailFragment.class, FindPsdConfirmEmailFragment.newArguments(email));
                    }
                });
        addSubscription(subscribe);
    }
}
