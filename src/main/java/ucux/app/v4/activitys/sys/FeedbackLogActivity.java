/*
 * Runs the feedback screen, where the user enters a description and an optional phone number and
 * then submits them, either alone or together with the app's log files. The "modual" query
 * parameter from the launching Uri is kept and passed to both submit paths. The activity is itself
 * the listener that LogFileUploader calls back for start, progress, finish and error. The static
 * LogManager.isLogUploading flag blocks a second submit while one is running and is cleared in the
 * finish and error callbacks. The loading dialog created in the start callback is the same one the
 * later callbacks update.
 */
package ucux.app.v4.activitys.sys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatConfig;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.api.bean.ApiBeanCreator;
import ucux.frame.bean.AppLog;
import ucux.frame.manager.LogFileUploader;
import ucux.frame.manager.LogManager;
import ucux.frame.util.AppUtil;

/**
 * 系统反馈
 *
 */
public class FeedbackLogActivity extends BaseActivityWithSkin implements View.OnClickListener, LogFileUploader.ILogFileUploaderListener {

    TextView navBack;

    TextView navTitle;

    TextView navMore;

    AppCompatCheckBox cbLog;

    EditText etTel;

    EditText etDesc;

    SweetAlertDialog dialog;
    /**
     * Stays null when the activity was started without a data Uri; both submit paths accept it as
     * is.
     */
    String mModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_feedback_log);
            applyThemeColorStatusBar();

            Uri uri = getIntent().getData();
            if (uri != null) {
                mModule = uri.getQueryParameter("modual");
            }

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        navBack = (TextView) findViewById(ucux.bl.R.id.navBack);
        navTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navMore = (TextView) findViewById(R.id.navMore);
        cbLog = (AppCompatCheckBox) findViewById(R.id.check_log);
        etTel = (EditText) findViewById(R.id.et_tel);
        etDesc = (EditText) findViewById(R.id.et_desc);

        navTitle.setText("意见反馈");
        navMore.setText("提交");

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);
        // The whole row is clickable, so a tap anywhere on it flips the checkbox through onClick
        // rather than only on the box itself.
        findViewById(R.id.grp_check_log).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onCommitClick();
            } else if (vid == R.id.grp_check_log) {
                cbLog.setChecked(!cbLog.isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Checks run in order: an empty description stops first, then a submit already in progress;
     * only after both pass does the checkbox choose between the log-upload path and the text-only
     * request.
     */
    private void onCommitClick() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String desc = etDesc.getText().toString();
        String tel = etTel.getText().toString();

        if (TextUtils.isEmpty(desc)) {
            AppUtil.showToast(this, "请输入问题的描述信息.");
        } else if (LogManager.isLogUploading) {
            AppUtil.showToast(this, "正在反馈信息,请稍后.");
        } else {
            if (cbLog.isChecked()) {
                // Set before the uploader starts, so a second tap on submit gets the "please wait"
                // toast until onLogFileUploadFinish or onLogFileUploadError sets it back to false.
                LogManager.isLogUploading = true;

                String hxRelatePath = LogManager.getHxRelateDirPath(EMChatConfig.getInstance().APPKEY);
                LogFileUploader fileUploader = new LogFileUploader(hxRelatePath, this, desc, tel, mModule);
                fileUploader.startUploadAndRequest(fileUploader.uploadAll());
            } else {//仅上传反馈意见,不包含上传Log压缩包
                AppLog log = ApiBeanCreator.INSTANCE.createAppLogBean(tel, desc, mModule);
                // Passes a null directory because no files are sent on this path; the uploader is
                // still used so its callbacks reach this activity.
                LogFileUploader fileUploader = new LogFileUploader(null, this, desc, tel, mModule);
                fileUploader.startAppLogRequest(BaseApi.setAppLogsAsync(log));
            }
        }
    }


    @Override
    public void onLogFileUploadStart() {
        // The dialog field is assigned only here, so the progress, finish and error callbacks
        // depend on this one having run first.
        dialog = AppUtil.showLoading(this, "正在处理,请稍后...");
    }

    @Override
    public void onLogFileUploadProcess(int current, int total) {
        dialog.setContentText(String.format("当前进度%d/%d", current, total));
    }

    @Override
    public void onLogFileUploadFinish() {
        // The activity closes only when the user confirms the success dialog, not as soon as the
        // upload ends.
        AppUtil.toSuccess(dialog, "上传成功,感谢您的反馈.", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                FeedbackLogActivity.this.finish();
            }
        });

        LogManager.isLogUploading=false;
    }

    @Override
    public void onLogFileUploadError(Throwable e) {
        AppUtil.toError(dialog, "上传失败:"+ExceptionUtil.getMessage(e));
        LogManager.isLogUploading=false;
    }
}
