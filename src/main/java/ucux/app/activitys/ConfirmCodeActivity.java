/*
 * A screen where the user enters a verification code sent to a phone number or email address, for
 * one of four scenarios chosen by an intent extra. The activity owns the views, a 60-second resend
 * countdown and an event-bus subscription that can fill in the code. It hands everything
 * scenario-specific to a MyScene subclass chosen in initViews. onCreate binds the views, reads the
 * extras, builds the scene, lets the scene register its SMS observer and starts the countdown. The
 * next button appears only when exactly four characters are entered; tapping it validates the code
 * off the main thread, then either opens a follow-up screen or calls a change API and updates the
 * cached user.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;
import com.fenrovio.util.Util_stringKt;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.NoSuchAlgorithmException;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.UserBiz;
import ucux.app.managers.SMSContentObserver;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.CommonUtilKt;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;

/**
 * 输入验证码
 */

public class ConfirmCodeActivity extends BaseActivityWithSkin implements View.OnClickListener,TextWatcher, MSCountDownTimerListener {
    /**
     * Besides naming this class in exception reports, TAG is the prefix of the countdown key built
     * in startTimer and onDestroy.
     */
    private static final String TAG="ConfirmCodeActivity";

    private ClearableEditText codeEdit;
    private TextView headRightTxt, appTitle, tipTxt;
    private Button reGetBtn;

    /**
     * 通过手机号码注册
     */
    public static final int TYPE_REGISTER_BY_TEL = 0;

    /**
     * 通过手机号找回密码
     */
    public static final int TYPE_RETRIEVE_BY_TEL = 1;

    /**
     * 修改手机号码
     */
    public static final int TYPE_MODIFY_TEL = 2;

    /**
     * 修改邮箱
     */
    public static final int TYPE_MODIFY_EMAIL = 3;

    /**
     * Retained only in source, so it has no runtime effect; it just tags the type parameter of
     * newIntent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfirmCodeType{}

    /**
     * Filled from the intent in initViews. Together with mSceneType it forms the countdown key, so
     * both must be set before startTimer runs.
     */
    private String mTelOrEmail;
    private int mSceneType;
    /**
     * Assigned in initViews; every click, create and destroy step that differs by scenario goes
     * through this object.
     */
    MyScene mScene;

    /**
     * The extra keys written here must match the ones read in initViews, or that method throws for
     * a missing type or empty account.
     */
    public static Intent newIntent(Context context,String telOrEmail,@ConfirmCodeType int type){
        Intent it=new Intent(context,ConfirmCodeActivity.class);
        it.putExtra("extra_type",type);//验证码场景。0 注册，1 找回，2 修改
        it.putExtra("extra_data",telOrEmail);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including the parameter check in initViews, is passed to
        // onActivityLoadError instead of crashing.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_confirm_code);

            applyThemeColorStatusBar();
            // Views are bound before initViews, because initViews writes the title, tip and button
            // text into them.
            findViews();

            EventBus.getDefault().register(this);

            initViews();
            // The scene must exist before this call, which is why it follows initViews; phone
            // scenes register the SMS observer here.
            mScene.onActivityCreate();
            // Passes false on first display; resend success later calls this with true.
            startTimer(false);
        }catch (Exception e){
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged(){
        applyThemeColorStatusBar();
    }

    private void findViews() {
        tipTxt = (TextView)findViewById(R.id.tipTxt);
        appTitle = (TextView)findViewById(ucux.bl.R.id.navTitle);

        headRightTxt = (TextView)findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);

        reGetBtn = (Button)findViewById(R.id.reGetBtn);
        reGetBtn.setOnClickListener(this);
        // The resend button starts disabled and is enabled only by startTimer getting no timer
        // back or by onMSCDTimerFinish.
        reGetBtn.setEnabled(false);

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);

        codeEdit = (ClearableEditText)findViewById(R.id.codeEdit);
        codeEdit.addTextChangedListener(this);

    }

    private void initViews(){
        headRightTxt.setVisibility(View.GONE);
        // -1 is the default used to detect a missing type extra; any other value outside 0 to 3
        // still passes and gets the fallback scene.
        mSceneType=getIntent().getIntExtra("extra_type",-1);
        mTelOrEmail=getIntent().getStringExtra("extra_data");
        if (mSceneType==-1 || TextUtils.isEmpty(mTelOrEmail))
            throw new RuntimeException("参数错误！");

        mScene=genMySceneByType();

        appTitle.setText(mScene.getTitleString());
        headRightTxt.setText(mScene.getMoreBtnString());

        String tipStr=mScene.getTipString(mTelOrEmail);
        // Locates the account inside the tip so only that part is colored; e.g. a 10-character
        // prefix and an 11-character number give a span from 10 to 21.
        int fstart= tipStr.indexOf(mTelOrEmail);
        int fend=fstart+mTelOrEmail.length();
        SpannableStringBuilder style = new SpannableStringBuilder(tipStr);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD500")), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipTxt.setText(style);
    }

    /**
     * Maps the four type constants to their scenes; any other value gets an anonymous scene whose
     * title, tip and check observable are all null.
     */
    private MyScene genMySceneByType(){
        return mSceneType == TYPE_REGISTER_BY_TEL ? new RegisterByTelScene(this, mTelOrEmail) :
                mSceneType == TYPE_RETRIEVE_BY_TEL ? new FindPwdByTelScene(this, mTelOrEmail) :
                        mSceneType == TYPE_MODIFY_TEL ? new ModifyTelScene(this, mTelOrEmail) :
                                mSceneType == TYPE_MODIFY_EMAIL ? new ModifyEmailScene(this, mTelOrEmail) : new MyScene(this, mTelOrEmail) {
                                    @Override
                                    protected String getTitleString() {
                                        return null;
                                    }

                                    @Override
                                    protected String getTipString(String key) {
                                        return null;
                                    }

                                    @Override
                                    protected void onReGetButtonClick() throws Exception {

                                    }

                                    @Override
                                    protected void checkCodeSuccess(SweetAlertDialog dialog,String code) {

                                    }

                                    @Override
                                    protected Observable<Object> getCheckCodeObservable(String code) {
                                        return null;
                                    }
                                };
    }

    public void startTimer(boolean isRestart){
        // For example type 0 gives the key "ConfirmCodeActivity0" followed by the account, so each
        // scenario and account has its own countdown shared with later instances of this screen.
        String cdtKey=TAG+mSceneType+mTelOrEmail;
        MSCountDownTimer timer= MSCountDownTimerManager.getInstance().start(60000, 1000, cdtKey,this,isRestart,true);
        // When the manager returns no timer the button is enabled at once with the resend text;
        // otherwise it stays disabled until the tick and finish callbacks update it.
        if (timer==null){
            reGetBtn.setEnabled(true);
            reGetBtn.setText("重新获取");
        }else reGetBtn.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        try{
            super.onDestroy();

            // Lets the scene undo what it registered in onActivityCreate before the event bus and
            // countdown listener are released.
            mScene.onActivityDestroy();
            ucux.app.utils.AppUtil.unregistEventBus(this);
            // Uses the same key as startTimer, so this instance stops receiving ticks while the
            // countdown itself is left to the manager.
            MSCountDownTimerManager.getInstance().removeListener(TAG+mSceneType+mTelOrEmail,this);
        }catch (Exception e){
            // Errors here are only reported, not rethrown.
            MtaManager.reportException(this, TAG+"->onDestroy", e);
        }
    }

    /**
     * Receives a code posted on the event bus under the tag "sms_code" and writes it into the
     * input, which also triggers onTextChanged.
     */
    @Subscriber(tag = "sms_code")
    private void onReceiveSmsResult(String codeStr){
        try {
            codeEdit.setText(codeStr);
            // Moves the cursor to the end of the inserted code.
            codeEdit.setSelection(codeEdit.getText().length());
        }catch (Exception e){
            MtaManager.reportException(this, TAG+"->onReceiveSmsResult", e);
        }
    }

    //region event listener

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();

            if (vid == ucux.bl.R.id.navBack)
                finish();
            else if (vid ==R.id.reGetBtn){
                mScene.onReGetButtonClick();
            }else if (vid ==R.id.navMore){
                // Whitespace is trimmed, so a code of only spaces counts as empty and shows the
                // prompt toast.
                String  code = codeEdit.getText().toString().trim();
                if (Util_stringKt.isNullOrEmpty(code)) {
                    AppUtil.showToast(mActivity, "请输入验证码");
                } else {
                    mScene.onNextClick(code);
                }
            }
        }catch (Exception e){
            // Exceptions thrown by the scene, such as from onReGetButtonClick, are shown to the
            // user and reported.
            AppUtil.showExceptionMsg(this, e);
            MtaManager.reportException(this, TAG+"->onClick", e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The next button shows only at exactly four characters: "123" hides it, "1234" shows
            // it, "12345" hides it again.
            if (codeEdit.getText().length() == 4) {
                headRightTxt.setVisibility(View.VISIBLE);
            } else {
                headRightTxt.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // On failure the button is shown so the user is not left without a way forward.
            headRightTxt.setVisibility(View.VISIBLE);
            MtaManager.reportException(this, TAG+"->onTextChanged", e);
        }
    }

    @Override
    public void onMSCDTimerCreate() {
        reGetBtn.setEnabled(false);
    }

    @Override
    public void onMSCDTimerTick(long millisUntilFinished, long total, long interval) {
        reGetBtn.setEnabled(false);
        // The remaining count is millisUntilFinished divided by interval, e.g. 45000 / 1000 gives
        // "45" followed by the wait text.
        reGetBtn.setText(String.format("%d%s", millisUntilFinished/interval, "秒后可重新获取"));
    }

    @Override
    public void onMSCDTimerFinish() {
        reGetBtn.setText("重新获取");
        reGetBtn.setEnabled(true);
    }

    /**
     * Per-scenario behaviour: title, tip and button text, how a code is requested again, which API
     * validates it and what happens after a successful check. The base class supplies SMS observer
     * handling and the shared request and check pipelines.
     */
    private static abstract class MyScene{
        protected ConfirmCodeActivity mActivity;
        protected String mAccKey;
        /**
         * Stays null when a subclass skips registerSmsObserver, as the email scene does.
         */
        SMSContentObserver smsObserver;

        public MyScene(ConfirmCodeActivity activity,String accKey){
            this.mActivity=activity;
            this.mAccKey=accKey;
        }

        protected abstract String getTitleString();

        protected String getMoreBtnString(){
            return "下一步";
        }

        protected abstract String getTipString(String accKey);

        public void onActivityCreate(){
            registerSmsObserver();
        }

        public void onActivityDestroy(){
            unregisterSmsObserver();
        }

        protected void registerSmsObserver(){
            // The Handler is created on the thread running onActivityCreate, the main thread here,
            // so observer callbacks are posted there.
            smsObserver = new SMSContentObserver(mActivity, new Handler());
            mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }

        protected void unregisterSmsObserver(){
            // The null check covers scenes that never registered an observer.
            if (smsObserver != null)
                mActivity.getContentResolver().unregisterContentObserver(smsObserver);
        }

        /**
         * Requests a new code by text message; on success it shows a toast and restarts the
         * countdown with true, while on error it shows the message and leaves the button state
         * unchanged.
         */
        protected void getTelCodeAsync(int smsType,String tel){
            Subscription subscription = UserApi.getVerifyCodeAsync(smsType, CommonUtilKt.uuid(mActivity), tel, "")
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.showExceptionMsg(mActivity , e);
                        }

                        @Override
                        public void onNext(Object s) {
                            super.onNext(s);
                            AppUtil.showToast(mActivity, "已发送请求");
                            mActivity.startTimer(true);
                        }
                    });
            // Handing the subscription to the activity ties the request to the activity's
            // subscription list.
            mActivity.addSubscription(subscription);
        }

        /**
         * Same flow as getTelCodeAsync but for email, without the uuid argument; success likewise
         * restarts the countdown.
         */
        protected void getEmailCodeAsync(int smsType,String email) throws NoSuchAlgorithmException,UnsupportedEncodingException {
            Subscription subscribe = UserApi.getEmailVerifyCodeAsync(smsType, email, "")
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.showExceptionMsg(mActivity, e);
                        }

                        @Override
                        public void onNext(Object res) {
                            super.onNext(res);
                            AppUtil.showToast(mActivity, "已发送请求");
                            mActivity.startTimer(true);
                        }

                    });
            mActivity.addSubscription(subscribe);
        }

        protected abstract void onReGetButtonClick() throws Exception;

        /**
         * The subclass supplies the validation call and checkCodeAsync runs it; the code is passed
         * along so checkCodeSuccess can forward it.
         */
        public void onNextClick(String code){
            checkCodeAsync(getCheckCodeObservable(code),code);
        }

        protected abstract Observable<Object> getCheckCodeObservable(String code);

        /**
         * Subscribes on the IO scheduler and delivers results on the main thread so the dialog and
         * navigation code can touch views.
         */
        protected void checkCodeAsync(Observable<Object> observable,String code){

            Subscription subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            // The loading dialog opens when the subscription starts and is kept
                            // for both outcomes.
                            dialog = AppUtil.showLoading(mActivity, "正在校验，请稍后...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the same dialog is switched to an error state by toError
                            // instead of being dismissed here.
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(Object user) {
                            // The dialog is left open on success; each subclass decides whether to
                            // dismiss it or reuse it for a further request.
                            checkCodeSuccess(dialog,code);
                        }

                    });

            mActivity.addSubscription(subscription);
        }

        protected abstract void checkCodeSuccess(SweetAlertDialog dialog,String code);
    }

    /**
     * Registration by phone: after the code validates, the dialog is closed and the registration
     * screen gets both the number and the code.
     */
    private static class RegisterByTelScene extends MyScene{

        public RegisterByTelScene(ConfirmCodeActivity activity, String accKey) {
            super(activity, accKey);
        }

        @Override
        protected String getTitleString() {
            return "注册";
        }

        @Override
        protected String getTipString(String accKey) {
            return String.format("%s%s%s", "验证码已发送到你手机", accKey, "的短信箱中。若安装了手机管家请确认短信是否被手机管家拦截。");
        }

        @Override
        protected void onReGetButtonClick() throws Exception {
            getTelCodeAsync(2,mAccKey);
        }

        @Override
        protected void checkCodeSuccess(SweetAlertDialog dialog, String code) {
            dialog.dismiss();
            IntentUtil.runRegistUserActy(mActivity, mAccKey, code);
        }

        @Override
        protected Observable<Object> getCheckCodeObservable(String code) {
            return UserApi.validateVerifyCodeAsync(mAccKey, code);
        }
    }

    /**
     * Password recovery by phone: same validation as registration, but success opens the password
     * reset screen with the number and code.
     */
    private static class FindPwdByTelScene extends MyScene{

        public FindPwdByTelScene(ConfirmCodeActivity activity, String accKey) {
            super(activity, accKey);
        }

        @Override
        protected String getTitleString() {
            return "找回密码";
        }

        @Override
        protected String getTipString(String accKey) {
            return String.format("%s%s%s", "验证码已发送到你手机", accKey, "的短信箱中。若安装了手机管家请确认短信是否被手机管家拦截。");
        }

        @Override
        protected void onReGetButtonClick() throws Exception {
            getTelCodeAsync(3,mAccKey);
        }

        @Override
        protected void checkCodeSuccess(SweetAlertDialog dialog, String code) {
            dialog.dismiss();
            IntentUtil.runResetPstActy(mActivity, mAccKey, code);
        }

        @Override
        protected Observable<Object> getCheckCodeObservable(String code) {
            return UserApi.validateVerifyCodeAsync(mAccKey, code);
        }
    }

    /**
     * Changing the phone number: the validated code is sent to a change call that reuses the check
     * dialog, then the cached user is updated and the screen closes with RESULT_OK.
     */
    private static class ModifyTelScene extends MyScene{

        public ModifyTelScene(ConfirmCodeActivity activity, String accKey) {
            super(activity, accKey);
        }

        @Override
        protected String getTitleString() {
            return "校验验证码";
        }

        @Override
        protected String getMoreBtnString() {
            return "确定";
        }

        @Override
        protected String getTipString(String accKey) {
            return String.format("%s%s%s", "验证码已发送到你手机", accKey, "的短信箱中。若安装了手机管家请确认短信是否被手机管家拦截。");
        }

        @Override
        protected void onReGetButtonClick() throws Exception {
            getTelCodeAsync(2,mAccKey);
        }

        @Override
        protected void checkCodeSuccess(SweetAlertDialog dialog, String code) {
            // Runs only after validation succeeded, so the dialog opened in checkCodeAsync is
            // still showing and its text is changed rather than a new one shown.
            Subscription subs = UserApi.changeTelAsync(mAccKey, code)
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog.setContentText("正在修改手机号...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(Object s) {

                            // Started without keeping its subscription and with a default
                            // subscriber, so its outcome does not affect the steps below.
                            relateUserMembersAsync();

                            // The new number becomes both the user code and the user's tel in
                            // memory before the user and cache are saved, so the saved records
                            // contain it.
                            AppDataCache.instance().setUserCode(mAccKey);
                            AppDataCache.instance().getUser().setTel(mAccKey);
                            UserBiz.saveUser(AppDataCache.instance().getUser());
                            AppDataCache.instance().saveCache();
                            // Also recorded as the last login user code.
                            PBCache.setLastLoginUserCode(mAccKey);

                            // Lets the calling screen detect that the change finished.
                            mActivity.setResult(RESULT_OK);

                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });

            mActivity.addSubscription(subs);
        }

        private void relateUserMembersAsync() {
            SnsApi.relateUserMembersAsync()
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>());
        }

        @Override
        protected Observable<Object> getCheckCodeObservable(String code) {
            return UserApi.validateVerifyCodeAsync(mAccKey, code);
        }
    }

    /**
     * Changing the email: no SMS observer, codes are requested and validated through the email
     * APIs, and success saves the new address on the cached user.
     */
    private static class ModifyEmailScene extends MyScene{

        public ModifyEmailScene(ConfirmCodeActivity activity, String accKey) {
            super(activity, accKey);
        }

        @Override
        protected String getTitleString() {
            return "校验验证码";
        }

        @Override
        protected String getMoreBtnString() {
            return "确定";
        }

        @Override
        protected String getTipString(String accKey) {
            return String.format("%s%s%s", "验证码已发送到你邮箱",accKey, "中,请注意查收。");
        }

        /**
         * Left empty so no SMS content observer is registered for an email code; the destroy
         * override matches it.
         */
        @Override
        public void onActivityCreate(){

        }

        @Override
        public void onActivityDestroy(){

        }

        @Override
        protected void onReGetButtonClick() throws Exception {
            getEmailCodeAsync(2,mAccKey);
        }

        @Override
        protected void checkCodeSuccess(SweetAlertDialog dialog, String code) {
            Subscription subs = UserApi.changeEmailAsync(mAccKey, code)
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog.setContentText("正在修改邮箱地址...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(Object s) {

                            // Only the email field changes; unlike the phone scene, the user code
                            // and last login code are not touched.
                            AppDataCache.instance().getUser().setEmail(mAccKey);
                            UserBiz.saveUser(AppDataCache.instance().getUser());
                            AppDataCache.instance().saveCache();

                            mActivity.setResult(RESULT_OK);

                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });

            mActivity.addSubscription(subs);
        }

        @Override
        protected Observable<Object> getCheckCodeObservable(String code) {
            return UserApi.validateEmailVerifyCodeAsync(mAccKey, code);
        }
    }
}
