/*
 * Shows a NumberCodeView for entering a code, titled from "extra_title" and masked when
 * "extra_boolean" is true. Once the view reports a code through its callback, the screen returns
 * it as "extra_data" with RESULT_OK and closes.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.NumberCodeView;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class NumberCodeActivity extends BaseActivityWithSkin implements View.OnClickListener{

    private NumberCodeView mNumberCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_number_code);
            applyThemeColorStatusBar();

            findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);

            String title = getIntent().getStringExtra("extra_title");
            // A null or empty title falls back to the default text.
            if(TextUtils.isEmpty(title)){
                title = "验证码";
            }

            TextView titleView = ((TextView) findViewById(ucux.bl.R.id.navTitle));
            titleView.setText(title);

            boolean isPassword = getIntent().getBooleanExtra("extra_boolean", false);
            mNumberCodeView = (NumberCodeView) findViewById(R.id.numberCodeView);
            mNumberCodeView.isPassword(isPassword);

            // This callback is the only path that sets RESULT_OK; leaving by the back button sets
            // no result.
            mNumberCodeView.setNumberCodeCallback(new NumberCodeView.OnInputNumberCodeCallback() {
                @Override
                public void onResult(String code) {
                    Intent it = new Intent();
                    it.putExtra("extra_data", code);
                    setResult(RESULT_OK, it);
                    finish();
                }
            });
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here simply closes
        // the screen.
        finish();
    }
}
