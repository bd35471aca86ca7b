/*
 * Shows a decoded QR code result and offers one action that fits its kind. The caller builds the
 * launch intent with newIntent, and onCreate reads the QRResult back, binds the views, then fills
 * them through initByQRresult. initByQRresult rewrites the result's content and subContent for SMS
 * codes, and onBtnClick later reads those fields, so the two switches share state on qrResult. Any
 * failure while loading the screen goes to AppUtil.screenLoadError. Failures in the button handler
 * are shown as a toast.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_intentKt;

import ucux.app.R;
import ucux.app.entity.QRResult;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

/**
 * 扫描结果展示
 */
public class QRResultHandlerActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /* views */
    TextView content;
    TextView subContent;
    Button handlBtn;
    /**
     * Read from the intent in initExtras; for SMS it is changed in place by initByQRresult before
     * any button press.
     */
    QRResult qrResult;


    /**
     * The result is stored under the same "extra_data" key that initExtras reads back, as a
     * Serializable extra.
     */
    public static Intent newIntent(Context context, QRResult qrResult) {
        Intent it = new Intent(context, QRResultHandlerActivity.class);
        it.putExtra("extra_data", qrResult);
        return it;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The order is required: initByQRresult needs both qrResult from initExtras and the views
        // from initViews.
        try {
            setContentView(R.layout.activity_zxing_result);
            applyThemeColorStatusBar();

            initExtras();

            initViews();

            initByQRresult();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }


    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() throws UxException {
        // A missing or wrong extra leaves null, which becomes a UxException and is routed to
        // screenLoadError by onCreate.
        qrResult = (QRResult) getIntent().getSerializableExtra("extra_data");
        if (qrResult == null)
            throw new UxException("获取扫描结果失败");

    }


    private void initViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("扫描结果");
        handlBtn = (Button) findViewById(R.id.btn_handle);
        handlBtn.setOnClickListener(this);
        content = (TextView) findViewById(R.id.tv_main_text);
        subContent = (TextView) findViewById(R.id.tv_sub_text);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack)
                finish();
            else if (v.getId() == R.id.btn_handle)
                onBtnClick();
        } catch (Exception e) {
            AppUtil.showTostMsg(this, e);
        }
    }

    private void initByQRresult() {
        switch (qrResult.qrType) {
            case URL:

                content.setText("网页地址:" + qrResult.content);
                handlBtn.setText("访问网页");
                break;
            case TEL:
                content.setText("电话号码:" + qrResult.content);
                handlBtn.setText("拨打电话");
                break;
            // For content "10086:hi:there", the split gives ["10086", "hi:there"]: the number is
            // shown, and the text goes to subContent and its view. Without a colon the array has
            // one element, content stays whole and subContent is left unset.
            case SMS:
                // Only the first ":" splits the number from the text; a colon inside the message
                // body stays part of it.
                String[] smsArray = qrResult.content.split(":", 2);
                content.setText("电话号码:" + smsArray[0]);
                if (smsArray.length > 1) {
                    // Keeps only the number in content so onBtnClick dials the SMS to the number,
                    // not the whole string.
                    qrResult.content = smsArray[0];
                    qrResult.subContent = smsArray[1];
                    subContent.setVisibility(View.VISIBLE);
                    subContent.setText("短信内容:" + smsArray[1]);
                }

                handlBtn.setText("发送短信");
                break;
            case MAIL:
                content.setText("邮箱地址:" + qrResult.content);
                handlBtn.setText("发送邮件");
                break;
            case GEO:
                content.setText(qrResult.content);
                handlBtn.setText("查看位置");
                break;

            case WIFI:
                // Each ";" segment is matched case-insensitively by its prefix, and segments with
                // other prefixes are dropped. For example, "T:WPA;S:home;P:abc" shows three
                // labelled lines for encryption, account and password.
                String[] duan = qrResult.content.split(";");
                StringBuilder sb = new StringBuilder();
                for (String item : duan) {
                    if (item.toUpperCase().startsWith("T:")) {
                        sb.append("加密方式:").append(item.substring("T:".length())).append("\n");
                    } else if (item.toUpperCase().startsWith("S:")) {
                        sb.append("账户名:").append(item.substring("S:".length())).append("\n");
                    } else if (item.toUpperCase().startsWith("P:")) {
                        sb.append("密码:").append(item.substring("P:".length())).append("\n");
                    }
                }
                content.setText(sb.toString());
                handlBtn.setText("复制信息");
                break;
            default:
                content.setText(qrResult.content);
                handlBtn.setText("复制内容");
        }
    }

    private void onBtnClick() {
        switch (qrResult.qrType) {
            case URL:
                PBIntentUtl.runInnerBrowser(this, qrResult.content);
                break;
            case TEL:
                Util_intentKt.startIntentForDial(this, qrResult.content);
                break;
            case SMS:
                // subContent is empty when the SMS code had no text part, and an empty string is
                // passed then.
                Util_intentKt.startIntentForSMS(this, qrResult.content, TextUtils.isEmpty(qrResult.subContent) ? "" : qrResult.subContent);
                break;
            case MAIL:
                Util_intentKt.startIntentForMail(this, new String[]{qrResult.content});
                break;
            case GEO:
                break;
            case WIFI:
                // Copies the formatted lines shown on screen, not the raw QR string; unlike the
                // default case, no toast follows.
                Util_deviceKt.copyToClipboard(this, content.getText().toString());
                break;
            default:
                Util_deviceKt.copyToClipboard(this, content.getText().toString());
                AppUtil.showTostMsg(this, "已复制");

        }

    }
}
