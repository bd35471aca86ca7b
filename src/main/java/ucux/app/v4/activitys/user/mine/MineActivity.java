/*
 * Hosts MineFragment in a plain container layout with a transparent status bar. The activity's
 * start and finish animations are turned off.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class MineActivity extends BaseActivityWithSkin {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Both flags are cleared before super.onCreate, so they are already off when the base
            // class's onCreate runs.
            isActivityStartAnimEnable = false;
            isActivityFinishAnimEnable = false;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_base_only_group_item);
            applyTransparentStatusBar();
            FragmentManager fm = getSupportFragmentManager();
            // The fragment is added only on a fresh start; the container id guidContent must
            // exist in the inflated layout.
            if (savedInstanceState == null) {
                // On recreation the fragment manager restores MineFragment by itself, so adding it
                // again here would stack a second copy.
                FragmentTransaction fs = fm.beginTransaction();
                fs.add(R.id.guidContent, new MineFragment());
                fs.commit();
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

}
