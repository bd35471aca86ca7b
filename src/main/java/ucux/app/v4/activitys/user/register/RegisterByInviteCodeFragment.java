/*
 * Holds the invite code and name inputs for the first registration step. The hosting activity
 * reads them through the getters when "next" is tapped and checks them for emptiness itself.
 */
package ucux.app.v4.activitys.user.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovio.android.widget.ClearableEditText;

import ms.widget.CacheViewFragment;

import ucux.app.R;

/**
 * 输入邀请码和姓名
 */
public class RegisterByInviteCodeFragment
      extends CacheViewFragment {
   
   /**
    * Bound in initViews; the getters below depend on them.
    */
   ClearableEditText mNameEt,mCodeEt;
   public static RegisterByInviteCodeFragment newInstance() {
      return new RegisterByInviteCodeFragment();
   }
   
   @Override
   protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_register_by_invite_code, container, false);
   }
   
   @Override
   protected void initViews(View view) {
      mCodeEt = view.findViewById(R.id.et_invite_code);
      mNameEt = view.findViewById(R.id.et_name);
   }
   
   /**
    * Returns the raw text without trimming, so input of only spaces passes the activity's
    * emptiness check.
    */
   public String getNameString(){
      return mNameEt.getText().toString();
   }
   public String getCodeString(){
      return mCodeEt.getText().toString();
   }
   
   
}
