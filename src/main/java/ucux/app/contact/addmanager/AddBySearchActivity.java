/*
 * Lets the user look up one account by account code or phone number, then either open that user's
 * detail screen or hand a name and phone pair back to the caller as the activity result. initViews
 * reads the title, mode and prefill extras and attaches a one-row adapter to the list inherited
 * from SearchListActivity. onSearchClick checks the network and the input, then subscribes to
 * UserApi.getUserByKeyword. onStart shows a loading dialog, and onNext or onError later dismisses
 * it or reuses it. The type field, set once in initViews, chooses between the friend flow and the
 * return-to-caller flow in both onItemClick and onNext.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.SearchListActivity;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserBook;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.config.AppConfig;

/**
 * 输入账号或手机号查询用户
 */
public class AddBySearchActivity extends SearchListActivity implements AdapterView.OnItemClickListener{

    /**
     * Mode value: a found user opens the contact detail screen, and an unknown phone number leads
     * to an invite-to-register prompt.
     */
    public static final int TYPE_ADD_FRIEND = 1;//添加好友
    /**
     * Default mode: a tapped user or an invited number is returned to the caller through
     * setResult, and the activity finishes.
     */
    public static final int TYPE_GET_USER = 2;//获取用户
    /**
     * Self reference used inside anonymous subscribers and listeners, where this would refer to
     * the inner object.
     */
    AddBySearchActivity mActivity = this;
    TempAdapter adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Failures during the base class setup are reported through screenLoadError instead of
        // propagating out of onCreate.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(mActivity, e);
        }
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("extra_title");
        // A missing extra falls back to TYPE_GET_USER, so callers must pass TYPE_ADD_FRIEND
        // explicitly to get the friend flow.
        type = getIntent().getIntExtra("extra_type", TYPE_GET_USER);
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setText("搜索");
        } else {
            mTvTitle.setText(title);
        }

        // Optional prefilled keyword; the cursor is moved to its end so the user can keep typing
        // after it.
        String extra = getIntent().getStringExtra("EXTRA_EXTRA");
        if (!TextUtils.isEmpty(extra)) {
            mSearchView.setText(extra);
            mSearchView.getEditText().setSelection(extra.length());
        }

        mSearchView.setHint(String.format("请输入%s/手机号进行搜索", AppConfig.APP_USER_CODE));
        adapter = new TempAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift list positions, so only clicks on the adapter's own rows go on.
            // With at most one result, realPosition must be 0.
            int realPosition = position - mListView.getHeaderViewsCount();
            if (realPosition < 0 || realPosition > adapter.getCount() - 1)//如果为头部或底部添加视图
                return;

            User userBook = (User) adapter.getItem(position);
            if (type == TYPE_ADD_FRIEND) {
                ContactDetailMgr.runUserDetailActy(mActivity, userBook);
            } else {
                // In get-user mode the tapped user's name and phone are packed into a UserBook
                // result and the screen closes.
                inviteUserToGroupBack(userBook.getName(), userBook.getTel());
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(mActivity, ex);
        }
    }

    @Override
    public void onSearchClick() {
        // The request is skipped entirely while offline, so no loading dialog appears.
        if (!Util_deviceKt.isNetworkConnected(this)) {
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }

        // Whitespace-only input trims to an empty string and is rejected before any request is
        // made.
        final String keyWord = mSearchView.getText().toString().trim();
        if (keyWord.isEmpty()){
            AppUtil.showTostMsg(mActivity, "请输入查询内容");
            return;
        }

        UserApi.
                getUserByKeyword(keyWord)
                .compose(new ApiScheduler<User>())
                .subscribe(new DefaultSubscriber<User>() {
                    // Created in onStart and shared by onNext and onError. They either dismiss it,
                    // turn it into an invite prompt, or show the error in it.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        // The empty view is restored here because onStart detached it to hide the
                        // message while loading.
                        mListView.setEmptyView(mEmptyView);
                        mEmptyView.setText("未查找到用户信息");
                        mLoading.setVisibility(View.GONE);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(User user) {
                        try {
                            // The data is replaced first, so a null result clears any earlier row
                            // and the empty view with the not-found text shows.
                            adapter.changeData(user);
                            mListView.setEmptyView(mEmptyView);
                            mEmptyView.setText("小优没有搜索到该用户喔！");
                            mLoading.setVisibility(View.GONE);
                            if (user == null) {
                                // Example: the keyword "abc" with no match just dismisses the
                                // dialog, while a well-formed phone number with no match turns the
                                // loading dialog into an invite prompt for the current mode.
                                if (InputChecker.isValidTelNumber(keyWord)){//未找到用户但输入的是手机号，提示邀请

                                    if (type == TYPE_ADD_FRIEND) {
                                        inviteUserToFriend(dialog, keyWord);
                                    } else {
                                        inviteUserToGroup(dialog, keyWord);
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                // In get-user mode the found user only appears as a list row, and
                                // the caller gets an answer when that row is tapped.
                                dialog.dismiss();
                                if (type == TYPE_ADD_FRIEND) {
                                    ContactDetailMgr.runUserDetailActy(mActivity, user);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while updating the views still closes the loading
                            // dialog, so it does not stay on screen.
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在查找联系人...");
                        mLoading.setVisibility(View.VISIBLE);
                        // Detaching the empty view keeps the not-found text hidden while the
                        // loading indicator shows.
                        mListView.setEmptyView(null);
                    }
                });
    }

    /**
     * Turns the existing loading dialog into a warning with invite and cancel buttons. Confirming
     * returns the phone number as both name and tel, because no account name is known.
     */
    private void inviteUserToGroup(final SweetAlertDialog dialog,final String phoNumber) {
        dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("未查到此用户，是否直接邀请？");
        dialog.setConfirmText("邀请").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                //输出当前输入者
                inviteUserToGroupBack(phoNumber, phoNumber);
            }
        }).setCancelText("取消").setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Serializes the pair as JSON into extra_data with RESULT_OK and finishes, so the caller reads
     * that extra as a UserBook JSON string.
     */
    private void inviteUserToGroupBack(String name, String tel) {
        UserBook book = new UserBook();
        book.setTel(tel);
        book.setName(name);

        Intent it = new Intent();
        it.putExtra("extra_data", FastJsonKt.toJson(book));
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Converts the dialog the same way as inviteUserToGroup, but confirming starts
     * InviteToRegistHelper for the number instead of returning a result, and the activity stays
     * open.
     */
    private void inviteUserToFriend(final SweetAlertDialog sDialog, final String phoNumber) {
        sDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        sDialog.setContentText("未查到此用户，是否邀请并添加为好友");
        sDialog.setConfirmText("邀请注册").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sDialog.dismiss();
                new InviteToRegistHelper(mActivity, phoNumber, false).invite();
            }
        }).setCancelText("取消").setCancelable(true);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();
    }

    /**
     * Holds at most one user, because changeData clears the list before adding the single search
     * result.
     */
    private class TempAdapter extends BaseAdapter {

        List<User> users = new ArrayList<>();

        /**
         * A null user leaves the list empty, which lets the activity's empty view show.
         */
        public void changeData(User user) {
            users.clear();
            if (user != null) {
                users.add(user);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the list never holds stable entities.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given. The arrow is hidden because tapping the
            // row itself is the action.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_img_2text_arrow, null);
            }

            ImageView headImg = (ImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            arrow.setVisibility(View.GONE);

            User user = users.get(position);
            ImageLoader.loadProfile(user.getPic(), headImg);
            tv_name.setText(user.getName());
            // The remark line is shown only when the user has a non-empty remark name.
            if (TextUtils.isEmpty(user.getRemarkName())) {
                tv_remark.setVisibility(View.GONE);
            } else {
                tv_remark.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

}
