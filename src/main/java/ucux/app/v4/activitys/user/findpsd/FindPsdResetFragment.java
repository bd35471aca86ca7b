/*
 * Final step of password recovery. It takes a new password twice, validates it locally, hashes it
 * with MD5 and submits it through the ResetType given in the arguments. That ResetType supplies
 * both the server call and how to read the account from the returned User. On success, a dialog
 * leads back to login, and the account and plain password are cached as last-login values, or both
 * are cleared when the account is empty or invalid. Validation and its error messages test the
 * same conditions in the same order.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrovio.android.util.Util_encoderKt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.entity.relation.user.User;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.PBCache;

/**
 * 重置密码
 */
public class FindPsdResetFragment extends StepFragment {

    private EditText mEdtPsd;
    private EditText mEdtConfirmPsd;

    private static final String EMPTY_TEXT = "";

    /**
     * Read from the arguments in initViews, which dereferences getArguments() directly, so the
     * fragment must be created with newArguments.
     */
    private ResetType mResetType;

    private static final String ARG_RESET_TYPE = "arg_reset_type";

    /**
     * The ResetType goes in as a Serializable. The phone confirmation step passes a ResetTypePhone
     * holding the phone and verified code.
     */
    public static Bundle newArguments(ResetType resetType) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESET_TYPE, resetType);
        return args;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_reset, container, false);
    }

    @Override
    protected void initViews(View view) {
        mResetType = (ResetType) getArguments().getSerializable(ARG_RESET_TYPE);
        mEdtPsd = (EditText) view.findViewById(R.id.psdEdit);
        mEdtConfirmPsd = (EditText) view.findViewById(R.id.psdConfirmEdit);
    }

    @Override
    protected String getTitleText() {
        return "修改密码";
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
                    // Any exception, including the checked ones from hashing, is shown as a
                    // message instead of propagating.
                    if (isValidate()) {
                        resetPassword(getPrimaryPassword());
                    } else {
                        showValidateError();
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        };
    }

    protected void resetPassword(final String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Only the MD5 of the trimmed password is sent; the plain value is kept in the final
        // parameter for caching after success.
        String encryptPsd = Util_encoderKt.toMd5(password);
        final SweetAlertDialog dialog = AppUtil.showLoading(getContext(), "正在提交更改请稍后...");
        // getTask chooses the server call, so this screen serves whichever recovery route built
        // the ResetType.
        Subscription subscribe = mResetType.getTask(encryptPsd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        AppUtil.toSuccess(dialog, "重置密码成功", "重新登录", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // 页面跳转到登录界面
                                IntentUtil.runLoginActy(getContext(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });
                        // The cached values serve the next login. An empty account, or one that
                        // fails isValidAccount, clears both code and password, so that values from
                        // an earlier account are not left behind.
                        String account = mResetType.getAccount(user);
                        if (!TextUtils.isEmpty(account) && InputChecker.isValidAccount(account)) {
                            PBCache.setLastLoginUserCode(account);
                            PBCache.setLastLoginPsd(password);
                        } else {
                            PBCache.setLastLoginUserCode(EMPTY_TEXT);
                            PBCache.setLastLoginPsd(EMPTY_TEXT);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    private boolean isValidate() {
        String psd = getPrimaryPassword();
        String psdConfirm = getSecondaryPassword();
        // The condition order matches showValidateError, which reports the first condition that
        // fails.
        return !TextUtils.isEmpty(psd)
                && !TextUtils.isEmpty(psdConfirm)
                && psd.equals(psdConfirm)
                && InputChecker.isValidPassword(psd);
    }

    private String getSecondaryPassword() {
        return mEdtConfirmPsd.getText().toString().trim();
    }

    private String getPrimaryPassword() {
        return mEdtPsd.getText().toString().trim();
    }

    /**
     * Reports only the first failure. Example: both fields filled but different gives the mismatch
     * message before the password rule is checked.
     */
    private void showValidateError() {
        String psd = getPrimaryPassword();
        String psdConfirm = getSecondaryPassword();
        if (TextUtils.isEmpty(psd)) {
            AppUtil.showToast(getContext(), mEdtPsd.getHint().toString());
        } else if (TextUtils.isEmpty(psdConfirm)) {
            AppUtil.showToast(getContext(), mEdtConfirmPsd.getHint().toString());
        } else if (!psd.equals(psdConfirm)) {
            AppUtil.showToast(getContext(), "两次输入不一致");
        } else if (!InputChecker.isValidPassword(psd)) {
            AppUtil.showToast(getContext(), InputChecker.getInvalidPsdTipStr());
        }
    }
}
