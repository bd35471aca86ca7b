/*
 * Wx entry activity that only supplies the Wx app id from LibApp's platform configs.
 */
package ucux.frame.activity;

import halo.android.integration.wx.BaseWxEntryActivity;

import ucux.lib.LibApp;

public class BasePFWXEntryActivity extends BaseWxEntryActivity {
    @Override
    protected String getWxAppID() {
        return LibApp.Companion.instance().getPfConfigs().getWxAppId();
    }
}
