/*
 * Shows incoming friend requests and lets the user accept or refuse each one. The list is first
 * filled from the local store, then refreshed from the server. The server response is saved, and
 * the list is reloaded from the store. The highest request ID in the response is then passed to
 * UserBiz.deleteUserFriendRequestAsync. The inner adapter draws each row and handles its two
 * buttons. Accepting asks for a remark name, and refusing asks for a reason. Each choice calls its
 * API behind a loading dialog, then marks the row's status locally and writes it to the store.
 * Page begin and end are tracked with the same page ID.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import rx.Subscription;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.UserFriendReqeust;
import ucux.entity.relation.contact.UserFriend;
import ucux.enums.UesrFriendRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.biz.UserBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.UriHolder;
import ucux.frame.mvp.DefaultSubscriber;

public class NewFriendRequestActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView tvEmptyView;
    ListView mListView;
    NewFriendRequestAdapter mAdapter;
    /**
     * Alias for this, so the anonymous and inner classes can reach the activity without qualifying
     * it.
     */
    NewFriendRequestActivity mActivity = this;

    public static final Intent newIntent() {
        return UriBiz.genUxIntent(UriHolder.INSTANCE.getFriendRequestUri());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup goes to screenLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_moretext);
            applyThemeColorStatusBar();

            initViews();
            initDatas();

            SessionBiz.instance().clearFriendRequestSessionUR();
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }


    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with trackBeginPage in onCreate; both must use the same getPageId value.
        MtaManager.trackEndPage(this, getPageId());
    }

    public String getPageId() {
        return "2011";
    }

    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        TextView tvHeadRight = (TextView) findViewById(R.id.navMore);
        tvHeadRight.setText("添加好友");
        tvHeadRight.setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("新好友");
        mListView = (ListView) findViewById(R.id.listView);
        tvEmptyView = (TextView) findViewById(R.id.empty_view);
        mListView.setEmptyView(tvEmptyView);
        mListView.setOnItemClickListener(this);
    }

    private void initDatas() {
        // Stored requests are shown at once, so the screen has content before the network reply
        // arrives.
        mAdapter = new NewFriendRequestAdapter(UserBiz.INSTANCE.queryUserFriendRequestsDB());
        mListView.setAdapter(mAdapter);
        initDataAsync();
    }

    private void initDataAsync() {
        final Subscription subs = UserApi.getUserFriendRequestApi()
                .compose(new ApiScheduler<List<UserFriendReqeust>>())
                .subscribe(new DefaultSubscriber<List<UserFriendReqeust>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tvEmptyView.setText("获取失败：" + ExceptionUtil.getMessage(e));

                    }

                    @Override
                    public void onNext(List<UserFriendReqeust> userFriendReqeusts) {
                        super.onNext(userFriendReqeusts);
                        tvEmptyView.setText("还没有任何好友请求信息.");

                        // The adapter is refilled from the store rather than from the response, so
                        // it shows whatever the store holds after saving.
                        UserBiz.INSTANCE.saveUserFriendRequestDB(userFriendReqeusts);
                        mAdapter.setDatas(UserBiz.INSTANCE.queryUserFriendRequestsDB());

                        // Guards getMaxSeqId, whose Collections.max throws NoSuchElementException
                        // on an empty list; null and empty responses skip the call.
                        if (!Util_collectionKt.isNullOrEmpty(userFriendReqeusts))
                            UserBiz.INSTANCE.deleteUserFriendRequestAsync(getMaxSeqId(userFriendReqeusts));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        tvEmptyView.setText("正在获取请求信息...");
                    }
                });
        addSubscription(subs);
    }

    /**
     * Returns the largest ReqID. A single element is returned directly. Otherwise Collections.max
     * uses a comparator on ReqID; for example, IDs 5, 12 and 9 give 12. Pairs whose comparison
     * throws count as equal.
     */
    private long getMaxSeqId(List<UserFriendReqeust> Elements) {
        if (Elements.size() == 1) {
            return Elements.get(0).getReqID();
        }
        UserFriendReqeust max = Collections.max(Elements, new Comparator<UserFriendReqeust>() {
            @Override
            public int compare(UserFriendReqeust lhs, UserFriendReqeust rhs) {
                int r = 0;
                try {
                    if (lhs.getReqID() > rhs.getReqID()) r = 1;
                    else if (lhs.getReqID() == rhs.getReqID()) r = 0;
                    else r = -1;
                } catch (Exception e) {
                }
                return r;
            }
        });
        return max.getReqID();
    }

    /**
     * The back arrow closes the screen, and the right header text opens the add-friend screen.
     */
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack)
                finish();
            else if (vid == R.id.navMore)
                IntentUtil.runAddFriendActy(this);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Removes header views from the ListView position, as in the search fragment, so only
            // real request rows are opened.
            int adapterPosition = position - mListView.getHeaderViewsCount();
            if (adapterPosition >= 0 && adapterPosition <= mAdapter.getCount() - 1) {
                UserFriendReqeust request = (UserFriendReqeust) mAdapter.getItem(adapterPosition);
                // Opens the requesting user's details by the request's FUID.
                ContactDetailMgr.runUserDetailActy(this, request.getFUID());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Holds the request rows and acts as the click listener for every row's two buttons. setDatas
     * turns a null list into an empty one, so getCount stays usable after a refresh.
     */
    private class NewFriendRequestAdapter extends BaseAdapter implements View.OnClickListener {
        List<UserFriendReqeust> userFriends;

        public NewFriendRequestAdapter(List<UserFriendReqeust> userFriends) {
            this.userFriends = userFriends;
        }

        public void setDatas(List<UserFriendReqeust> userFriends) {
            this.userFriends = (userFriends == null) ? new ArrayList<UserFriendReqeust>() : userFriends;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return userFriends.size();
        }

        /**
         * Empties the current list in place and redraws the rows.
         */
        public void clear() {
            userFriends.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return userFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated once and reused; the holder stays attached through the view
                // tag.
                convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_img_2text_2btn, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // bindValue also tags both buttons with this position, which onClick reads to know the
            // row.
            holder.bindValue(userFriends.get(position), position);
            return convertView;
        }


        /**
         * The button's tag holds the row position set in bindValue. For example, the agree button
         * on row 2 is tagged 2 and calls agree(2).
         */
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.btn_left)
                    agree((Integer) v.getTag());
                else if (v.getId() == R.id.btn_right)
                    reject((Integer) v.getTag());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        private void agree(final int position) {
            // The request is read when the dialog opens, so the ReqID sent is the one for the row
            // that was tapped.
            final UserFriendReqeust uFriend = userFriends.get(position);
            final InputAlertDialog dialog = new InputAlertDialog(mActivity);
            dialog.setContentText("设置备注名");
            dialog.setHintText("设置好友备注名称.");
            dialog.setConfirmText("确定")
                    .setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                        @Override
                        public void onClick(InputAlertDialog dialog) {
                            dialog.dismiss();
                            // The text typed in the dialog is sent as the new friend's remark
                            // name.
                            agreeAsync(position, uFriend.getReqID(), dialog.getEditText());
                        }
                    });
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        private void agreeAsync(final int position, long reqId, String remark) {
            try {
                final Subscription subs = UserApi.confirmUserFriendRequestApi(reqId, remark)
                        .compose(new ApiScheduler<UserFriend>())
                        .subscribe(new DefaultSubscriber<UserFriend>() {
                            // Assigned in onStart, which runs before onNext or onError, so those
                            // callbacks can close or reuse the loading dialog.
                            SweetAlertDialog dialog;

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                AppUtil.toError(dialog, e);
                            }

                            @Override
                            public void onNext(UserFriend userFriend) {
                                super.onNext(userFriend);
                                dialog.dismiss();
                                // A null result only closes the loading dialog; nothing is saved
                                // and the row keeps its buttons.
                                if (userFriend != null) {

                                    // The returned friend is stored first; then the row at the
                                    // same position is marked Agree and redrawn, so its buttons
                                    // are replaced by the status label.
                                    ContactsBiz.saveUserFriend(userFriend);
                                    UserFriendReqeust uFriend = userFriends.get(position);
                                    uFriend.setStatus(UserRequestStatus.Agree.getValue());
                                    userFriends.set(position, uFriend);
                                    notifyDataSetChanged();

                                    // Persists the new status, so the next load from the store
                                    // keeps the row as accepted. It then raises the contact event
                                    // so listeners can refresh friend data.
                                    UserBiz.INSTANCE.updateUserFriendRequestDB(uFriend);
                                    EventCenter.ContactEvent.updateUserFriendEvent();
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog = AppUtil.showLoading(mActivity, "正在同意好友请求...");
                            }
                        });
                addSubscription(subs);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }

        private void reject(final int position) {
            final UserFriendReqeust uFriend = userFriends.get(position);
            final InputAlertDialog dialog = new InputAlertDialog(mActivity);
            dialog.setContentText("拒绝理由");
            // An empty hint leaves the reason field unprompted; the typed text is sent as the
            // reason.
            dialog.setHintText("");
            dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    dialog.dismiss();
                    rejectAsync(position, uFriend.getReqID(), dialog.getEditText());
                }
            });
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        private void rejectAsync(final int position, long reqId, String remark) {
            try {
                final Subscription subs = UserApi.rejectUserFriendRequestApi(reqId, remark)
                        .compose(new ApiScheduler<Object>())
                        .subscribe(new DefaultSubscriber<Object>() {
                            SweetAlertDialog dialog;

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                AppUtil.toError(dialog, "拒绝失败,原因：" + ExceptionUtil.getMessage(e));
                            }

                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                dialog.dismiss();
                                AppUtil.showTostMsg(mActivity, "已拒绝该请求。");

                                UserFriendReqeust uFriend = userFriends.get(position);
                                uFriend.setStatus(UserRequestStatus.Reject.getValue());
                                userFriends.set(position, uFriend);
                                notifyDataSetChanged();

                                // The refused row is written with insertOrReplace, while the
                                // accept path uses updateUserFriendRequestDB.
                                UserBiz.INSTANCE.insertOrReplaceUserFriendRequestDB(uFriend);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                            }
                        });
                addSubscription(subs);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(mActivity, e);
            }
        }


        /**
         * Caches one row's views. bindViews runs once per inflated row, and bindValue runs on
         * every reuse.
         */
        private class ViewHolder {
            public RoundImageView headImage;
            public TextView name;
            public TextView remark;
            public TextView btnLeft;
            public TextView btnRight;
            public TextView tvStatus;

            public void bindViews(View view) {
                headImage = (RoundImageView) view.findViewById(R.id.head_img);
                name = (TextView) view.findViewById(R.id.tv_name);
                remark = (TextView) view.findViewById(R.id.tv_remark);
                btnLeft = (TextView) view.findViewById(R.id.btn_left);
                btnRight = (TextView) view.findViewById(R.id.btn_right);
                tvStatus = (TextView) view.findViewById(R.id.tv_status);

                // Both buttons share the adapter as their listener, and the row is told apart by
                // the tag set in bindValue.
                btnLeft.setOnClickListener(mAdapter);
                btnRight.setOnClickListener(mAdapter);
            }

            public void bindValue(UserFriendReqeust userFriend, int position) {
                ImageLoader.loadProfile(userFriend.getPic(), headImage);

                name.setText(userFriend.getTitle());
                remark.setText(userFriend.getMsg());

                btnLeft.setTag(position);
                btnRight.setTag(position);
                // Only requests of the Apply scene get action buttons; every other scene hides the
                // label and both buttons. Within Apply, Normal shows the buttons, and Agree or
                // Reject shows a status label instead.
                if (userFriend.getScene() == UesrFriendRequestScene.Apply.getValue())
                    if (userFriend.getStatus() == UserRequestStatus.Normal.getValue()) {
                        tvStatus.setVisibility(View.GONE);
                        btnLeft.setVisibility(View.VISIBLE);
                        btnRight.setVisibility(View.VISIBLE);
                    } else if (userFriend.getStatus() == UserRequestStatus.Agree.getValue()) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已同意");
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                    } else if (userFriend.getStatus() == UserRequestStatus.Reject.getValue()) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已拒绝");
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                    } else {
                        // An unknown status clears the label text but leaves its visibility as it
                        // was, so a reused row keeps whatever visibility its last binding set.
                        tvStatus.setText("");
                        btnLeft.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                    }
                else {
                    tvStatus.setVisibility(View.GONE);
                    btnLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }

            }

        }
    }


}
