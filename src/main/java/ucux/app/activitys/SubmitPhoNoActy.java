/*
 * First step of registration or password retrieval: the user enters a phone number. The "next"
 * button is visible only while InputChecker accepts the text. On next, the screen asks the server
 * for a verification code and opens the confirm-code screen with the type and the number. If the
 * number equals the last one that succeeded, it skips the request and opens that screen directly.
 * The button is disabled while a click is handled and re-enabled on every success and error path.
 * The mode comes from the "extra_type" extra; if it is missing, onCreate fails through
 * screenLoadError.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.widget.ClearableEditText;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.util.CommonUtilKt;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;

/**
 * 注册或找回密码的第一步：输入手机号
 */
public class SubmitPhoNoActy extends BaseActivityWithSkin implements
        View.OnClickListener, TextWatcher {
    private static final String TAG = "SubmitPhoNoActy";

    public static final int TYPE_REGIST = 0;        //注册

    public static final int TYPE_RETRIEVE = 1;      //找回密码

    /**
     * initExtra sets no title or tip for this type, and getCodeAsync sends it the same request tag
     * as TYPE_REGIST.
     */
    public static final int TYPE_MODIFY_PHONO = 2;      // 修改手机号

    private TextView headRightTxt, appTitle, tipTxt;
    private ClearableEditText inputEdit;
    private View backRLot;

    private int mType = TYPE_REGIST;

    /**
     * Starts empty, and the button is shown only for a valid number, so the first click always
     * requests a code. It is updated only on the skip path and after a successful request.
     */
    private String lastInputMobileNo = "";//保存上次输入的手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_submit_tel);
            applyThemeColorStatusBar();
            findViews();
            initExtra();
            // Registration runs after initExtra, so it is skipped when initExtra throws.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void findViews() {
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        tipTxt = (TextView) findViewById(R.id.tipTxt);
        backRLot = findViewById(ucux.bl.R.id.navBack);
        backRLot.setOnClickListener(this);

        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);

        inputEdit = (ClearableEditText) findViewById(R.id.inputEdit);
        inputEdit.addTextChangedListener(this);
    }

    private void initExtra() throws Exception {
        headRightTxt.setText("下一步");
        headRightTxt.setVisibility(View.GONE);

        // -1 is the missing-extra sentinel and aborts setup.
        mType = getIntent().getIntExtra("extra_type", -1);
        if (mType == -1) {
            throw new Exception("运行类别无法判断！");
        }

        String phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        if (!TextUtils.isEmpty(phoStr)) {
            // A number passed in by the caller is prefilled, with the cursor at its end.
            inputEdit.setText(phoStr);
            inputEdit.setSelection(phoStr.length());
        }

        if (mType == TYPE_REGIST) {
            tipTxt.setText(getString(R.string.regist_input_phone_infomation));
            appTitle.setText("注册");
        } else if (mType == TYPE_RETRIEVE) {
            tipTxt.setText(getString(R.string.findpsd_tip_submit_phone));
            appTitle.setText("找回密码");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onNextClick();
            }
        } catch (Exception e) {
            // Re-enables the button on every failure from onNextClick, for example the no-network
            // UxException thrown after the button was disabled.
            headRightTxt.setEnabled(true);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onNextClick() throws UxException, NoSuchAlgorithmException, UnsupportedEncodingException {
        // Disabled so that repeated taps cannot start several code requests.
        headRightTxt.setEnabled(false);

        String input = inputEdit.getText().toString().trim();

        // Example: a code was sent for a number, the user comes back and taps next with the same
        // number. No new code is requested, and the confirm screen opens at once.
        if (input.equals(lastInputMobileNo)) { //两次输入手机号一样，则直接跳转到输入验证码页面，无需再次发送验证码
            IntentUtil.runConfirmCodeActy(this, mType, input);
            lastInputMobileNo = input;
            headRightTxt.setEnabled(true);
        } else {
            if (!Util_deviceKt.isNetworkConnected(this)) {
                throw new UxException("当前无网络连接，请检查你的网络");
            } else {
                // Not cancelable. getCodeAsync closes it on success or turns it into an error
                // through toError.
                final SweetAlertDialog mDialog = new SweetAlertDialog(this,
                        SweetAlertDialog.PROGRESS_TYPE);
                mDialog.setContentText("正在获取验证码...");
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();

                getCodeAsync(this, input, mDialog);
            }
        }
    }

    private void getCodeAsync(final Activity activity, final String mobleNo, final SweetAlertDialog mDialog)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // TYPE_RETRIEVE sends 3; TYPE_REGIST and TYPE_MODIFY_PHONO send 2. The device uuid and an
        // empty last argument go with the number.
        int tag = mType == TYPE_RETRIEVE ? 3 : 2;

        Subscription subscription =
                UserApi.getVerifyCodeAsync(tag, CommonUtilKt.uuid(this), mobleNo, "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<Object>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                try {
                                    AppUtil.toError(mDialog, e);
                                } catch (Exception ex) {
                                } finally {
                                    // In a finally block so the button comes back even if toError
                                    // throws.
                                    headRightTxt.setEnabled(true);
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                try {
                                    AppUtil.showTostMsg(activity, "已发送请求");
                                    IntentUtil.runConfirmCodeActy(activity, mType, mobleNo);

                                    // Recorded only after success, so a number whose request
                                    // failed is requested again on the next tap.
                                    lastInputMobileNo = mobleNo;

                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                } finally {
                                    headRightTxt.setEnabled(true);
                                }
                            }
                        });

        addSubscription(subscription);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the untrimmed text, while onNextClick trims before it uses the number.
        String input = inputEdit.getText().toString();
        if (InputChecker.isValidTelNumber(input)) {
            headRightTxt.setVisibility(View.VISIBLE);
        } else {
            headRightTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
