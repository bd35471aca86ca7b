/*
 * Shows people matched from the user's address book, with a banner header for inviting them all at
 * once. The presenter does the loading and the server work, and it reports back through the view
 * methods here. The presenter is created and attached in onCreate, the list is built in
 * onViewCreated, and the presenter is detached in onDestroy. To add a friend, the adapter row
 * stores the contact's uid and opens an input screen for a result; onActivityResult then sends the
 * remark and message to the presenter. Single and batch invitations collect a message in a dialog,
 * and the success callbacks update the matching adapter rows.
 */
package ucux.app.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.android.widget.RatioImageView;
import com.fenrovio.util.Util_collectionKt;

import java.io.UnsupportedEncodingException;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.utils.IntentUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserMatchDisplay;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.manager.EventCenter;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.mgr.cache.AppDataCache;

/**
 * 新的朋友（通讯录匹配的好友推荐与邀请）
 */
public class NewFriendsFragment extends BaseFragment implements NewfriendMvpView {

    /**
     * Receives calls from the list, dialogs and activity results, and answers through the
     * NewfriendMvpView methods below.
     */
    private NewFriendPresenter mPresenter;
    private ListView mListView;
    /**
     * Header row of the list; it holds mImgView only while the match result carries a picture URL.
     */
    private LinearLayout mHeadContainer;
    private RatioImageView mImgView;
    private NewFriendsAdapter mAdapter;
    private TextView mEmptyView;
    private SweetAlertDialog mProgressDialog;
    /**
     * Uid of the contact being added while the input screen is open. It is written to the saved
     * state so it survives fragment recreation before the result returns.
     */
    private long mFriendUid;
    /**
     * Links onActivityResult to the input screen that is opened from onAddFriend.
     */
    private static final int REQUEST_CODE_ADD_MATCHED_EXTRAS = 4;

    public static NewFriendsFragment newInstance() {
        NewFriendsFragment fragment = new NewFriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NewFriendsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the uid that onSaveInstanceState wrote, keeping the current value as the
        // default.
        if (savedInstanceState != null) {
            mFriendUid = savedInstanceState.getLong("friend_uid", mFriendUid);
        }
        // The presenter must exist before onViewCreated, because initView asks it to load data
        // straight away.
        mPresenter = new NewFriendPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("friend_uid", mFriendUid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view that was attached in onCreate.
        mPresenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.recycler_friend_rec);
        // The header is added before setAdapter, which older ListView versions require.
        addHeadView();
        mAdapter = newAdapter();
        mListView.setAdapter(mAdapter);
        mEmptyView = (TextView) view.findViewById(R.id.tv_emptyView);
        mEmptyView.setText("暂无好友推荐信息");
        // The data comes back asynchronously through renderMatchResult.
        mPresenter.getUserBookMatchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen, or any other request code, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_MATCHED_EXTRAS) {
            String remark = data.getStringExtra("extra_string");
            String msg = data.getStringExtra("extra_string2");
            try {
                // Uses the uid saved in onAddFriend, not anything from the result intent. Failures
                // are shown as a toast instead of being thrown.
                addUserFriendAsync(mFriendUid, remark, msg);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showToast(getActivity(), e);
            }
        }
    }

    private void addUserFriendAsync(long uid, String remark, String msg) throws UnsupportedEncodingException {
        mPresenter.addUserFriend(uid, remark, msg);
    }


    @Override
    public void showLoading(String message) {
        // The dialog is kept so that the success callbacks can turn it into a success message in
        // place of a toast.
        mProgressDialog = AppUtil.showLoading(getActivity(), message);
        mProgressDialog.setCancelable(true);
    }

    @Override
    public void hideLoading() {
        DialogUtil.hideDialog(mProgressDialog);
    }

    @Override
    public void showError(String message) {
        AppUtil.showExceptionMsg(getActivity(), message);
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void renderMatchResult(UserMatchDisplay userMatchDisplay) {
        if (userMatchDisplay != null) {
            // An empty URL clears the header, but the header row itself stays in the list.
            if (!TextUtils.isEmpty(userMatchDisplay.picUrl)) {
                // The views are cleared first because mImgView may still be attached, and adding a
                // view that already has a parent throws.
                mHeadContainer.removeAllViews();
                mHeadContainer.addView(mImgView);
                ImageLoader.load(userMatchDisplay.picUrl, mImgView, R.drawable.banner_holder);
            } else {
                mHeadContainer.removeAllViews();
            }
            // A null or empty category list leaves the current rows as they are.
            if (!Util_collectionKt.isNullOrEmpty(userMatchDisplay.categoryList)) {
                mAdapter.replaceAll(userMatchDisplay.categoryList);
            }
            // The empty view is only set once the adapter has no rows.
            if (mAdapter.getCount() == 0) {
                mListView.setEmptyView(mEmptyView);
            }
        }
    }

    @Override
    public void onAddUserFriendSuccess(long fuid, UserFriend userFriend) {
        try {
            // The row is marked as requested before the type of response is checked.
            mAdapter.changeUserMatchBookToRequested(fuid);
            // A null friend means the request is waiting for the other side to confirm. A non-null
            // friend means the contact was added at once, so it is saved locally and a contact
            // update event is posted.
            if (userFriend == null) {
                // If the loading dialog is still showing, it becomes a success message; otherwise
                // a toast is shown.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    /**等待对方确认*/
                    AppUtil.toSuccess(mProgressDialog, "已发送好友请求，等待对方确认。");
                } else {
                    /**等待对方确认*/
                    AppUtil.showToast(getActivity(), "已发送好友请求，等待对方确认。");
                }
            } else {
                ContactsBiz.saveUserFriend(userFriend);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    AppUtil.toSuccess(mProgressDialog, "添加成功。");
                } else {
                    AppUtil.showToast(getActivity(), "添加成功。");
                }
                EventCenter.ContactEvent.updateUserFriendEvent();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBatchInviteRegisterSuccess() {
        // Marks the rows as invited in a batch, to match the list that was sent from the banner
        // click.
        mAdapter.changeUserMatchBookToBatchInvited();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            AppUtil.toSuccess(mProgressDialog, "发送邀请成功");
        } else {
            AppUtil.showToast(getActivity(), "发送邀请成功");
        }
    }

    @Override
    public void onInviteRegisterSuccess(String tel) {
        // The phone number picks out which row changes to the invited state.
        mAdapter.changeUserMatchBookToInvited(tel);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            AppUtil.toSuccess(mProgressDialog, "发送邀请成功");
        } else {
            AppUtil.showToast(getActivity(), "发送邀请成功");
        }
    }

    public void addHeadView() {
        // This guard keeps the list to a single header.
        if (mListView.getHeaderViewsCount() < 1) {
            mHeadContainer = new LinearLayout(getActivity());
            mHeadContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            mImgView = new RatioImageView(getActivity());
            mImgView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            mImgView.setRatio((float) (1.0 / 6.0));
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mHeadContainer.addView(mImgView);
            // No data object is attached, and the header can be selected.
            mListView.addHeaderView(mHeadContainer, null, true);
            mImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner invites everyone the adapter currently lists for
                    // invitation. An empty list shows an alert instead of the dialog.
                    List<UserAddrBookMatchModel> bookList = mAdapter.getInviteTelList();
                    if (Util_collectionKt.isNullOrEmpty(bookList)) {
                        AppUtil.showAlertMsg(getActivity(), "暂无邀请对象");
                    } else {
                        showBatchInviteInputMsgDialog(bookList);
                    }
                }
            });
        }
    }

    /**
     * create {@link NewFriendsAdapter}
     */
    public NewFriendsAdapter newAdapter() {
        NewFriendsAdapter adapter = new NewFriendsAdapter(getActivity());
        adapter.setNewFriendActionListener(new NewFriendsAdapter.NewFriendActionListener() {
            @Override
            public void onAddFriend(UserAddrBookMatchModel userMatchModel) {
                // The uid is stored before the screen opens because onActivityResult reads it back
                // afterwards.
                mFriendUid = userMatchModel.getFUID();
                // The screen is pre-filled with the contact's name as the remark and "我是" plus the
                // current user's name as the request message.
                IntentUtil.runRequestExtraActivity(NewFriendsFragment.this, REQUEST_CODE_ADD_MATCHED_EXTRAS,
                        "添加好友", "请输入好友备注名和备注信息", userMatchModel.getName(),
                        "我是" + AppDataCache.instance().getUser().getName());
            }

            @Override
            public void onInviteFriend(UserAddrBookMatchModel userMatchModel,boolean inviteOnly) {
                // The inviteOnly flag from the row is passed to the presenter unchanged.
                showInviteInputMsgDialog(userMatchModel.getTel(),inviteOnly);
            }
        });
        return adapter;
    }


    /**
     * create InputAlertDialog
     */
    private InputAlertDialog createInviteInputAlertDialog(boolean isBatch) {
        InputAlertDialog iadDialog = new InputAlertDialog(getActivity());
        // Batch dialogs have a title, while single invites have an empty one.
        iadDialog.setTitleText(isBatch ? "一键邀请" : "");
        iadDialog.setContentText("邀请语");
        // The default invitation text is "我是" followed by the user's name.
        iadDialog.setEditContentText("我是" + AppDataCache.instance().getUser().getName());
        iadDialog.setHintText("请输入邀请语");
        iadDialog.setConfirmText("确定").setCancelText("取消");
        iadDialog.setCancelable(true);
        iadDialog.setCanceledOnTouchOutside(true);
        return iadDialog;
    }

    private void showInviteInputMsgDialog(final String tel,final boolean inviteOnly) {
        InputAlertDialog iadDialog = createInviteInputAlertDialog(false);
        iadDialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog inputAlertDialog) {
                String msg = inputAlertDialog.getEditText();
                // An empty message keeps the dialog open and shows a toast. Only a non-empty
                // message closes the dialog and sends the invite.
                if (TextUtils.isEmpty(msg)) {
                    AppUtil.showToast(getActivity(), "请输入邀请语");
                } else {
                    inputAlertDialog.dismiss();
                    mPresenter.inviteToRegister(tel, msg,inviteOnly);
                }
            }
        }).show();

    }

    private void showBatchInviteInputMsgDialog(final List<UserAddrBookMatchModel> telList) {
        InputAlertDialog iadDialog = createInviteInputAlertDialog(true);
        iadDialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog inputAlertDialog) {
                String msg = inputAlertDialog.getEditText();
                if (TextUtils.isEmpty(msg)) {
                    AppUtil.showToast(getActivity(), "请输入邀请语");
                } else {
                    inputAlertDialog.dismiss();
                    // Sends the list that was captured when the banner was clicked, not the
                    // adapter's contents at the moment of confirming.
                    mPresenter.batchInviteToRegister(msg, telList);
                }
            }
        }).show();
    }


}
