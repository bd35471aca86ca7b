/*
 * Friend-adding screen. It offers the entry points defined by InviteBaseActivity (picking a
 * platform contact, the phone contact screen and keyword search) plus a list of address book
 * matches from ContactBookBiz. Both the contact picker and a match row's add button lead to an
 * extras screen that collects a remark and a greeting. onActivityResult then calls
 * addUserFriendAsync with the uid saved before that screen opened. The request codes tell the two
 * sources apart. The fields memberBean and userBookFuid carry the target across the round trip, so
 * each must be set before its extras screen returns.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.AddPhoContactActivity;
import ucux.app.adapters.UserBookMatchedAdapter;
import ucux.app.biz.ContactBookBiz;
import ucux.app.biz.ContactsBiz;
import ucux.app.contact.SelectManager;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.frame.api.UserApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.UriHolder;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

/**
 * 添加好友
 */
public class AddFriendActivity extends InviteBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes: the picker result, the extras for a picked member, and the extras for an
     * address book match. onActivityResult branches on them.
     */
    private static final int REQUEST_CODE_FROM_UX = 0x002;
    private static final int REQUEST_CODE_ADD_EXTRAS = 0x003;
    private static final int REQUEST_CODE_ADD_MATCHED_EXTRAS = 0x004;

    /**
     * Picker configuration, built lazily on the first click and reused afterwards.
     */
    ContactScene scene;

    /**
     * Builds an intent from the app's add-friend URI rather than from this class.
     */
    public static final Intent newIntent() {
        return UriBiz.genUxIntent(UriHolder.INSTANCE.getAddFriendUri());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after the base finish so every close of this screen uses
        // it.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {
        titleText.setText("添加好友");
        initListDatas();
    }


    UserBookMatchedAdapter adapter;

    private void initListDatas() {
        List<UserAddrBookMatchModel> uBooks = ContactBookBiz.getFilterAddrBookMatchModels();
        adapter = new UserBookMatchedAdapter(this, uBooks, true);
        // The listener only stores the target uid and opens the extras screen. The request itself
        // is sent once that screen returns with REQUEST_CODE_ADD_MATCHED_EXTRAS.
        adapter.setInteractionListener(new UserBookMatchedAdapter.OnPhoneFriendClickListener() {
            @Override
            public void onAddUserBookFriend(UserAddrBookMatchModel userBook) {
                try {
                    userBookFuid = userBook.getFUID();
                    // Prefills the remark with the contact's name and the message with "我是"
                    // followed by the current user's name.
                    IntentUtil.runRequestExtraActivity(AddFriendActivity.this, REQUEST_CODE_ADD_MATCHED_EXTRAS,
                            "添加好友", "请输入好友备注名和备注信息", userBook.getName(), "我是" + AppDataCache.instance().getUser().getName());
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(AddFriendActivity.this, e);
                }
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mListView.setVisibility(View.GONE);

    }

    /**
     * Uid of the address book match waiting for extras. It stays 0 until an add button is pressed.
     */
    long userBookFuid = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int realPosition = position - mListView.getHeaderViewsCount();
            if (realPosition < 0 || realPosition > adapter.getCount() - 1)//如果为头部或底部添加视图
                return;
            UserAddrBookMatchModel model = (UserAddrBookMatchModel) adapter.getItem(realPosition);
            // A FUID of 0 marks an address book entry with no account, so there is no detail
            // screen to open and only a toast is shown.
            if (model.getFUID() == 0) {//如果还未注册
                AppUtil.showTostMsg(this, String.format("%s 还未注册%s。", model.getName(), AppConfig.APP_NAME));
            } else {
                ContactDetailMgr.runUserDetailActy(this, model.getFUID());
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    protected void onUxContactClick() {
        // The picker is set up for a single selection among users who are not yet friends,
        // clearing any earlier selection.
        if (scene == null) {
            scene = new ContactScene();
            scene.setActionType(ContactSceneActionType.AddUserFriend);
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setMultiSelection(false);
            scene.setSceneType(ContactSceneDataType.NoUserFriend);
        }
        PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_FROM_UX);
    }

    @Override
    protected void onTelContactClick() {
        Intent it = new Intent(this, AddPhoContactActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }


    @Override
    protected void onSelfClick() {
        // Both this entry and onSearchClick open the same keyword search screen.
        IntentUtil.runAddFriendBySearch(this);
    }

    @Override
    protected void onSearchClick() {
        IntentUtil.runAddFriendBySearch(this);
    }

    /**
     * 选中的待添加为好友的成员
     */
    Member memberBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so memberBean and userBookFuid keep their earlier values.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_FROM_UX) {
                    // The picker delivers its choice through the SelectManager singleton rather
                    // than the intent. Only the first item is used, and the selection is cleared
                    // so it does not carry into the next pick.
                    memberBean = (Member) SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    IntentUtil.runRequestExtraActivity(this, REQUEST_CODE_ADD_EXTRAS,
                            "添加好友", "请输入好友备注名和备注信息", memberBean.getName(), "我是" + AppDataCache.instance().getUser().getName());
                } else if (requestCode == REQUEST_CODE_ADD_EXTRAS) {
                    String remark = data.getStringExtra("extra_string");
                    String msg = data.getStringExtra("extra_string2");
                    // Relies on memberBean having been set by the REQUEST_CODE_FROM_UX branch
                    // before the extras screen opened.
                    addUserFriendAsync(memberBean.getUID(), remark, msg);
                } else if (requestCode == REQUEST_CODE_ADD_MATCHED_EXTRAS){
                    String remark = data.getStringExtra("extra_string");
                    String msg = data.getStringExtra("extra_string2");
                    addUserFriendAsync(userBookFuid, remark, msg);
                }
            } catch (Exception ex) {
                AppUtil.showTostMsg(this, ex);
            }
        }
    }

    private void addUserFriendAsync(final long uid, String remark, String msg) {
        UserApi.addUserFriendAsync(uid, remark, msg)
                .compose(new ApiScheduler<UserFriend>())
                .subscribe(new DefaultSubscriber<UserFriend>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "请求发送失败,原因：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(UserFriend userFriend) {
                        // Marks the match row as requested before checking the response. A null
                        // UserFriend means the other side must confirm. A returned one is saved
                        // locally and broadcast as a friend update.
                        adapter.changeUserMatchBookToRequested(uid);
                        if (userFriend == null) {

                            AppUtil.toSuccess(dialog, "已发送好友请求，等待对方确认。");

                        } else {
                            ContactsBiz.saveUserFriend(userFriend);
                            AppUtil.toSuccess(dialog, "添加成功。");
                            EventCenter.ContactEvent.updateUserFriendEvent();

                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created here so onNext and onError can turn it into a
                        // success or failure message.
                        dialog = AppUtil.showLoading(mActivity, "正在发送请求，请稍后...");
                    }
                });
    }
}
