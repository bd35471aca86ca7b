/*
 * Runs the first step of invite-code registration. The hosted entry fragment collects an invite
 * code and a name, and the "next" navigation action searches for matching member identities
 * through SnsApi. A single match is handled at once, while several matches first open an identity
 * choice dialog. A match with a positive UID is offered a jump to login. Otherwise the entry
 * fragment is detached and a RegisterByInviteCodeInfoFragment is pushed on the back stack. While
 * the entry fragment is not added, the same "next" action hands the stored code to the info
 * fragment's checkInput instead of searching again.
 */
package ucux.app.v4.activitys.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenrovio.util.Util_collectionKt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.DialogUtils;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.contact.MemberSearch;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2;
import ucux.frame.api.SnsApi;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.PBCache;

public class RegisterByInviteCodeActivity
      extends BaseReplaceToFragmentActivity2
{
   /**
    * Lets the anonymous subscriber and the dialog listeners below reach the activity without
    * qualified this.
    */
   Activity mActivity = this;
   
   /**
    * Used only by showRegisterInfoFragment to swap the entry and info fragments.
    */
   FragmentManager fm = getSupportFragmentManager();
   /**
    * Set in getContentFragment; onNavMoreClick reads the code and name from it and checks isAdded
    * to decide which step is active.
    */
   protected RegisterByInviteCodeFragment mFragment;
   /**
    * Null until the first unregistered match; after that the same instance is reused and given
    * each new member through newIntent.
    */
   protected RegisterByInviteCodeInfoFragment mInfoFragment;
   
   public static Intent newIntent(Context context) {
      return new Intent(context, RegisterByInviteCodeActivity.class);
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
      // The instance is kept so the navigation actions can read its input later.
      mFragment = RegisterByInviteCodeFragment.newInstance();
      return mFragment;
   }
   
   @Override
   protected String getNavigationTitle() {
      return "邀请码注册";
   }
   
   @Override
   protected String getNavigationMoreText() {
      return "下一步";
   }
   
   
   @Override
   protected void onNavBackClick() {
      onBackPressed();
   }
   
   @Override
   protected void onNavMoreClick() throws UnsupportedEncodingException, NoSuchAlgorithmException {
      // The entry fragment is no longer added once showRegisterInfoFragment has detached it, so
      // this branch selects between the search step and the info step.
      if(mFragment.isAdded()){
         String code = mFragment.getCodeString();
         String name = mFragment.getNameString();
         
         if (TextUtils.isEmpty(code)) {
            AppUtil.showToast(this, "请输入您的邀请码。");
         } else if (TextUtils.isEmpty(name)) {
            AppUtil.showToast(this, "请输入您的名字。");
         } else {
            // Runs only when both fields are non-empty. The loading dialog created in onStart is
            // passed on to onMemberResult, which reuses it as the error, warning or dismissed
            // dialog.
            SnsApi.getMembersForInviteCodeAsync(name, code, 0).compose(new ApiScheduler<List<MemberSearch>>())
                  .subscribe(new Subscriber<List<MemberSearch>>() {
                     SweetAlertDialog dialog;
                     @Override
                     public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在校验，请稍后...");
                     }
                     
                     @Override
                     public void onCompleted() {
                     
                     }
                     
                     @Override
                     public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                     }
                     
                     @Override
                     public void onNext(List<MemberSearch> memberSearches) {
                        onMemberResult(dialog, memberSearches);
                     }
                  });
         }
         
         
      } else{
         // Info step: the detached entry fragment still holds the code the user typed, and that
         // code is passed for checking.
         mInfoFragment.checkInput(mFragment.getCodeString());
      }
   }
   
   /**
    * A null or empty list turns the loading dialog into an error. One member is handled directly.
    * For several members the loading dialog is dismissed and a choice dialog lists them. The
    * picked member is handled with a null dialog, so handleRegisterMemberSearch builds its own.
    */
   private void onMemberResult(SweetAlertDialog dialog, List<MemberSearch> memberSearches) {
      if(Util_collectionKt.isNullOrEmpty(memberSearches)){
         AppUtil.toError(dialog, "该邀请码未匹配到成员身份，请输入正确的邀请码和姓名。");
      } else {
         if(memberSearches.size() == 1){
            handleRegisterMemberSearch(dialog, memberSearches.get(0));
         } else{
            dialog.dismiss();
            DialogUtils.showIdentityChoiceDialog(this, memberSearches, new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  try {
                     MemberSearch data = memberSearches.get(position);
                     handleRegisterMemberSearch(null, data);
                  } catch (Exception e) {
                     e.printStackTrace();
                     AppUtil.showExceptionMsg(mActivity, e);
                  }
               }
            });
         }
      }
   }
   /**
    * A positive UID is treated as an already registered user. The given dialog is switched to a
    * warning, or a new one is made when called from the choice dialog. Confirming stores UCode as
    * the last login account with an empty password, opens login with NEW_TASK|CLEAR_TOP, and
    * finishes this activity with RESULT_OK. Any other UID dismisses the dialog and moves to the
    * info step.
    */
   private void handleRegisterMemberSearch(SweetAlertDialog dialog, final MemberSearch memberSearch) {
      if (memberSearch.UID > 0) {
         if(dialog == null){
            dialog = new SweetAlertDialog(mActivity);
         }
         dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
         dialog.setTitleText("")
               .setContentText("该用户已注册，是否立即登录？")
               .setConfirmText("登录")
               .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                     String account = memberSearch.UCode;
                     PBCache.setLastLoginUserCode(account);
                     PBCache.setLastLoginPsd("");
                     IntentUtil.runLoginActy(mActivity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     mActivity.setResult(RESULT_OK);
                     mActivity.finish();
                  }
               })
               .setCancelText("取消");
         dialog.show();
      } else{
         //未注册
         if(dialog != null){
            dialog.dismiss();
         }
   
         showRegisterInfoFragment(memberSearch);
      }
   }
   /**
    * Detaches the entry fragment and shows the info fragment in its place. On the first call the
    * info fragment is created with the member. On later calls the existing instance is attached or
    * re-added and receives the new member.
    */
   private void showRegisterInfoFragment(final MemberSearch member) {
      FragmentTransaction ft = fm.beginTransaction();
      ft.detach(mFragment);
      if(mInfoFragment == null){
         mInfoFragment = RegisterByInviteCodeInfoFragment.newInstance(member);
         ft.add(contentId, mInfoFragment);
      } else{
         if(mInfoFragment.isAdded()){
            ft.attach(mInfoFragment);
         } else{
            ft.add(contentId, mInfoFragment);
         }
         mInfoFragment.newIntent(member);
      }
      ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
      // Adding to the back stack lets a back press undo the swap and return to the entry fragment.
      ft.addToBackStack(null);
      ft.commit();
   }
   @Override
   public void finish() {
      super.finish();
      // Runs the exit animation after the base finish.
      AppUtil.finishActivityAnim(this);
   }
}
