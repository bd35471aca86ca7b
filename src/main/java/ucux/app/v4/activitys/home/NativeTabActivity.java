/*
 * Shows one tab fragment on its own screen, outside the home tab bar. Callers build the intent
 * with newIntent and an action type, and onCreate asks TabBiz whether that type is a native tab
 * and which fragment class to put in the container. The status bar takes the theme colour on
 * creation and again on each skin change.
 */
package ucux.app.v4.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ucux.app.R;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

public class NativeTabActivity extends BaseActivityWithSkin {

    private static final String EXTRA_TAB_ACTTYPE = "extra_tab_actType";

    public static Intent newIntent(Context context, int actType){
        Intent it= new Intent(context, NativeTabActivity.class);
        it.putExtra(EXTRA_TAB_ACTTYPE, actType);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_tab);
        applyThemeColorStatusBar();

        FragmentManager fm= getSupportFragmentManager();
        Fragment fragment= fm.findFragmentById(R.id.fragment_container);

        // A fragment already in the container was restored by the manager after recreation, so
        // adding another here would stack a duplicate.
        if (fragment == null) {
            int actType= getIntent().getIntExtra(EXTRA_TAB_ACTTYPE, 0);

            // An unknown type, or a missing extra that reads as 0, shows an error and leaves the
            // container empty.
            if(!TabBiz.INSTANCE.isNativeTabByActType(actType)){
                AppUtil.showExceptionMsg(this, "Tab 配置错误");
            } else {
                Class<? extends Fragment> fragClass= TabBiz.INSTANCE.getTabFragClassByActType(actType);
                fragment = Fragment.instantiate(this, fragClass.getName());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
            }
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }
}
