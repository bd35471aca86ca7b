/*
 * Screen where a new user picks how to register: the base activity places
 * RegisterTypeChoiceFragment as its content under the title "注册". It reapplies the theme-coloured
 * status bar when the screen is created and again after each skin change, so the bar keeps
 * matching the current skin.
 */
package ucux.app.v4.activitys.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class RegisterTypeChoiceActivity extends BaseReplaceToFragmentActivity {

    public static Intent newIntent(Context context){
        Intent it=new Intent(context,RegisterTypeChoiceActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    @Override
    protected Fragment getContentFragment() {
        return RegisterTypeChoiceFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "注册";
    }
}
