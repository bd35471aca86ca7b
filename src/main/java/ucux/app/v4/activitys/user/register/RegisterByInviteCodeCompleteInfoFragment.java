/*
 * Runs the last registration step: verifying a phone number or email and submitting the
 * registration map received in the arguments. When the map's "uCode" is a valid phone number, only
 * phone verification is shown, prefilled with that number. Otherwise tabs switch between phone and
 * email, and a skip action registers without verification. Requesting a code starts a 60 second
 * countdown on that button, keyed by the address, through MSCountDownTimerManager. A successful
 * registration stores the login account and password and opens the login screen.
 */
package ucux.app.v4.activitys.user.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrovio.android.listener.LiteOnTabSelectedListener;
import com.fenrovio.android.widget.ClearableEditText;
import com.fenrovio.util.Util_stringKt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;
import ms.widget.CacheViewFragment;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.managers.InputChecker;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.CommonUtilKt;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.activity.base.impl.ICompositeSubscription;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.PBCache;

/**
 * 补全信息/安全性验证界面
 */
public class RegisterByInviteCodeCompleteInfoFragment
      extends CacheViewFragment
      implements View.OnClickListener {
   
   ClearableEditText mTelEt;
   ClearableEditText mTelCodeEt;
   ClearableEditText mEmailEt;
   ClearableEditText mEmailCodeEt;
   
   LinearLayout mTelView;
   LinearLayout mEmailView;
   TabLayout mTabLayout;
   Button mBtnTelCode;
   Button mBtnEmailCode;
   
   //构建注册信息
   HashMap<String, String> mExtraParams;
   
   public static RegisterByInviteCodeCompleteInfoFragment newInstance(Bundle bundle) {
      RegisterByInviteCodeCompleteInfoFragment fragment = new RegisterByInviteCodeCompleteInfoFragment();
      fragment.setArguments(bundle);
      return fragment;
   }
   
   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
         // initViews, onOkClick and runLogin all read this map; onOkClick also writes "key" and
         // "verifyCode" into it before each submit.
         mExtraParams = (HashMap<String, String>) getArguments().getSerializable("extra_data");
      }
   }
   
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
   }
   
   @Override
   protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_register_complete_info_by_invite_code, container, false);
   }
   
   @Override
   protected void initViews(View view) {
      
      mTelEt = view.findViewById(R.id.telEt);
      mTelCodeEt = view.findViewById(R.id.tecCodeEt);
      
      mEmailEt = view.findViewById(R.id.emailEt);
      mEmailCodeEt = view.findViewById(R.id.emailCodeEt);
      
      mBtnTelCode = view.findViewById(R.id.btn_tel_code);
      mBtnTelCode.setOnClickListener(this);
      mBtnEmailCode = view.findViewById(R.id.btn_email_code);
      mBtnEmailCode.setOnClickListener(this);
      
      view.findViewById(R.id.btn_ok).setOnClickListener(this);
      mTelView = view.findViewById(R.id.cpt_tel);
      mEmailView = view.findViewById(R.id.cpt_email);
      
      mTabLayout = view.findViewById(R.id.tab_type);
      
      // The account decides the layout: a phone-number account hides the skip link, the tip and
      // the tabs, and uses the phone fields only.
      String account = mExtraParams.get("uCode");
      if(InputChecker.isValidTelNumber(account)){
         view.findViewById(R.id.tv_skip).setVisibility(View.GONE);
         view.findViewById(R.id.tv_tip).setVisibility(View.GONE);
         mTabLayout.setVisibility(View.GONE);
         
         mTelEt.setText(account);
         // Places the cursor after the prefilled number.
         mTelEt.setSelection(account.length());
      } else{
         view.findViewById(R.id.tv_skip).setOnClickListener(this);
         mTabLayout.addTab(mTabLayout.newTab().setText("手机号验证").setTag("tel"));
         mTabLayout.addTab(mTabLayout.newTab().setText("邮箱验证").setTag("emal"));
         
         mTabLayout.setOnTabSelectedListener(new LiteOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               // Only the "tel" tag selects the phone view; any other tag shows the email view.
               boolean isTelView = "tel".equals(tab.getTag());
               
               if (isTelView) {
                  mEmailView.setVisibility(View.GONE);
                  mTelView.setVisibility(View.VISIBLE);
               } else {
                  mEmailView.setVisibility(View.VISIBLE);
                  mTelView.setVisibility(View.GONE);
               }
            }
         });
      }
   }
   
   @Override
   public void onClick(View v) {
      try {
         // Skip submits with no verification; the OK button validates first.
         if (v.getId() == R.id.tv_skip) {
            onOkClick(false);
         } else if (v.getId() == R.id.btn_ok) {
            onOkClick(true);
         } else if (v.getId() == R.id.btn_tel_code) {
            getTelCode();
         } else if (v.getId() == R.id.btn_email_code) {
            getEmailCode();
         }
      } catch (Exception e) {
         e.printStackTrace();
         AppUtil.showExceptionMsg(getActivity(), e);
      }
   }
   
   /**
    * With checkConfirm false, key and keyCode stay empty strings and are sent as they are. The tab
    * position is -1 when no tabs were added (the phone-number account layout) and 0 for the phone
    * tab, so both cases use the phone fields; position 1 uses email.
    */
   private void onOkClick(boolean checkConfirm) throws UnsupportedEncodingException, NoSuchAlgorithmException {
      String key = "", keyCode = "";
      int position = mTabLayout.getSelectedTabPosition();
      
      if (checkConfirm) {
         boolean isTelBind = position == 0 || position == -1;
         if (isTelBind) {
            key = mTelEt.getText().toString();
            if (!InputChecker.isValidTelNumber(key)) {
               AppUtil.showToast(getActivity(), "请输入合法的手机号。");
               return;
            }
            keyCode = mTelCodeEt.getText().toString();
         } else {
            key = mEmailEt.getText().toString();
            if (!InputChecker.isValidEmail(key)) {
               AppUtil.showToast(getActivity(), "请输入合法的邮箱地址。");
               return;
            }
            keyCode = mEmailCodeEt.getText().toString();
         }
         
         // The code is only checked for being non-empty; the server decides whether it matches.
         if (Util_stringKt.isNullOrEmpty(keyCode)) {
            AppUtil.showToast(getActivity(), "请输入验证码。");
            return;
         }
      }
      
      // Written into the shared map, so a repeated submit overwrites the previous values.
      mExtraParams.put("key", key);
      mExtraParams.put("verifyCode", keyCode);
      
      // On success the loading dialog becomes a success prompt. Its button dismisses the dialog
      // and calls runLogin with the returned user. Errors are shown in the same dialog.
      Subscription sbs = SnsApi.registerUserByInitCodeAsync(mExtraParams).compose(new ApiScheduler<User>())
            .subscribe(new Subscriber<User>() {
               SweetAlertDialog dialog;
               
               @Override
               public void onStart() {
                  super.onStart();
                  dialog = AppUtil.showLoading(getActivity(), "正在处理，请稍后...");
               }
               
               @Override
               public void onCompleted() {
               
               }
               
               @Override
               public void onError(Throwable e) {
                  AppUtil.toError(dialog, e);
               }
               
               @Override
               public void onNext(final User user) {
                  AppUtil.toSuccess(dialog,
                        "恭喜你，注册成功。",
                        "立即登录", false, new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                              dialog.dismiss();
                              runLogin(user);
                           }
                        });
               }
            });
      
      // The subscription is handed to the host activity only when it implements
      // ICompositeSubscription.
      if (getActivity() instanceof ICompositeSubscription) {
         ((ICompositeSubscription) getActivity()).addSubscription(sbs);
      }
   }
   
   /**
    * Each key remembers the timer key used by the last successful request for that button, so the
    * reused listener can be detached from it before the next request.
    */
   private String lastEmailKey,lastTelKey;
   private MyCdtListener mEmailCdtListener,mTelCdtListener;
   /**
    * Drives one code button: it is disabled when the timer is created and on every tick, and
    * re-enabled with the text "重新获取" when the timer finishes.
    */
   private class MyCdtListener implements MSCountDownTimerListener{
      Button mButton;
      public MyCdtListener(Button button) {
         mButton = button;
      }
      
      @Override
      public void onMSCDTimerCreate() {
         mButton.setEnabled(false);
      }
      
      @Override
      public void onMSCDTimerTick(long millisUntilFinished, long total, long interval) {
         mButton.setEnabled(false);
         // Remaining seconds come from integer division. For example, 45999 ms with a 1000 ms
         // interval gives 45, shown as "重新获取(45秒)".
         mButton.setText(String.format("重新获取(%d秒)", millisUntilFinished / interval));
      }
      
      @Override
      public void onMSCDTimerFinish() {
         mButton.setText("重新获取");
         mButton.setEnabled(true);
      }
   }
   
   /**
    * 发送邮箱验证码
    */
   private void getEmailCode() {
      String email = mEmailEt.getText().toString();
      if(!InputChecker.isValidEmail(email)){
         AppUtil.showToast(getActivity(), "请输入合法的邮箱地址。");
      } else{
         // One listener per button is created lazily and reused across requests.
         if(mEmailCdtListener == null){
            mEmailCdtListener = new MyCdtListener(mBtnEmailCode);
         }
         // Unhooks the listener from the previous address's timer so an old countdown no longer
         // updates the button.
         if(!Util_stringKt.isNullOrEmpty(lastEmailKey)){
            MSCountDownTimerManager.getInstance().removeListener(lastEmailKey, mEmailCdtListener);
         }
         // The timer key includes the address, so each email address gets its own countdown.
         final String key = "rbccif_email_" + email;
         
         Subscription subscription = UserApi.getEmailVerifyCodeAsync(0, email, "")
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new DefaultSubscriber<Object>() {
                  @Override
                  public void onError(Throwable e) {
                     super.onError(e);
                     AppUtil.showExceptionMsg(getActivity(), e);
                  }
                  
                  @Override
                  public void onNext(Object o) {
                     super.onNext(o);
                     AppUtil.showToast(getActivity(), "已发送请求");
                     // The key is recorded only after the send succeeds, so a failed request
                     // leaves the previous key in place.
                     lastEmailKey = key;
                     startTimer(mBtnEmailCode, key, false, mEmailCdtListener);
                  }
               });
         // Unlike onOkClick, this subscription is handed over only when the host is a
         // BaseActivityWithSkin.
         if (getActivity() instanceof BaseActivityWithSkin) {
            ((BaseActivityWithSkin) getActivity()).addSubscription(subscription);
         }
      }
   }
   
   /**
    * 发送手机验证码
    */
   private void getTelCode() throws UnsupportedEncodingException, NoSuchAlgorithmException {
      String tel = mTelEt.getText().toString();
      if(!InputChecker.isValidTelNumber(tel)){
         AppUtil.showToast(getActivity(), "请输入合法的手机号。");
      } else{
         if(mTelCdtListener == null){
            mTelCdtListener = new MyCdtListener(mBtnTelCode);
         }
         if(!Util_stringKt.isNullOrEmpty(lastTelKey)){
            // Same unhooking as for email, keyed by the last phone number that was sent a code.
            MSCountDownTimerManager.getInstance().removeListener(lastTelKey, mTelCdtListener);
         }
         final String key = "rbccif_tel_" + tel;
         
         // The request includes the value from CommonUtilKt.uuid together with the number; the
         // rest mirrors getEmailCode.
         Subscription subscription = UserApi.getVerifyCodeAsync(0, CommonUtilKt.uuid(getActivity()), tel, "")
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new DefaultSubscriber<Object>() {
                  @Override
                  public void onError(Throwable e) {
                     super.onError(e);
                     AppUtil.showExceptionMsg(getActivity(), e);
                  }
                  
                  @Override
                  public void onNext(Object o) {
                     super.onNext(o);
                     AppUtil.showToast(getActivity(), "已发送请求");
                     lastTelKey = key;
                     startTimer(mBtnTelCode, key, false, mTelCdtListener);
                  }
               });
         if (getActivity() instanceof BaseActivityWithSkin) {
            ((BaseActivityWithSkin) getActivity()).addSubscription(subscription);
         }
      }
   }
   
   /**
    * 注册成功后登录
    */
   public void runLogin(User user) {
      // Prefers the returned phone number as the login account and falls back to the user code
      // when the phone is null or empty.
      String account = Util_stringKt.isNullOrEmpty(user.getTel())? user.getCode() : user.getTel();
      PBCache.setLastLoginUserCode(account);
      // The password entered earlier in the flow is taken from "uPwd"; an empty string is stored
      // when it is absent.
      Object pwdVal = mExtraParams.get("uPwd");
      String pwd = "";
      if(pwdVal != null){
         pwd = pwdVal.toString();
      }
      PBCache.setLastLoginPsd(pwd);
      IntentUtil.runLoginActy(getActivity(), android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
      
   }
   
   /**
    * 开启计时器（手机号验证码，邮箱验证码）
    */
   private void startTimer(Button button,String key,boolean isRestart,MSCountDownTimerListener listener) {
      // Counts 60000 ms in 1000 ms steps, which is 60 ticks, under the address key. Both callers
      // pass isRestart false. A null timer leaves the button enabled, showing "重新获取".
      MSCountDownTimer timer = MSCountDownTimerManager.getInstance()
            .start(60000, 1000, key, listener, isRestart, true);
      if(timer == null){
         button.setEnabled(true);
         button.setText("重新获取");
      } else{
         button.setEnabled(false);
      }
   }
}
