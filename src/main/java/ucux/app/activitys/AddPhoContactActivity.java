/*
 * Shows the phone contacts that the server matched to app users and lets the user send friend
 * requests to them. Setup reads the locally stored "IsMatchAddrBook" setting. If it is on, matched
 * contacts load on a pool thread and go to the UI thread for the list; if not, an enable button is
 * shown instead. Enabling saves the setting through UserApi, uploads the phone book, then reloads
 * the matched list, all under one progress dialog. Adding a friend opens an input screen, keeps
 * the chosen UID in userBookFuid, and sends the request when that screen returns OK.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.adapters.PhoneFriendAdapter;
import ucux.app.biz.ContactBookBiz;
import ucux.app.biz.PBBiz;
import ucux.app.components.UserBookUploader;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserBook;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;

public class AddPhoContactActivity extends BaseActivityWithSkin implements View.OnClickListener{
    /**
     * Request code for the remark input screen; onActivityResult acts only on an OK result
     * carrying this code.
     */
    private static final int REQUEST_CODE_ADD_MATCHED_EXTRAS = 0x4;
    /**
     * Lets anonymous Runnables and listeners reach the activity, where a bare "this" would mean
     * the inner class.
     */
    AddPhoContactActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including super.onCreate and the view lookups, goes to
        // AppUtil.screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_phone_contact_list);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this,e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(ucux.bl.R.id.navTitle)).setText("手机通讯录");

        activeMatchBtn = ((Button)findViewById(R.id.btn_active_phone_match));
        activeMatchBtn.setOnClickListener(this);

        // The list shows mEmptyView whenever the adapter has no rows, so the several status texts
        // written to it are only visible while the list is empty.
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(mEmptyView);
    }

    private void initViews() {
        //查询是否启用了手机通讯录匹配
        matchSetting = UserSettingBiz.getUserSettingDB("IsMatchAddrBook", String.valueOf(true));
        boolean isOpen = matchSetting.getBooleanValue();
        //根据设置的状态显示控件
        showViewByIsMatchOpen(isOpen);
        //开启了则显示已匹配的
        if (isOpen)
            refreshLocalData(null);
    }

    /**
     * The dialog is optional: in the enable flow it receives progress and errors, while on the
     * first load it is null and errors go to showExceptionMsg. On failure the empty view also
     * shows the error text.
     */
    private void refreshLocalData(@Nullable final SweetAlertDialog dialog) {
        if (dialog != null)
            dialog.setContentText("正在获取通讯录数据...");

        mEmptyView.setText("正在获取通讯录数据...");

        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the pool thread; showtLoaclUserMatchedBooks posts the result to the
                    // UI thread before touching any view.
                    List<UserBook> lstUserAddressBook = ContactBookBiz.getMatchedUserBooks();
                    showtLoaclUserMatchedBooks(lstUserAddressBook, dialog);
                } catch (final Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEmptyView.setText("获取通讯录联系人失败，原因：" + ExceptionUtil.getMessage(e));
                            if (dialog != null) {
                                AppUtil.toError(dialog, e);
                            } else {
                                AppUtil.showExceptionMsg(mActivity, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The adapter and its click listener are created only on the first call; later calls just swap
     * in the new data. The finally block dismisses the dialog and resets the empty text even when
     * binding fails.
     */
    private void showtLoaclUserMatchedBooks(final List<UserBook> lstUserAddressBook, final SweetAlertDialog dialog) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdapter == null) {
                        mAdapter = new PhoneFriendAdapter(mActivity, lstUserAddressBook, false);
                        mAdapter.setInteractionListener(interactionListener);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.freshData(lstUserAddressBook);
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(mActivity, e);
                } finally {
                    if(dialog != null)
                        dialog.dismiss();
                    mEmptyView.setText("未获取到手机通讯录联系人。");
                }
            }
        });
    }

    private PhoneFriendAdapter.OnPhoneFriendClickListener interactionListener = new PhoneFriendAdapter.OnPhoneFriendClickListener() {
        @Override
        public void onAddUserBookFriend(UserBook userBook) {
            try {
                userBookFuid = userBook.getUID();
                IntentUtil.runRequestExtraActivity(AddPhoContactActivity.this,REQUEST_CODE_ADD_MATCHED_EXTRAS,
                        "添加好友","请输入好友备注名和备注信息",userBook.getName(),"我是" + AppDataCache.instance().getUser().getName());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(AddPhoContactActivity.this, e);
            }
        }
    };

    long userBookFuid = 0;
    private void addUserFriendAsync(final long userBookFuid,final String remark,final String remarkMsgBody){
        // The dialog is created in onStart, before the request runs, and onNext or onError then
        // turns it into a success or error message.
        UserApi.addUserFriendAsync(userBookFuid,remark,remarkMsgBody)
                .compose(new ApiScheduler<UserFriend>())
                .subscribe(new DefaultSubscriber<UserFriend>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(UserFriend friend) {
                        AppUtil.toSuccess(dialog, "已发送好友请求，等待对方确认。");
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在发送请求，请稍后...");
                    }
                });

    }

    /**
     * Switches between the enable button (matching off) and the list (matching on). Only the off
     * branch clears the empty text.
     */
    private void showViewByIsMatchOpen(boolean isOpen){
        if(!isOpen){
            mEmptyView.setText("");
            activeMatchBtn.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            activeMatchBtn.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit animation right after the activity finishes.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == ucux.bl.R.id.navBack){
                this.finish();
            }else if (v.getId() == R.id.btn_active_phone_match){
                activePhoneMatch();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_MATCHED_EXTRAS){
            try {
                // The remark and the message come back under "extra_string" and "extra_string2".
                // They are sent for the UID stored when the add click happened.
                String remark = data.getStringExtra("extra_string");
                String remarkMsgBody = data.getStringExtra("extra_string2");
                addUserFriendAsync(userBookFuid,remark,remarkMsgBody);
            }catch (Exception e){
                AppUtil.showTostMsg(this,e);
            }
        }
    }

    /**
     * Sends the setting with value "true" on the io scheduler and handles the reply on the main
     * thread. The subscription is registered through addSubscription.
     */
    private void activePhoneMatch(){
        try {
            final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在启用通讯录匹配...");
            mEmptyView.setText("");
            final UserSetting uSetting = UserSettingBiz.getUserSettingDB("IsMatchAddrBook", String.valueOf(true));
            uSetting.setVal(String.valueOf(true));
            List<UserSetting> userSettings = new ArrayList<UserSetting>();
            userSettings.add(uSetting);
            Subscription subscription = UserApi.setUserSettingAsync(userSettings)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            dialog.setContentText("正在上传通讯录");
                            // Upload and reload reuse the same dialog, so it stays open until
                            // refreshLocalData dismisses it or an error is shown in it.
                            uploadPhoneBook(dialog);
                            //开启了通讯录匹配
                            showViewByIsMatchOpen(true);
                            //更新本地为开启
                            UserSettingBiz.saveUserSettingDB(uSetting);
                        }
                    });
            addSubscription(subscription);
        }catch (Exception e){
            // This catch covers only failures while building the request; request errors reach
            // onError, which leaves the view as it was.
            showViewByIsMatchOpen(false);
            AppUtil.showExceptionMsg(mActivity,e);
        }
    }

    private void uploadPhoneBook(final SweetAlertDialog dialog) {
        try {
            // Calls upload(false) with two callbacks. On success it reloads the matched contacts
            // with the same dialog, and on error it shows the error in that dialog.
            new UserBookUploader(new PBBiz.OnBizSuccessNotify() {
                @Override
                public void OnSuccessNotify() {
                    refreshLocalData(dialog);
                }
            }, new PBBiz.OnBizErrorNotify() {
                @Override
                public void onErrorResponse(Throwable e) {
                    AppUtil.toError(dialog,e);
                }
            }).upload(false);
        }catch (Exception e){
            AppUtil.showExceptionMsg(mActivity,e);
        }
    }

    /**
     * Assigned in findViews and initViews. Every other method expects them to be set first.
     */
    PhoneFriendAdapter mAdapter;
    TextView mEmptyView;
    ListView mListView;
    Button activeMatchBtn;
    UserSetting matchSetting;
}
