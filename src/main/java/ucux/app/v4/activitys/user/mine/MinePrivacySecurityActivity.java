/*
 * Privacy settings screen with two switches, one for the "IsMatchAddrBook" setting and one for
 * "IsHideTelToStranger", both loaded from the local user-setting store. The confirm button appears
 * only while either switch differs from its loaded value. On confirm, the switch states are
 * written into the two loaded setting objects and both are sent to the server. Only after the
 * server succeeds are they saved locally and the screen closed.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;

/**
 * 隐私设置
 */

public class MinePrivacySecurityActivity extends BaseActivityWithSkin implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{

    /**
     * Prefix for the message passed to screenLoadError when onCreate fails.
     */
    private static final String TAG = "MinePrivacySecurityActivity";

    private TextView headRightTxt,appTitle;
    private SwitchButton recomndCheck,hideTelCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_privacy_security);

            applyThemeColorStatusBar();

            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {applyThemeColorStatusBar();}

    private void findViews()
    {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);headRightTxt.setOnClickListener(this);
        recomndCheck = (SwitchButton) findViewById(R.id.recomnd_check);
        hideTelCheck = (SwitchButton) findViewById(R.id.check_hide_tel);


    }

    private void initViews(){
        appTitle.setText("隐私设置");
        headRightTxt.setText("确定");
        headRightTxt.setVisibility(View.GONE);

        // Both settings are kept in fields because onOkClick later changes and uploads these same
        // instances.
        recomandSetting = UserSettingBiz.getUserSettingDB("IsMatchAddrBook",String.valueOf(true));
        hideTelSetting = UserSettingBiz.getUserSettingDB("IsHideTelToStranger", String.valueOf(false));
        //缓存原值以区别更改设置后是否显示按纽
        isRecommandCache = recomandSetting.getBooleanValue();
        isHideTelCache = hideTelSetting.getBooleanValue();

        // The checked state is set before the listener is attached, so this initial setChecked
        // does not run onCheckedChanged.
        recomndCheck.setChecked(isRecommandCache);recomndCheck.setOnCheckedChangeListener(this);
        hideTelCheck.setChecked(isHideTelCache); hideTelCheck.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        try
        {
            if(v.getId() == ucux.bl.R.id.navBack) finish();
            else if(v.getId() == R.id.navMore)
            {
                onOkClick();
            }
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    private void onOkClick() throws UxException {

        if(!Util_deviceKt.isNetworkConnected(this))
            throw new UxException("当前无网络连接，请检查您的网络设置。");

        // Shown before the request starts; onNext dismisses it and onError turns it into an error
        // display.
        final SweetAlertDialog mdDialog = AppUtil.showLoading(this,"正在保存设置，请稍后...");

        // This changes the loaded objects in memory before upload; if the request fails, they keep
        // the new values while the local store keeps the old ones.
        recomandSetting.setVal( String.valueOf(recomndCheck.isChecked()) );
        hideTelSetting.setVal(String.valueOf(hideTelCheck.isChecked()) );

        List<UserSetting> settings = new ArrayList<>(2);
        settings.add(recomandSetting);
        settings.add(hideTelSetting);

        Subscription subscription = UserApi.setUserSettingAsync(settings)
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
                        // An error while saving locally is shown as a message and the screen stays
                        // open.
                        try {
                            mdDialog.dismiss();
                            //保存设置
                            UserSettingBiz.saveUserSettingDB(recomandSetting);
                            UserSettingBiz.saveUserSettingDB(hideTelSetting);
                            AppUtil.showTostMsg(MinePrivacySecurityActivity.this, "设置成功。");
                            finish();
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(MinePrivacySecurityActivity.this, e);
                        }
                    }

                });
        addSubscription(subscription);
    }

    UserSetting recomandSetting,hideTelSetting;
    /**
     * These starting values are replaced in initViews with the loaded states.
     */
    boolean isRecommandCache= true, isHideTelCache = false;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches are compared with their loaded values, whichever one fired; turning a
        // switch on and back off restores the match and hides the button again.
        if (isRecommandCache == recomndCheck.isChecked() &&
                isHideTelCache == hideTelCheck.isChecked()) {
            headRightTxt.setVisibility(View.GONE);
        }
        else{headRightTxt.setVisibility(View.VISIBLE);}

    }
}
