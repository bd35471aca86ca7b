/*
 * Screen for entering a new account code. On open it warns that the code, named by
 * AppConfig.APP_USER_CODE, can be changed only once. The save action appears only while the input
 * is non-empty. Tapping it shows a non-cancelable progress dialog that switches to success after
 * 2000 ms, then dismisses and finishes the activity after another 1000 ms.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.config.AppConfig;
import ucux.res.StringProvider;

public class MineChangeUXCodeActivity extends BaseActivityWithSkin implements View.OnClickListener ,TextWatcher{

    private static final String TAG = "MineChangeUXCodeActivity";
    private TextView appTitle;
    private TextView headRightTxt;
    private TextView tvUCodeInfo;

    private TextView tipLabel;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_change_uxcode);
            applyThemeColorStatusBar();
            findViews();
            initViews();

            // Shown on every launch, with the configured code name formatted into the one-time
            // warning.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText(String.format("%s只能修改一次。",AppConfig.APP_USER_CODE))
                    .show();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MineChangeUXCodeActivity->onCreate:", e);
        }
    }



    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {

        tvUCodeInfo = (TextView) findViewById(R.id.tv_ucode_info);
        tvUCodeInfo.setText(StringProvider.getUCodeGuidString(this));

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
        tipLabel = (TextView) findViewById(R.id.tipLabel);
        input = (EditText) findViewById(R.id.input);
        input.addTextChangedListener(this);
    }

    private void initViews() {

        appTitle.setText("修改账号");
        headRightTxt.setText("保存");
        headRightTxt.setVisibility(View.INVISIBLE);
        // The label reuses the same configured name, followed by a colon.
        tipLabel.setText(AppConfig.APP_USER_CODE+":");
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


    private void onOkClick(){
        final SweetAlertDialog mdDialog = new SweetAlertDialog(this,
                SweetAlertDialog.PROGRESS_TYPE)
                .setContentText("正在设置账号，请稍后...");
        // The dialog cannot be cancelled, so the user cannot dismiss it before the timed sequence
        // finishes the activity.
        mdDialog.setCancelable(false);
        mdDialog.show();

        // A Handler created here binds to the main looper, so both runnables update the dialog on
        // the UI thread. The activity closes about 3000 ms after the tap, that is 2000 + 1000.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        mdDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mdDialog.setContentText("设置成功");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mdDialog.dismiss();
                                finish();
                            }
                        }, 1000);
                    }
                }, 2000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            // Only the single input field controls whether the save action is visible. Empty hides
            // it and any text shows it.
            if (input.getText().length() == 0) {
                headRightTxt.setVisibility(View.INVISIBLE);
            } else {
                headRightTxt.setVisibility(View.VISIBLE);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
