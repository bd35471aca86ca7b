/*
 * Hosts RegisterByInviteCodeCompleteInfoFragment as the security verification step. The
 * registration parameters arrive as a map under "extra_data", and the whole extras bundle is
 * forwarded to the fragment, which reads the same key.
 */
package ucux.app.v4.activitys.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.frame.util.AppUtil;

public class RegisterByInviteCodeCompleteInfoActivity
      extends BaseReplaceToFragmentActivity {
   
   /**
    * The map travels as a Serializable extra; the fragment's onCreate casts it back from the
    * arguments under the same "extra_data" key.
    */
   public static Intent newIntent(Context context, HashMap<String, String> extraParams) {
      Intent it = new Intent(context, RegisterByInviteCodeCompleteInfoActivity.class);
      it.putExtra("extra_data", extraParams);
      return it;
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      
      // A failure in base setup is reported through onActivityLoadError instead of being thrown
      // out of onCreate.
      try {
         super.onCreate(savedInstanceState);
         applyThemeColorStatusBar();
      } catch (Exception e) {
         e.printStackTrace();
         AppUtil.onActivityLoadError(this, e);
      }
   }
   
   @Override
   public void onSkinChanged() {
      applyThemeColorStatusBar();
   }
   
   RegisterByInviteCodeCompleteInfoFragment mFragment;
   
   @Override
   protected Fragment getContentFragment() {
      // Passes the full extras bundle, not just the map, as the fragment arguments.
      mFragment = RegisterByInviteCodeCompleteInfoFragment.newInstance(getIntent().getExtras());
      return mFragment;
   }
   
   @Override
   protected String getNavigationTitle() {
      return "安全性验证";
   }
   
   
   @Override
   protected void onNavBackClick() {
      finish();
   }
}
