/*
 * Shows one user request handed over in the launching intent and lets the user agree to or reject
 * it. onCreate reads the request, then initTopUiValue uses the request's scene to decide what its
 * BID refers to (a user, group, group PM session or room) and loads that entity asynchronously.
 * Each loader ends in setTopSuccess or setTopFailed, which fill the header. initOtherViews chooses
 * between the agree/reject buttons and a status line, and it runs again whenever an
 * UPDATE_USER_REQUEST event reloads the request from local storage. topType remembers which entity
 * was chosen, so a click on the header opens the matching detail screen.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms.view.RoundImageView;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.app.biz.UserBiz;
import ucux.app.circle.RoomDetailActivity;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.addmanager.GroupRequestHelper;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;
import ucux.entity.session.blog.Room;
import ucux.entity.session.pm.PMSessionResult;
import ucux.enums.UserRequestScene;
import ucux.enums.UserRequestStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.db.DaoMaster;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.DateFormater;

public class GroupNotifyItemDetialActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private static final String TAG = "GroupNotifyActivity";
    /**
     * These constants are the values topType can take; its initial 0 means no scene matched, and
     * in that case a header click does nothing.
     */
    private static final int TOP_TYPE_USER = 1;
    private static final int TOP_TYPE_GROUP = 2;
    private static final int TOP_TYPE_GRPPM = 3;
    private static final int TOP_TYPE_ROOM = 4;
    /**
     * mUser, mGroups, mRoom and mPmSession stay null until their load succeeds, and initTopUiValue
     * starts at most one load, so at most one of them is ever filled.
     */
    User mUser;
    Groups mGroups;
    Room mRoom;
    PMSessionResult mPmSession;
    RoundImageView headImg;
    TextView tvName, tvDesc, tvInviteDesc, tvTime, tvStatus, tvAgree, tvReject;
    LinearLayout btnLayout;
    UserRequest mUserRequest;
    private int topType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits inside one try, so a failure at any step shows the screen load error
        // instead of crashing. The request must be read and the views found before the two init
        // methods run, because both use mUserRequest and the view fields.
        try {
            super.onCreate(savedInstanceState);
            // If the extra is missing, mUserRequest is null, and the first dereference in
            // initTopUiValue throws into the catch below.
            this.mUserRequest = (UserRequest) getIntent().getSerializableExtra("extra_data");
            setContentView(R.layout.activity_group_join_invite);
            applyThemeColorStatusBar();
            findViews();
            initTopUiValue();
            initOtherViews();
            // Registration comes last, so updateListData can only fire once the views and the
            // request are in place.
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "GroupNotifyActivity->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("加群邀请");
        findViewById(R.id.rl_head_attr).setOnClickListener(this);
        this.headImg = (RoundImageView) findViewById(com.coinsight.xyq.R.id.head_img);
        this.tvName = (TextView) findViewById(R.id.tv_group_name);
        this.tvDesc = (TextView) findViewById(R.id.tv_desc);
        this.tvInviteDesc = (TextView) findViewById(R.id.tv_ivite_desc);
        this.tvTime = (TextView) findViewById(R.id.tv_time);
        this.tvStatus = (TextView) findViewById(R.id.tv_status);
        this.tvAgree = (TextView) findViewById(R.id.tv_agree);
        this.tvReject = (TextView) findViewById(R.id.tv_reject);
        this.tvAgree.setOnClickListener(this);
        this.tvReject.setOnClickListener(this);
        this.btnLayout = (LinearLayout) findViewById(R.id.lot_btn);
    }

    private void initOtherViews() {
        // Only the four actionable scenes get buttons or a status line; every other scene is a
        // plain notice and hides both.
        UserRequestScene uScene = this.mUserRequest.getRequestScene();
        if (uScene != UserRequestScene.JoinGroupInvite &&
                uScene != UserRequestScene.JoinGroupRequest &&
                uScene != UserRequestScene.ApplyGrpPMS &&
                uScene != UserRequestScene.ApplyRoomFollow) {
            this.btnLayout.setVisibility(View.GONE);
            this.tvStatus.setVisibility(View.GONE);
        } else {
            // Normal means nothing has been decided yet, so the buttons show. For example,
            // JoinGroupRequest with status Agree hides the buttons and shows the agreed text, and
            // any other non-Normal status shows the rejected text.
            if (this.mUserRequest.getRequestStatus() == UserRequestStatus.Normal) {
                this.btnLayout.setVisibility(View.VISIBLE);
                this.tvStatus.setVisibility(View.GONE);
            } else {
                this.btnLayout.setVisibility(View.GONE);
                this.tvStatus.setVisibility(View.VISIBLE);
                if (this.mUserRequest.getRequestStatus() == UserRequestStatus.Agree) {// 同意
                    tvStatus.setText("已同意该请求");
                } else {
                    tvStatus.setText("已拒绝该请求");
                }
            }
        }
    }

    private void initTopUiValue() {
        final UserRequestScene uScene = this.mUserRequest.getRequestScene();

        // The branches are checked in order, and RejectGroupInvite appears in both the first and
        // the second condition, so the first one wins and it is treated as a user request. A scene
        // matched by none of the branches loads no header and leaves topType at 0.
        if (uScene == UserRequestScene.JoinGroupNotify ||
                uScene == UserRequestScene.RejectGroupInvite ||
                uScene == UserRequestScene.JoinGroupRequest ||
                uScene == UserRequestScene.ApplyGrpPMS ||
                uScene == UserRequestScene.ApplyRoomFollow) {
            // BID is read the same way in every branch; only the scene decides whether it is a
            // user id, group id, PM session id or room id.
            long uid = this.mUserRequest.getBID();
            topType = TOP_TYPE_USER;
            getUserAsync(uid);
        } else if (uScene == UserRequestScene.JoinGroupInvite ||
                uScene == UserRequestScene.RejectGroupInvite ||
                uScene == UserRequestScene.RejectGroupRequest ||
                uScene == UserRequestScene.ApproveGroupRequest) {
            long gid = this.mUserRequest.getBID();
            topType = TOP_TYPE_GROUP;
            getGroupAsync(gid);
        } else if (uScene == UserRequestScene.RejectGrpPMSApply ||
                uScene == UserRequestScene.ApproveGrpPMSApply) {
            long pmsid = this.mUserRequest.getBID();
            topType = TOP_TYPE_GRPPM;
            getPMGroupAsync(pmsid);
        } else if (uScene == UserRequestScene.RejectRoomFollowApply ||
                uScene == UserRequestScene.ApproveRoomFollowApply) {
            long roomId = this.mUserRequest.getBID();
            topType = TOP_TYPE_ROOM;
            getRoomAsync(roomId);
        }
        // Message and time are filled in whatever the scene, before any async header load has
        // finished.
        this.tvInviteDesc.setText(this.mUserRequest.getMsg());
        this.tvTime.setText(DateFormater.toFriendlyString(this.mUserRequest.getDate()));
    }

    private void getPMGroupAsync(final long pmsid) {
        // The requestNet flag is ignored. An exception while filling the header, for example from
        // a null result, falls back to the failed header with the group chat placeholder.
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                try {
                    mPmSession = isSuccess;
                    setTopSuccess(R.drawable.skin_contact_groupchat, mPmSession.getPic(), mPmSession.getName(), mPmSession.getDesc());
                } catch (Exception e) {
                    setTopFailed(R.drawable.skin_contact_groupchat);
                }
            }

            @Override
            public void onResultError(Exception msg) {
                setTopFailed(R.drawable.skin_contact_groupchat);
            }

            @Override
            public void onError(Throwable msg) {
                setTopFailed(R.drawable.skin_contact_groupchat);
            }
        });
    }

    private void getUserAsync(long uid) {
        // onError and onNext call the DefaultSubscriber versions first, then fill the header with
        // the avatar placeholder as the fallback image.
        UserApi.getUserInfoAsync(uid)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setTopFailed(R.drawable.skin_ph_avatar);
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        mUser = user;
                        setTopSuccess(R.drawable.skin_ph_avatar, mUser.getPic(), mUser.getName(), mUser.getDesc());
                    }
                });
    }

    private void getGroupAsync(final long gid) {
        // Unlike the user loader, onError here does not call super.
        SnsApi.getGroupInfo(gid)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Groups>() {
                    @Override
                    public void onError(Throwable e) {
                        setTopFailed(R.drawable.placeholder_group);
                    }

                    @Override
                    public void onNext(Groups groups) {
                        // A null group leaves the header as the layout first drew it, and
                        // setTopFailed is not called.
                        if (groups != null) {
                            try {
                                mGroups = groups;
                                setTopSuccess(R.drawable.placeholder_group, mGroups.getPic(), mGroups.getName(), mGroups.getDesc());
                                // The fetched group is also written to the local group DAO. If
                                // that write throws, the header that was just filled is
                                // overwritten by setTopFailed.
                                DaoMaster.INSTANCE.getGroupDao().update(mGroups);
                            } catch (Exception e) {
                                setTopFailed(R.drawable.placeholder_group);
                            }
                        }
                    }
                });
    }

    private void getRoomAsync(long roomId) {
        FBlogApi.getRoomAsync(roomId)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Room>() {
                    @Override
                    public void onError(Throwable e) {
                        // The stack trace is printed before falling back to the room placeholder.
                        e.printStackTrace();
                        setTopFailed(R.drawable.placeholder_room);
                    }

                    @Override
                    public void onNext(Room room) {
                        try {
                            mRoom = room;
                            setTopSuccess(R.drawable.placeholder_room, mRoom.getPic(), mRoom.getName(), mRoom.getDesc());
                        } catch (Exception e) {
                            setTopFailed(R.drawable.placeholder_room);
                        }
                    }
                });
    }

    /**
     * defId is passed to the image loader as the placeholder for the picture. The description row
     * is hidden when des is null or empty, so a missing description leaves no blank line.
     */
    private void setTopSuccess(int defId, String pic, String name, String des) {
        ImageLoader.load(pic, headImg, defId);
        tvName.setText(name);
        if (TextUtils.isEmpty(des)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(des);
        }
    }

    /**
     * With no entity loaded, the request's own title stands in for the name. Any exception here is
     * swallowed, so a failed load never ends the screen.
     */
    private void setTopFailed(int defId) {
        try {
            headImg.setImageResource(defId);
            tvName.setText(this.mUserRequest.getTitle());
            tvDesc.setText("");
            tvDesc.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.rl_head_attr) {
                onTopAttrClick();
            } else if (vid == R.id.tv_agree) {
                // Agreeing is handed to GroupRequestHelper. The listener gives it mGroups (null
                // unless a group header loaded) and stores any group it sends back. inCodeBack
                // ignores the code, and the same agree-group-invite event code is returned for
                // every scene.
                GroupRequestHelper.onUserRequestAgreeClick(this, mUserRequest, new GroupRequestHelper.IGroupRequestListener() {
                    @Override
                    public Groups getGroups() {
                        return mGroups;
                    }

                    @Override
                    public void inCodeBack(String inCode) {
                    }

                    @Override
                    public int getEventCode() {
                        return GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE;
                    }

                    @Override
                    public void getGroupBack(Groups gouGroups) {
                        mGroups = gouGroups;
                    }
                });
            } else if (vid == R.id.tv_reject) {
                // Rejecting passes only the request. The status refresh arrives later through the
                // UPDATE_USER_REQUEST event.
                GroupRequestHelper.rejectRequest(v.getContext(), mUserRequest);
            }
        } catch (Exception ex) {
            // Exceptions from any click path, including a null entity in onTopAttrClick, end here
            // and are shown as a message.
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * The int code is ignored. Every event re-reads this request by ReqID from local storage.
     */
    @Subscriber(tag = "UPDATE_USER_REQUEST")
    private void updateListData(int code) {
        try {
            // Only the button and status area is refreshed; the header is not loaded again. A
            // missing local record keeps the current request and view.
            UserRequest userRequest = UserBiz.getUserRequestLocal(this.mUserRequest.getReqID());
            if (userRequest != null) {
                this.mUserRequest = userRequest;
                initOtherViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entity passed on is whatever has loaded so far and may be null. In the GRPPM branch, a
     * null mPmSession throws, and onClick's catch reports it.
     */
    private void onTopAttrClick() {
        if (topType == TOP_TYPE_USER) {
            ContactDetailMgr.runUserDetailActy(this, mUser);
        } else if (topType == TOP_TYPE_GROUP) {
            ContactDetailMgr.runGroupUnknowDetailActy(this, mGroups);
        } else if (topType == TOP_TYPE_GRPPM) {
            startActivity(GroupNumberSettingDetail.newIntentByPmsid(this, mPmSession.getPMSID()));
        } else if (topType == TOP_TYPE_ROOM) {
            startActivity(RoomDetailActivity.newIntent(this, mRoom));
        }
    }
}
