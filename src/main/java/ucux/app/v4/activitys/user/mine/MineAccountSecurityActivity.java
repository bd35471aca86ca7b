/*
 * A menu screen for account security: a title bar with a back button and three rows that open the
 * change-password, privacy-security and blacklist screens through IntentUtil. Views are bound in
 * findViews and then filled in initViews, both after setContentView. Any exception during creation
 * goes to AppUtil.screenLoadError, while a failure on click is shown with showExceptionMsg. The
 * status bar is recolored at creation and again on every skin change.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class MineAccountSecurityActivity extends BaseActivityWithSkin implements View.OnClickListener{
    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }
    private static final String TAG = "MineAccountSecurityActivity";

    private TextView appTitle;
    private RelativeLayout psdRlot;
    private RelativeLayout secRlot;
    private RelativeLayout blackRlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_account_security);
            applyThemeColorStatusBar();

            // findViews must run first, because initViews uses appTitle, which findViews assigns.
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    private void findViews() {
        // The back button and title ids come from the ucux.bl resources, so
        // activity_account_security must contain them. If it does not, findViewById returns null
        // and the call throws, ending in screenLoadError.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);

        psdRlot = (RelativeLayout) findViewById(R.id.psdRlot);
        psdRlot.setOnClickListener(this);
        secRlot = (RelativeLayout) findViewById(R.id.secRlot);
        secRlot.setOnClickListener(this);
        blackRlot=(RelativeLayout) findViewById(R.id.r_lot_blacklist);
        blackRlot.setOnClickListener(this);
    }

    private void initViews() {
        appTitle.setText("账号安全");
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            // The back button and each row are told apart by id. An unknown id does nothing.
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.psdRlot) {
                IntentUtil.runChangePsdActy(this);
            } else if (vid == R.id.secRlot) {
                IntentUtil.runPrivacySecurityActy(this);
            }
            else if (vid ==R.id.r_lot_blacklist) {
                IntentUtil.runBlackListActy(this);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
