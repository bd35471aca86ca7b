/*
 * Opens the camera list for a group by hosting MonitorDeviceFragment, taking the group id from a
 * URI query or an intent extra, and re-applies the theme-coloured status bar on creation and on
 * skin change.
 */
package ucux.live.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class MonitorDeviceActivity extends BaseReplaceToFragmentActivity {

    private long mGid;

    /**
     * Puts gid under "extra_data", the key that preInitViews reads when the intent has no URI.
     */
    public static Intent newIntent(Context context, long gid) {
        Intent intent = new Intent(context, MonitorDeviceActivity.class);
        intent.putExtra("extra_data", gid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void preInitViews() {
        super.preInitViews();
        Uri data = getIntent().getData();
        // A URI's gid query takes precedence over the extra; a missing or non-numeric query value
        // throws here, and a missing extra gives -1.
        if(data != null) {
            mGid = Long.parseLong(data.getQueryParameter("gid"));
        } else {
            mGid = getIntent().getLongExtra("extra_data", -1);
        }
    }

    @Override
    protected Fragment getContentFragment() {
        return MonitorDeviceFragment.newInstance(mGid);
    }

    @Override
    protected String getNavigationTitle() {
        return "摄像头列表";
    }
}
