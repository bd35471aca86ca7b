/*
 * Changes the signed-in user's password. A single TextWatcher on the three password fields shows
 * the confirm action only when all three are non-empty. Tapping it runs onOkClick, which checks
 * the network, that the two new entries match and pass InputChecker's format, and that the old
 * password is correct through CommonBiz. It then sends the wrapped old password and the MD5 of the
 * new one to the change API. On success the new hash is stored in AppDataCache and as the
 * last-login password in PBCache.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_encoderKt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.api.UserApi;
import ucux.frame.biz.CommonBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.res.StringProvider;

public class MineChangePsdActivity extends BaseActivityWithSkin implements View.OnClickListener, TextWatcher {

    private static final String TAG = "MineChangePsdActivity";
    private TextView appTitle;
    private TextView headRightTxt;
    private TextView tvTipInfo;

    private EditText oldPsd;
    private EditText newPsd;
    private EditText newPsdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_change_psd);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MineChangePsdActivity->onCreate:", e);
        }
    }



    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {

        tvTipInfo = (TextView) findViewById(R.id.tv_change_info);
        // Fills the guidance text above the fields from StringProvider.
        tvTipInfo.setText(StringProvider.getChangePsdPromptString(this));
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);

        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);

        oldPsd = (EditText) findViewById(R.id.oldPsd);
        oldPsd.addTextChangedListener(this);
        newPsd = (EditText) findViewById(R.id.newPsd);
        newPsd.addTextChangedListener(this);
        newPsdAgain = (EditText) findViewById(R.id.newPsdAgain);
        newPsdAgain.addTextChangedListener(this);
    }

    private void initViews() {

        appTitle.setText("修改密码");
        headRightTxt.setText("确定");
        // Hidden until onTextChanged finds all three fields filled.
        headRightTxt.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onOkClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    /**
     * Each failed check throws a UxException, and onClick's catch shows it. Checks run in this
     * order: network, match, format, then old password, so for example a mismatch is reported even
     * when the new password is also malformed.
     */
    private void onOkClick() throws UxException, NoSuchAlgorithmException, UnsupportedEncodingException {

        //修改密码
        /**
         * 进行判断;
         * 1.两次密码要一样;
         * 2.新密码要符合格式;
         * 3.原密码要正确
         *
         */
        if (!Util_deviceKt.isNetworkConnected(MineChangePsdActivity.this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        String newPsdStr = newPsd.getText().toString();
        if (!newPsdStr.equals(newPsdAgain.getText().toString())) {
            throw new UxException("两次密码输入不一致");
        } else if (!InputChecker.isValidPassword(newPsdStr)) {
            throw new UxException(InputChecker.getInvalidPsdTipStr());
        }

        String oldPwd = oldPsd.getText().toString();
        // The old password is verified before any request is sent, so a wrong value never reaches
        // the server.
        if (!CommonBiz.INSTANCE.isPasswordCorrect(oldPwd)) {
            throw new UxException("原密码输入不正确");
        }

        // The new password is hashed here with toMd5, while the old one is passed through
        // BaseApi.wrapMd5Password. The API receives both.
        final String newMD5Psd = Util_encoderKt.toMd5(newPsdStr);
        // Dismissed on success, and on error handed to AppUtil.toError together with the
        // exception.
        final SweetAlertDialog mdDialog = AppUtil.showLoading(this, "正在处理请稍后...");

        Subscription subscribe = UserApi.changePasswordAsync(
                BaseApi.wrapMd5Password(oldPwd),
                newMD5Psd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(mdDialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        mdDialog.dismiss();
                        AppUtil.showTostMsg(MineChangePsdActivity.this ,"修改密码成功");
                        // The new hash replaces the cached password and the saved last-login code
                        // and password, so a later automatic login uses the new credentials.
                        AppDataCache.instance().setPassword(newMD5Psd);
                        PBCache.setLastLoginUserCode(AppDataCache.instance().getTel());
                        PBCache.setLastLoginPsd(newMD5Psd);
                        finish();
                    }
                });

        addSubscription(subscribe);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The same watcher is attached to all three fields, so it ignores which one changed and
     * rechecks the lengths of all three each time.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {

            if (oldPsd.getText().length() != 0 && newPsd.getText().length() != 0 && newPsdAgain.getText().length() != 0) {
                headRightTxt.setVisibility(View.VISIBLE);
            } else {
                headRightTxt.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // If the check throws, the confirm action is shown, so the user can still submit.
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
