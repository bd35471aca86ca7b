/*
 * Hosts the family-members fragment in a container activity titled 我的家属. It reapplies the theme
 * status bar color on creation and whenever the skin changes. newIntent carries no extras.
 */
package ucux.app.activitys.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class ContactFamilyActivity extends BaseReplaceToFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ContactFamilyActivity.class);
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
    protected Fragment getContentFragment() {
        return ContactFamilyFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "我的家属";
    }
}
