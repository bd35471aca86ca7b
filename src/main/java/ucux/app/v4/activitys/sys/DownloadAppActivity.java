/*
 * Opens the app-download screen, showing DownloadAppFragment for one app id under the title "应用".
 * The id comes from the launching URI's apkid query parameter when the intent has data, otherwise
 * from the long extra set by newIntent, and is -1 when neither is present.
 */
package ucux.app.v4.activitys.sys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class DownloadAppActivity extends BaseReplaceToFragmentActivity {

    private long mApkId;

    public static Intent newIntent(Context context, long appid) {
        Intent intent = new Intent(context, DownloadAppActivity.class);
        intent.putExtra("extra_data", appid);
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
        Uri uri = getIntent().getData();
        if (uri != null) {
            // A URI whose apkid is missing or not a number makes Long.parseLong throw.
            mApkId = Long.parseLong(uri.getQueryParameter("apkid"));
        } else {
            mApkId = getIntent().getLongExtra("extra_data", -1);
        }
    }

    @Override
    protected Fragment getContentFragment() {
        // Builds the fragment from the mApkId that preInitViews resolved.
        return DownloadAppFragment.newInstance(mApkId);
    }

    @Override
    protected String getNavigationTitle() {
        return "应用";
    }
}
