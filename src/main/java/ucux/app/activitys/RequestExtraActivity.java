/*
 * Lets the user edit a remark and a message and returns both to the caller. The title, a tip and
 * the starting text of both fields come from intent extras. Pressing "done" sends the two texts
 * back with RESULT_OK, while the back button closes the screen without setting a result.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class RequestExtraActivity extends BaseActivityWithSkin implements View.OnClickListener {


    TextView tvTitle, tvTip, tvRight;
    ClearableEditText cetRemark, cetMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_request_extra);
            applyThemeColorStatusBar();
            findViews();
            initExtras();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }


    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The "extra_string" key carries the tip on the way in, but the same key carries the remark in
     * the result.
     */
    private void initExtras() {
        String title = getIntent().getStringExtra("extra_title");
        String tip = getIntent().getStringExtra("extra_string");
        String remarkExtra = getIntent().getStringExtra("EXTRA_EXTRA");
        String msgExtra = getIntent().getStringExtra("extra_string2");
        tvTip.setText(tip);
        tvTitle.setText(title);
        tvRight.setText("完成");
        if (!TextUtils.isEmpty(remarkExtra)) {
            cetRemark.setText(remarkExtra);
            // Puts the cursor after the prefilled remark; the message field gets no cursor move.
            cetRemark.setSelection(cetRemark.length());
        }

        cetMsg.setText(msgExtra);
    }


    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        tvTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvRight = (TextView) findViewById(R.id.navMore);
        tvRight.setOnClickListener(this);
        cetRemark = (ClearableEditText) findViewById(R.id.cet_remark);
        cetMsg = (ClearableEditText) findViewById(R.id.cet_msg);

    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == ucux.bl.R.id.navBack)
                finish();
            else if (v.getId() == R.id.navMore) {
                String remark = cetRemark.getText().toString();
                String msg = cetMsg.getText().toString();
                Intent it = new Intent();
                // The texts are returned as typed, without trimming; empty fields give empty
                // strings.
                it.putExtra("extra_string", remark);
                it.putExtra("extra_string2", msg);
                setResult(RESULT_OK, it);
                finish();
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }


    }
}
