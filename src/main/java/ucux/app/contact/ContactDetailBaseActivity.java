/*
 * Shows the detail screen for one contact, who may be a friend, a group member or any other user,
 * based on the DetailModel read from the "extra_data" extra. onCreate reads the extras, inflates
 * and binds the views, then initByScence picks a scene. Each scene renders locally cached data
 * first when it exists, then refreshes it through an API call whose result is saved locally and
 * rendered again. The fields member, user, userFriend and scanBean are shared state: network
 * callbacks and the scene switches (changeToUserFriendScence, changeToUserScence) rewrite them,
 * and click handlers read whichever one matches scanBean.scanType. Action buttons carry
 * STATUS_BUTTON_* codes in their tags, which onBtnClick dispatches on. Edit, remark and add-friend
 * screens report back through onActivityResult, keyed by request code.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.StringUtil;
import ms.view.CircleImageView;
import ms.view.RoundImageView;
import ms.view.alert.ActionSheet;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.PMBiz;
import ucux.app.circle.CircleListAdapter;
import ucux.app.circle.CircleListDetailActivity;
import ucux.app.circle.OnRefreshHolderListener;
import ucux.app.circle.RoomDetailActivity;
import ucux.app.contact.addmanager.InviteToRegistHelper;
import ucux.app.contact.detail.DetailModel;
import ucux.app.contact.detail.DetailType;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.InfoHolder;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.VCardContent;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.TopicWithRoom;
import ucux.entity.session.blog.UserFollowRoomWithTopic;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.biz.UserBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.SkinRes;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.ICircleListView;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;

public class ContactDetailBaseActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Kept so the many anonymous callbacks below can reach the activity; inside them a bare this
     * would refer to the anonymous class.
     */
    protected ContactDetailBaseActivity mActivity = this;


    protected RelativeLayout titleLayout;

    protected CircleImageView headImg;
    protected TextView nameText;


    protected TextView uxCodeText;
    protected TextView rightBtn, leftBtn;
    protected FrameLayout layoutLeftContainer, layoutRightContainer;

    protected LinearLayout layoutLeft, layoutRight, layoutBtnContainer;

    protected ImageView imgLeft, imgRight;

    protected View mDivider;
    /*使用标记：详情编辑*/
    protected static final int REQUEST_CODE_MODIFY_MEMBER_DETAIL = 52;


    /**
     * Which of member, user and userFriend is filled depends on the scene. sendPm, callPhone and
     * inviteToRegist choose one by scanType and call it directly, so the record for the current
     * scanType must be loaded before they run.
     */
    private Member member;
    private User user;
    UserFriend userFriend;


    protected RelativeLayout ewmLayout;

    protected RelativeLayout modifyLayout;

    protected LinearLayout circleRoomLayout;

    protected LinearLayout circleRoomContainerLayout;

    protected ImageButton moreBtn;

    protected TextView circleCntText;

    protected TextView htText;

    protected LinearLayout circleExtLayout, topicContainerLayout;

    View viewBottomDivider;


    // 检测是否初始化成功
    boolean isInitialed = false;

    /**
     * Read from the intent in initExtras. changeToUserFriendScence and changeToUserScence rewrite
     * its FID, UID, scanType and UserName, so later reads follow the current scene rather than the
     * launch values.
     */
    protected DetailModel scanBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is required: initExtras must fill scanBean before initByScence reads it, and
        // findViews must bind views before any setter writes to them. Any exception goes to
        // screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            initExtras();
            setContentView(R.layout.activity_contact_detail);
            findViews();
            initByScence();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
    }

    /**
     * The masked value shown instead of a real number. setTelUiValue compares against it so the
     * mask is not relabelled as unverified.
     */
    private final static String TEL_PLACEHOLDER = "***********";

    private void initExtras() {
        scanBean = (DetailModel) getIntent().getSerializableExtra("extra_data");
    }

    protected void initByScence() {
        // Only USERFRIEND and MEMEBER have their own paths; every other scanType (USER,
        // UserEntity, FBlog, PM and so on) goes through setUserScence.
        if (scanBean.scanType == DetailType.USERFRIEND) {
            setUserFriendScence();
        } else if (scanBean.scanType == DetailType.MEMEBER) {
            setMemberScence();
        } else {
            setUserScence();
        }
        // The followed rooms and latest topics are loaded for any scene, but only for a registered
        // user (positive UID).
        if (scanBean.UID > 0) {
            getUserFollowValue(scanBean.UID);
        }
    }

    /**
     * 根据好友ID设置好友界面
     */
    private void setUserFriendScence() {
        // Looks up the cached friend by FID. When found, it renders at once and refreshes silently
        // with a null dialog. Otherwise it shows a blocking loading dialog, because nothing can be
        // displayed until the server answers.
        userFriend = ContactsBiz.getUserFriend(scanBean.FID);
        if (userFriend != null) {
            setUserFriendUiValue(userFriend);
            getUserFriendAsync(null);
        } else {
            SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取好友信息，请稍后...");
            getUserFriendAsync(dialog);
        }
    }

    /**
     * 异步获取好友信息
     *
     * @param dialog 消息框
     */
    private void getUserFriendAsync(final SweetAlertDialog dialog) {
        // The request uses scanBean.UID, not FID, so the model must carry both for a friend scan.
        Subscription subs = UserApi.getUserFriendApi(scanBean.UID)
                .compose(new MSApi.ApiSchedulers<UserFriend>())
                .subscribe(new DefaultSubscriber<UserFriend>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A null dialog means cached data is already on screen, so a failure only
                        // shows a message. With a dialog, the failure turns it into an error with
                        // an exit button that finishes the screen, since there is nothing to show.
                        if (dialog == null) {
                            ucux.frame.util.AppUtil.showExceptionMsg(mActivity, e);
                        } else {
                            AppUtil.toError(dialog, "获取好友信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }, "退出", false);
                        }

                    }

                    @Override
                    public void onNext(UserFriend uFriend) {
                        super.onNext(uFriend);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The result is stored locally before rendering, and the field is replaced
                        // so later click handlers see the fresh record.
                        if (uFriend != null) {
                            ContactsBiz.saveUserFriend(uFriend);
                            userFriend = uFriend;
                            setUserFriendUiValue(userFriend);
                        }
                    }
                });
        addSubscription(subs);
    }

    /**
     * 如果是成员，则获取成员个体信息
     */
    private void setMemberScence() {
        // Looks up the cached member by GID and MID. The loading dialog appears only when nothing
        // is cached; a cached member is shown first and then refreshed quietly.
        member = MemberBiz.getMember(scanBean.GID, scanBean.MID);
        if (member == null) {
            getMemberAsync(true);
        } else {
            setMemeberUiValue(member);
            getMemberAsync(false);
        }
        if (scanBean.UID > 0) {
            // The user record is fetched without a dialog only to decide the phone display.
            // getTelString's group branch reads user.getIsHideTelToStranger, so the callback
            // stores the user and reruns setTelUiValue.
            getUserAsync(false, new Action1<User>() {
                @Override
                public void call(User user) {
                    if (user != null) {
                        try {
                            mActivity.user = user;
                            setTelUiValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 异步获取成员信息
     *
     * @param showDialog 是否显示弹出框
     */
    private void getMemberAsync(final boolean showDialog) {
        // isGetBySearch is passed straight to the API. The dialog field is set in onStart, which
        // runs on subscribe before any item arrives, so onCompleted and onError see it.
        Subscription subs = SnsApi.getMemberAsync(scanBean.GID, scanBean.MID, scanBean.isGetBySearch)
                .compose(new MSApi.ApiSchedulers<Member>())
                .subscribe(new Subscriber<Member>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showDialog) {
                            dialog = AppUtil.showLoading(mActivity, "正在获取成员信息，请稍后...");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In the cached case there is no dialog, so errors are only printed and
                        // the cached member stays on screen.
                        e.printStackTrace();
                        if (dialog != null) {
                            AppUtil.toError(dialog, "获取成员信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }, "退出", false);
                        }
                    }

                    @Override
                    public void onNext(Member result) {
                        // A non-null result is saved locally, replaces the member field and is
                        // rendered again, which also refreshes the phone and buttons.
                        if (result != null) {
                            MemberBiz.saveMember(result);
                            member = result;
                            setMemeberUiValue(member);
                        }
                    }
                });
        addSubscription(subs);
    }


    /**
     * 设置除好友及成员外其他相关页面值
     */
    private void setUserScence() {
        // First checks the local friend store for this UID. If the user is a friend, the screen
        // switches to the friend scene so friend rules apply to the phone, buttons and edit row.
        long uid = scanBean.UID;
        userFriend = ContactsBiz.getUserFriend(uid);
        if (userFriend == null) {
            //如果不是好友状态
            if (scanBean.scanType == DetailType.UserEntity) {
                // UserEntity scans may carry the full User in "EXTRA_EXTRA"; only when that extra
                // is absent is the user fetched with a loading dialog.
                user = (User) getIntent().getSerializableExtra("EXTRA_EXTRA");
                if (user != null) {
                    setUserUiValue(user);
                } else {
                    getUserAsync(true, new Action1<User>() {
                        @Override
                        public void call(User user) {
                            if (user != null) {
                                mActivity.user = user;
                                setUserUiValue(user);
                            } else {
                                // onNext may deliver null; the screen then only shows a "no user
                                // information" toast and stays uninitialised, so clicks stay
                                // ignored.
                                AppUtil.showTostMsg(mActivity, "没有用户相关信息。");
                            }
                        }
                    });
                }
            } else {
                //如果是自己
                if (uid == AppDataCache.instance().getUID()) {
                    // The signed-in user is taken from AppDataCache without a network call.
                    user = AppDataCache.instance().getUser();
                    setUserUiValue(user);
                } else {
                    //获取用户信息
                    getUserAsync(true, new Action1<User>() {
                        @Override
                        public void call(User user) {
                            if (user != null) {
                                mActivity.user = user;
                                setUserUiValue(user);
                            } else {
                                AppUtil.showTostMsg(mActivity, "没有用户相关信息。");
                            }
                        }
                    });
                }

            }
        } else {
            //如果是好友状态
            changeToUserFriendScence(userFriend);
            // The cached friend is shown first, then refreshed with a null dialog so failures do
            // not block the screen.
            getUserFriendAsync(null);
        }
    }

    //设置为好友Scence
    private void changeToUserFriendScence(UserFriend temUserFriend) {
        // Rewrites scanBean so every scanType-based branch (getTelString, sendPm, callPhone,
        // inviteToRegist) takes the friend path. This must happen before setUserFriendUiValue,
        // because that calls setCommonUiValue, which reads scanType.
        userFriend = temUserFriend;
        scanBean.FID = temUserFriend.getFID();
        scanBean.UID = temUserFriend.getFUID();
        scanBean.scanType = DetailType.USERFRIEND;
        scanBean.UserName = temUserFriend.getFName();
        setUserFriendUiValue(temUserFriend);
        this.userFriend = temUserFriend;
    }

    //设置为User Scence
    private void changeToUserScence(User temUser) {
        // Switches to the USER scene. setUserUiValue reaches getTelString, which reads the user
        // field for USER scans, so the only caller, delUserFriendAsync, assigns user before
        // calling this.
        scanBean.UID = temUser.getUID();
        scanBean.scanType = DetailType.USER;
        setUserUiValue(temUser);
        this.user = temUser;
    }

    /**
     * The dialog is decided before subscribing and held in a final local so the subscriber can
     * capture it. onNext passes the result, possibly null, to successCallback, which must handle
     * null itself.
     */
    private void getUserAsync(boolean showDialog, final Action1<User> successCallback) {
        final SweetAlertDialog dialog;
        if (showDialog) {
            dialog = AppUtil.showLoading(mActivity, "正在获取用户信息...");
        } else {
            dialog = null;
        }
        Subscription subs = UserApi.getUserInfoAsync(scanBean.UID)
                .compose(new MSApi.ApiSchedulers<User>())
                .subscribe(new Subscriber<User>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Only the blocking variant offers the exit button; silent calls just
                        // print the error.
                        if (dialog != null) {
                            AppUtil.toError(dialog, "获取用户信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }, "退出", false);
                        }
                    }

                    @Override
                    public void onNext(User user) {
                        successCallback.call(user);
                    }
                });
        addSubscription(subs);
    }

    /**
     * 根据用户ID获取关注圈子
     *
     * @param UID 用户ID
     */
    private void getUserFollowValue(long UID) {
        // Requests the rooms the user follows and their recent topics; the two numeric arguments
        // are passed to FBlogApi as they stand.
        Subscription subs = FBlogApi.getUserFollowRoomsAndTopics(UID, 4, 2)
                .compose(new MSApi.ApiSchedulers<UserFollowRoomWithTopic>())
                .subscribe(
                        new DefaultSubscriber<UserFollowRoomWithTopic>() {

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                try {
                                    // On error only the room row is hidden; the topic area keeps
                                    // whatever it showed before.
                                    setFollowUiValue(null);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(UserFollowRoomWithTopic userFollowRoomWithTopic) {
                                super.onNext(userFollowRoomWithTopic);
                                // A null payload hides both the room row and the topic area.
                                if (userFollowRoomWithTopic == null) {
                                    setFollowUiValue(null);
                                    setLatestTopicUiValue(null);
                                } else {
                                    setFollowUiValue(userFollowRoomWithTopic.UserFollowRooms);
                                    setLatestTopicUiValue(userFollowRoomWithTopic.UserTopics);
                                }
                            }
                        }
                );
        addSubscription(subs);
    }

    private void onMoreTopicClick() {
        // The user id goes in "extra_data" as a long, not as the serialized DetailModel this
        // screen itself receives.
        Intent it = new Intent(this, ContactTopicListActivity.class);
        it.putExtra("extra_data", scanBean.UID);
        startActivity(it);
    }


    /**
     * 设置关注圈子数量
     *
     * @param rooms 圈子集合
     */
    protected void setFollowUiValue(List<Room> rooms) {
        // A null or empty list hides the room row and clears its container. Otherwise one round
        // image per room is added, each loading the room picture with a room placeholder.
        if (rooms == null || rooms.size() == 0) {
            circleRoomLayout.setVisibility(View.GONE);
            circleRoomContainerLayout.removeAllViews();
        } else {
            circleRoomLayout.setVisibility(View.VISIBLE);
            for (Room o : rooms) {
                View view = getRoomView(o);
                circleRoomContainerLayout.addView(view);
                ImageLoader.load(o.getPic(), (ImageView) view, R.drawable.placeholder_room);
            }
        }
    }

    /**
     * 设置最新的话题
     *
     * @param topics 话题集合
     */
    protected void setLatestTopicUiValue(List<? extends ICircleListView> topics) {
        // Clears the container first, then adds at most two topics. For example, 5 topics give
        // min(2, 5) = 2 views and 1 topic gives 1 view.
        topicContainerLayout.removeAllViews();
        if (topics == null || topics.size() == 0) {
            circleExtLayout.setVisibility(View.GONE);
        } else {
            circleExtLayout.setVisibility(View.VISIBLE);
            int maxCnt = Math.min(2, topics.size());
            for (int i = 0; i < maxCnt; i++) {
                final ICircleListView topic = topics.get(i);
                View view = getTopicView(topic);
                topicContainerLayout.addView(view);
            }
        }
    }

    /**
     * 获取圈子View
     *
     * @param room 圈子
     * @return View
     */
    protected View getRoomView(Room room) {
        // Builds a square rounded image whose side is the head_normal dimension. Tapping it opens
        // the circle list when the room is already followed, otherwise the room detail page.
        RoundImageView img = new RoundImageView(this);
        img.setType(1);
        img.setBorderRadius(3);
        // getDimension returns pixels as a float, and the cast truncates. The margins below are
        // raw pixel values, not dp.
        int leng = (int) getResources().getDimension(R.dimen.head_normal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(leng, leng);
        lp.setMargins(15, 15, 15, 15);
        img.setLayoutParams(lp);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //如果已关注
                    if (room.getIsFollowed()) {
                        IntentUtil.runCircleListActy(mActivity, room);
                    } else {
                        //未关注
                        startActivity(RoomDetailActivity.newIntent(mActivity, room));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return img;
    }

    /**
     * 获取话题View
     */
    protected View getTopicView(final ICircleListView topic) {
        // Reuses the circle list item layout and its ViewHolder so a topic looks the same as in
        // the circle list. The refresh listener always rebinds this same topic, whatever data it
        // is given.
        View headerView = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
        final CircleListAdapter.ViewHolder headerHolder = new CircleListAdapter.ViewHolder(new OnRefreshHolderListener() {
            @Override
            public void onRefreshHolder(CircleListAdapter.ViewHolder holder, ICircleListView data) {
                CircleListAdapter.bindValue(holder, topic);
            }
        });
        headerHolder.bindView(headerView);
        headerHolder.contentHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater(), headerView);
        // Hides the favourite, leave and divider parts, and clears the head click listeners so
        // tapping the author opens the topic rather than a profile.
        headerHolder.favCheck.setVisibility(View.GONE);
        headerHolder.leavText.setVisibility(View.GONE);
        headerHolder.dividerView.setVisibility(View.GONE);
        headerHolder.headImage.setOnClickListener(null);
        headerHolder.headName.setOnClickListener(null);
        headerHolder.headName.setTextColor(getResources().getColor(R.color.orange_text));
        CircleListAdapter.bindValue(headerHolder, topic);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The cast assumes a TopicWithRoom. Any other ICircleListView throws
                    // ClassCastException, which the catch shows as a message. A positive PID opens
                    // the comment list; otherwise the topic detail opens.
                    TopicWithRoom item = (TopicWithRoom) topic;
                    if (item.PID > 0) {
                        IntentUtil.runCircleCommentListActivity(v.getContext(), item.RoomID, item.TopicID);
                    } else {
                        Intent it = CircleListDetailActivity.newIntent(v.getContext(), item.RoomID, item.TopicID);
                        startActivity(it);
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(v.getContext(), e);
                }
            }
        });
        return headerView;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish so it replaces the default transition.
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        // Nav bar ids come from ucux.res.R and the rest from the app's R. The back, more, phone,
        // left, right, edit, QR and topic header views all use this activity as their click
        // listener, and onClick tells them apart by id.
        View navBar = findViewById(ucux.res.R.id.navBar);
        headNameText = (TextView) findViewById(ucux.res.R.id.navTitle);
        View topBg = findViewById(R.id.head_bg_img);
        // Applies the skin's top background before making the status bar transparent over the nav
        // bar.
        SkinRes.applyUserTopBgSkinAttr(this, topBg, true);
        applyTransparentStatusBar(navBar, headNameText);
        findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        moreBtn = (ImageButton) findViewById(R.id.navMore);
        moreBtn.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.name_text);
        titleLayout = (RelativeLayout) findViewById(R.id.lot_title);

        uxCodeText = (TextView) findViewById(R.id.uc_code_text);

        telText = (TextView) findViewById(R.id.tel_text);
        phoneLayout = (RelativeLayout) findViewById(R.id.lot_phone);
        phoneLayout.setOnClickListener(this);

        headImg = (CircleImageView) findViewById(R.id.head_image);

        leftBtn = (TextView) findViewById(R.id.left_text);
        rightBtn = (TextView) findViewById(R.id.right_text);
        layoutLeftContainer = (FrameLayout) findViewById(R.id.lot_left_container);
        layoutRightContainer = (FrameLayout) findViewById(R.id.lot_right_container);

        layoutLeft = (LinearLayout) findViewById(R.id.lot_left);
        layoutRight = (LinearLayout) findViewById(R.id.lot_right);
        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);
        layoutBtnContainer = (LinearLayout) findViewById(R.id.lot_btn_container);

        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);

        modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);
        modifyLayout.setOnClickListener(this);
        mDivider = findViewById(R.id.divider_view);
        regionText = (TextView) findViewById(R.id.region_text);
        descText = (TextView) findViewById(R.id.desc_text);

        ewmLayout = (RelativeLayout) findViewById(R.id.ewm_layout);
        ewmLayout.setOnClickListener(this);

        circleCntText = (TextView) findViewById(R.id.header_cirle_text);
        circleRoomLayout = (LinearLayout) findViewById(R.id.lot_circle_room);
        circleRoomContainerLayout = (LinearLayout) findViewById(R.id.circle_container_layout);

        htText = (TextView) findViewById(R.id.header_ht_text);
        htText.setOnClickListener(this);
        circleExtLayout = (LinearLayout) findViewById(R.id.layout_circle_ext);
        topicContainerLayout = (LinearLayout) findViewById(R.id.topic_container_layout);

        viewBottomDivider = findViewById(R.id.bottom_divider_view);
    }

    protected TextView headNameText;

    protected void setHeadName(String name) {
        headNameText.setText(name);
    }

    /**
     * 是否显示详情详情编辑框
     */
    protected void showModifyRemarkView() {
        // In a group context the edit row is shown to group managers and to users viewing
        // themselves. Outside a group it is shown only for friends, where it edits the remark. The
        // branching on GID matches onDetailModifyClick.
        if (scanBean.GID > 0) {
            boolean isAdmin = ContactsBiz.isGroupManager(scanBean.GID);
            if (isAdmin) {
                modifyLayout.setVisibility(View.VISIBLE);
            } else {
                if (scanBean.UID == AppDataCache.instance().getUID()) {
                    modifyLayout.setVisibility(View.VISIBLE);
                } else modifyLayout.setVisibility(View.GONE);
            }
        } else {
            boolean isFriend = ContactsBiz.isUserFriend(scanBean.UID);
            if (isFriend) {
                modifyLayout.setVisibility(View.VISIBLE);
            } else {
                modifyLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void setUxCode(String xuCode) {
        uxCodeText.setText(xuCode);
    }

    /**
     * 设置职务称呼
     */
    protected void setRoleTitle() {
        // Reads the member field, not a parameter, so callers must assign member before rendering;
        // setMemberScence, getMemberAsync and onActivityResult all do. Without a member the title
        // row is hidden.
        if (member != null) {
            nameText.setText(member.getName());
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    protected void setHeadImage(String headImageUrl) {
        // The URL is stored in the view tag so seeQRcode can read it back for the contact card.
        headImg.setTag(R.id.tag_data, headImageUrl);
        ImageLoader.loadProfile(headImageUrl, headImg);
    }

    /******************************************************** 相关事件 ********************************************************************/

    /**
     * 设置底部分割线是否显示
     *
     * @param isShow true：显示；false:隐藏
     */
    private void showDividerView(boolean isShow) {
        mDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void sendPm() {
        long uid;
        // Picks the chat partner's id from the record that matches the scene. The MEMEBER path
        // needs member loaded, and the other non-friend paths need user.
        if (scanBean.scanType == DetailType.MEMEBER) {
            uid = member.getUID();
        } else if (scanBean.scanType == DetailType.USERFRIEND) {
            uid = userFriend.getFUID();
        } else {
            uid = user.getUID();
        }
        // The page-tracking begin and end calls wrap the chat launch under the same page id.
        MtaManager.trackBeginPage(this, "2018");
        IntentUtil.startChat(this, ChatScene.createChatScene(uid, 1), false);
        MtaManager.trackEndPage(this, "2018");
    }

    /**
     * The number is chosen by the same scanType rule as sendPm and passed to InviteToRegistHelper;
     * this is reached from the SMS invite button shown only for unregistered contacts with a
     * number.
     */
    protected void inviteToRegist() {
        String tel;
        if (scanBean.scanType == DetailType.MEMEBER) {
            tel = member.getTel();
        } else if (scanBean.scanType == DetailType.USERFRIEND) {
            tel = userFriend.getTel();
        } else {
            tel = user.getTel();
        }
        new InviteToRegistHelper(mActivity, tel, true).invite();
    }

    protected void callPhone() {
        String tel;
        if (scanBean.scanType == DetailType.MEMEBER) {
            tel = member.getTel();
        } else if (scanBean.scanType == DetailType.USERFRIEND) {
            tel = userFriend.getTel();
        } else {
            tel = user.getTel();
        }
        // Uses the model's number for the scene, not the text shown in telText, so a masked
        // display does not change what is dialled.
        ms.tool.IntentUtil.callPhone(this, tel);
    }

    protected void seeQRcode() {
        // Builds the card from the first non-null record, in the order user, userFriend, member,
        // whatever the scanType. A member has no description or region, so those stay empty. pic
        // stays empty if setHeadImage never ran.
        String name = "", desc = "", uxCode = "", rName = "";
        long uid = 0L;
        String pic = "";
        Object obj = headImg.getTag(R.id.tag_data);
        if (obj != null) {
            pic = (String) obj;
        }
        if (user != null) {
            name = user.getName();
            desc = user.getDesc();
            uid = user.getUID();
            rName = user.getRName();
            uxCode = user.getCode();
        } else if (userFriend != null) {
            name = userFriend.getFName();
            desc = userFriend.getDesc();
            uid = userFriend.getFUID();
            rName = userFriend.getRName();
            uxCode = userFriend.getFCode();

        } else if (member != null) {
            name = member.getName();
            desc = "";
            uid = member.getUID();
            rName = "";
            uxCode = member.getUCode();
        }
        VCardContent cardContent = VCardBiz.getContactVCard(pic, uxCode, uid, name, desc, rName);

        PBIntentUtl.runQRCodeCardActy(this, cardContent, VCardBiz.genBottomPrompt("contact", null));
    }

    protected TextView descText;

    /**
     * When isShow is false the text is left unchanged and only hidden.
     */
    protected void setDesc(String desc, boolean isShow) {
        if (isShow) {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

    }

    protected TextView regionText;

    protected void setRegion(String region, boolean isShow) {

        // Guarded against an unbound view; with isShow false the previous text is kept and hidden.
        if (regionText != null) {
            if (isShow) {
                regionText.setText(region);
                regionText.setVisibility(View.VISIBLE);
            } else {
                regionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置EwmLayout是否显示
     *
     * @param isShow 是否显示
     */
    protected void setEwmLayoutVisibility(boolean isShow) {
        // Shown only for registered users by setCommonUiValue, and always by setUserFriendUiValue.
        if (ewmLayout != null)
            ewmLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showCircleExtLayout(boolean isShow) {
        if (circleExtLayout != null) {
            circleExtLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置左侧发送按钮显示发私信
     */
    private void setLeftViewSendPM() {
        // The tag stores the action code that onLeftClick reads back; the label means "send
        // private message".
        leftBtn.setTag(STATUS_BUTTON_SEND_MSG);
        leftBtn.setText("发私信");
        imgLeft.setImageResource(R.drawable.namecard_msg);
        layoutLeftContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左侧发送按钮显示短信邀请
     */
    private void setLeftViewSendSMS() {
        // Used only for contacts without an account; the label means "SMS invite" and leads to
        // inviteToRegist.
        leftBtn.setTag(STATUS_BUTTON_SEND_SMS);
        leftBtn.setText("短信邀请");
        imgLeft.setImageResource(R.drawable.namecard_sendmsg);
        layoutLeftContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧发送按钮显示打电话
     */
    private void setRightViewCallPhone() {

        // Shown only for friends by setButtonsStatus; the label means "call".
        rightBtn.setTag(STATUS_BUTTON_SEND_PHONE);
        rightBtn.setText("打电话");
        imgRight.setImageResource(R.drawable.namecard_telphone);
        layoutRightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧按钮显示加好友
     */
    private void setRightViewAddFriend() {
        // Shown for registered non-friends; the label means "add friend", and onBtnClick opens the
        // add-friend extra screen.
        rightBtn.setTag(STATUS_BUTTON_SEND_ADD_FRIEND);
        rightBtn.setText("加好友");
        imgRight.setImageResource(R.drawable.namecard_addfri);
        layoutRightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Consecutive codes 1 to 4 that only need to be distinct for the switch in onBtnClick. They
     * are stored in view tags as boxed Integers and unboxed by the casts in onLeftClick and
     * onRightClick.
     */
    private final static int STATUS_BUTTON_SEND_SMS = 1;
    private final static int STATUS_BUTTON_SEND_MSG = STATUS_BUTTON_SEND_SMS + 1;
    private final static int STATUS_BUTTON_SEND_PHONE = STATUS_BUTTON_SEND_MSG + 1;
    private final static int STATUS_BUTTON_SEND_ADD_FRIEND = STATUS_BUTTON_SEND_PHONE + 1;

    protected TextView telText;
    protected RelativeLayout phoneLayout;

    /**
     * Decides what phone text to show. A friend's real number is shown. For FBlog, UserEntity, PM
     * and USER scans the mask is shown when a number exists, else empty text. In a group context
     * (GID > 0) a member without an account shows the member's number, and a registered member
     * follows the stranger-visibility rule below. Every other case masks like the user case.
     */
    private String getTelString() {
        String tel;
        if (scanBean.scanType == DetailType.USERFRIEND) {
            // 好友直接显示手机号
            tel = userFriend.getTel();
        } else if (scanBean.scanType == DetailType.FBlog || scanBean.scanType == DetailType.UserEntity
                || scanBean.scanType == DetailType.PM || scanBean.scanType == DetailType.USER) {
            // Assumes user is loaded for these scans; the number itself is never displayed, only
            // whether one exists.
            if (StringUtil.isNullOrEmpty(user.getTel())) {
                tel = "";
            } else {
                tel = TEL_PLACEHOLDER;
            }
        } else if (scanBean.GID > 0) {
            // A UID of 0 means the member has no account, so there is no user record whose privacy
            // setting could apply.
            if (scanBean.UID == 0) {
                if (member != null) {
                    tel = member.getTel();
                } else {
                    tel = "";
                }
            } else {
                // 对方未对陌生人隐藏手机号，或查看者不只有学生或家长身份时显示手机号
                if (user != null && (!user.getIsHideTelToStranger() ||
                        !ContactsBiz.onlyHasStudentOrParent(AppDataCache.instance().getUID(), scanBean.GID))) {
                    // When the number may be shown, the group member record wins over the user
                    // record, so a group-specific number takes priority.
                    if (member != null) {
                        tel = member.getTel();
                    } else {
                        if (user != null) {
                            tel = user.getTel();
                        } else {
                            tel = "";
                        }
                    }
                } else {
                    // Also reached while user is still null, before getUserAsync in
                    // setMemberScence returns; its callback reruns setTelUiValue once the privacy
                    // flag is known.
                    tel = TEL_PLACEHOLDER;
                }
            }
        } else {
            if (StringUtil.isNullOrEmpty(user.getTel())) {
                tel = "";
            } else {
                tel = TEL_PLACEHOLDER;
            }
        }
        return tel;
    }

    private void setTelUiValue() {
        String tel = getTelString();
        // A number that is non-empty, not the mask and fails InputChecker.isValidTelNumber is
        // shown as "未认证" (not verified). For example, an empty string or the mask is shown as is.
        if (!TextUtils.isEmpty(tel) && !TEL_PLACEHOLDER.equals(tel) && !InputChecker.isValidTelNumber(tel)) {
            telText.setText("未认证");
        } else {
            telText.setText(getTelString());
        }
    }

    private void setTelUiValueBefore20170503() {
        // Older display rule. A friend shows their number, a member shows the member's number, and
        // a group context shows the user's number unless it is hidden from strangers. Any other
        // case is masked.
        String tel = "";
        if (scanBean.scanType == DetailType.USERFRIEND) {
            tel = userFriend.getTel();
        } else if (scanBean.scanType == DetailType.MEMEBER) {
            if (member != null) {
                tel = member.getTel();
            }
        } else {
            if (scanBean.GID > 0) {
                if (user != null) {
                    if (user.getIsHideTelToStranger()) {
                        tel = "***********";
                    } else {
                        tel = user.getTel();
                    }
                } else {
                    if (member != null) {
                        tel = member.getTel();
                    }
                }
            } else {
                tel = "***********";
            }
        }
        telText.setText(tel);
    }

    /**
     * 设置一些详情里的不同身份的相同操作项
     */
    protected void setCommonUiValue() {
        // Runs the rules shared by all scenes. The phone, edit row and role title read the model
        // and fields, and the QR row depends on the UID, so each caller must store its record
        // before calling this.
        setTelUiValue();
        showModifyRemarkView();
        setRoleTitle();
        // 只有用户才有二维码
        setEwmLayoutVisibility(scanBean.UID > 0);
    }


    /**
     * 根据身份设置底部信件、电话按钮状态
     *
     * @param UID         用户ID
     * @param fhoneNumber 电话
     * @param isFriend    是否好友
     */
    protected void setButtonsStatus(long UID, String fhoneNumber, boolean isFriend) {
        // moreBtn's tag records the friend flag. Viewing yourself hides both the buttons and the
        // more menu. Another registered user gets "send message" plus "call" if a friend, or "add
        // friend" if not. A contact without an account (UID <= 0) gets only the SMS invite, and
        // only when a number exists. For example, a member with UID 0 and a number shows SMS
        // invite with the right button hidden.
        moreBtn.setTag(isFriend);
        if (UID > 0) {
            if (UID == AppDataCache.instance().getUID()) {
                layoutBtnContainer.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
            } else {
                setLeftViewSendPM();
                if (isFriend) {
                    setRightViewCallPhone();
                } else {
                    setRightViewAddFriend();
                }
                moreBtn.setVisibility(View.VISIBLE);
                layoutBtnContainer.setVisibility(View.VISIBLE);
            }
        } else {
            moreBtn.setVisibility(View.GONE);
            if (TextUtils.isEmpty(fhoneNumber)) {
                layoutBtnContainer.setVisibility(View.GONE);
            } else {
                setLeftViewSendSMS();
                layoutRightContainer.setVisibility(View.GONE);
                layoutBtnContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置用户为好友的界面值
     *
     * @param userFriend 用户好友
     */
    protected void setUserFriendUiValue(UserFriend userFriend) {
        // Setting the flag first enables clicks even if a later setter throws.
        isInitialed = true;

        setHeadName(userFriend.getMainName());

        setCommonUiValue();

        setHeadImage(userFriend.getPic());

        setUxCode(userFriend.getFCode());

        setButtonsStatus(userFriend.getFUID(), userFriend.getTel(), true);

        setDesc(userFriend.getDesc(), true);

        setRegion(userFriend.getRName(), true);

        // Forces the QR row visible after setCommonUiValue set it by UID.
        setEwmLayoutVisibility(true);

        // Hides the topic area, but a later follow-list result with topics makes it visible again
        // through setLatestTopicUiValue.
        showCircleExtLayout(false);
    }

    /**
     * 设置非好友的界面值
     *
     * @param user 用户
     */
    protected void setNotFriendUiValue(User user) {
        // Used for every non-friend, non-member scene through setUserUiValue; the more menu and
        // buttons reflect a non-friend state.
        isInitialed = true;
        setHeadName(user.getMainName());

        setCommonUiValue();
        setHeadImage(user.getPic());

        setUxCode(user.getCode());

        setButtonsStatus(user.getUID(), user.getTel(), false);

        setDesc(user.getDesc(), true);

        setRegion(user.getRName(), true);
    }

    /**
     * Friend status for the right button comes from the local friend store, not the member record.
     */
    protected void setMemeberUiValue(Member member) {
        isInitialed = true;
        setHeadName(member.getMainName());

        setCommonUiValue();

        setHeadImage(member.getPic());

        setUxCode(member.getUCode());

        setButtonsStatus(member.getUID(), member.getTel(), ContactsBiz.isUserFriend(member.getUID()));

        // Description and region are only known from a local friend record; without one both are
        // hidden.
        UserFriend temFriend = ContactsBiz.getUserFriend(member.getUID());
        if (temFriend == null) {
            setDesc("", false);
            setRegion("", false);
        } else {
            setDesc(temFriend.getDesc(), true);
            setRegion(temFriend.getRName(), true);
        }


    }

    /**
     * Entry point for user scenes so that subclasses can change how a non-friend user is rendered.
     */
    protected void setUserUiValue(User user) {
        setNotFriendUiValue(user);
    }


    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        try {
            if (isInitialed) {
                // The edit and QR rows are matched by the bound views' ids, and the rest by
                // resource ids. Any exception from a handler is shown as a message instead of
                // crashing.
                if (v.getId() == modifyLayout.getId()) {
                    onDetailModifyClick();
                } else if (v.getId() == ewmLayout.getId()) {
                    seeQRcode();
                } else if (v.getId() == R.id.lot_left) {
                    onLeftClick();
                } else if (v.getId() == R.id.lot_right) {
                    onRightClick();
                } else if (v.getId() == ucux.res.R.id.navBack) {
                    finish();
                } else if (v.getId() == R.id.navMore) {
                    onMoreClick();
                } else if (v.getId() == R.id.lot_phone) {
                    onTelClick();
                } else if (v.getId() == R.id.header_ht_text) {
                    onMoreTopicClick();
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 点击拨打电话
     */
    private void onTelClick() {
        // Dials only when the text now shown passes InputChecker.isValidTelNumber. callPhone then
        // takes the number from the model by scanType, not from the displayed text.
        String tel = telText.getText().toString();
        if (InputChecker.isValidTelNumber(tel)) {
            callPhone();
        }
    }

    /**
     * 点击详情修改
     */
    private void onDetailModifyClick() {
        if (scanBean.GID > 0) {
            // The group edit screen receives GID, the member as JSON and a mode type. Its result
            // returns under REQUEST_CODE_MODIFY_MEMBER_DETAIL.
            Intent it = new Intent(this, ContactDetailModifyActivity.class);
            int type;
            // The edit screen mode is TYPE_MODIFY_SELF when viewing yourself,
            // TYPE_MODIFY_MEMBER_UNRELATE for a member without an account (the phone number is
            // passed along), and TYPE_MODIFY_MEMBER_RELATE for another registered member.
            if (scanBean.UID == AppDataCache.instance().getUID()) {
                type = ContactDetailModifyActivity.TYPE_MODIFY_SELF;
            } else if (scanBean.UID == 0) {
                type = ContactDetailModifyActivity.TYPE_MODIFY_MEMBER_UNRELATE;
                // Only unregistered members pass the phone number, as "extra_string"; member must
                // be loaded here.
                it.putExtra("extra_string", member.getTel());
            } else {
                type = ContactDetailModifyActivity.TYPE_MODIFY_MEMBER_RELATE;
            }
            it.putExtra("EXTRA_PRIMARY", scanBean.GID);
            it.putExtra("extra_data", JsonUtil.toJson(member));
            it.putExtra("extra_type", type);
            startActivityForResult(it, REQUEST_CODE_MODIFY_MEMBER_DETAIL);
        } else {
            // Outside a group only the friend remark can be edited. The current remark is
            // prefilled, and the new value returns under REQUEST_CODE_REMARK.
            IntentUtil.runGetStringActy(this, REQUEST_CODE_REMARK,
                    "修改备注名", "备注名", "请输入好友备注名",
                    userFriend.getRemark(), false, "确定");
        }
    }

    /**
     * 点击更多
     */
    private void onMoreClick() {
        // Builds two menu entries from local state at the time of the click: add or delete friend,
        // then add to or remove from the blacklist. The labels are matched back as strings in
        // onMoreMenuClick, so the two places must stay in step.
        List<String> tempMenus = new ArrayList<>();
        boolean isFriend = ContactsBiz.isUserFriend(scanBean.UID);
        if (isFriend) {
            tempMenus.add("删除好友");
        } else {
            tempMenus.add("添加好友");
        }
        if (UserBiz.INSTANCE.isInBlackListDB(scanBean.UID)) {
            tempMenus.add("移出黑名单");
        } else {
            tempMenus.add("加入黑名单");
        }
        // The theme is set before building the ActionSheet so the sheet takes the iOS7 style.
        setTheme(R.style.ActionSheetStyleiOS7);
        final String[] menus = new String[tempMenus.size()];
        for (int i = 0; i < menus.length; i++) {
            menus[i] = tempMenus.get(i);
        }
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(menus)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        try {
                            actionSheet.dismiss();
                            // The index points into menus, so 0 is the friend action and 1 the
                            // blacklist action.
                            String menu = menus[index];
                            onMoreMenuClick(menu);
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(mActivity, e);
                        }
                    }
                }).show();
    }

    /**
     * Dispatch is by label text and the method is protected, so subclasses can add their own menu
     * entries.
     */
    protected void onMoreMenuClick(String menu) {
        if ("添加好友".equals(menu)) {
            addUserFriend();
        } else if ("删除好友".equals(menu)) {
            delUserFriend();
        } else if ("移出黑名单".equals(menu)) {
            delBlackList();
        } else if ("加入黑名单".equals(menu)) {
            addBlackList();
        }
    }

    /**
     * 点击右边
     */
    private void onRightClick() {
        // The tag holds the STATUS_BUTTON_* code last set by one of the setRightView* methods.
        int type = (int) rightBtn.getTag();
        onBtnClick(type);
    }

    /**
     * 点击左边
     */
    private void onLeftClick() {
        int type = (int) leftBtn.getTag();
        onBtnClick(type);
    }

    /**
     * 左右按钮点击事件：短信邀请、发私信、打电话、加好友
     *
     * @param type 按钮类型
     */
    private void onBtnClick(int type) {
        // Codes that match no case are ignored.
        switch (type) {
            case STATUS_BUTTON_SEND_ADD_FRIEND:
                addUserFriend();
                break;
            case STATUS_BUTTON_SEND_PHONE:
                callPhone();
                break;
            case STATUS_BUTTON_SEND_MSG:
                sendPm();
                break;
            case STATUS_BUTTON_SEND_SMS:
                inviteToRegist();
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the add-friend extra screen, which returns the remark and the greeting
     * message.
     */
    private static final int REQUEST_CODE_ADD_EXTRAS = 257;
    /*使用标记：Remark*/
    protected static final int REQUEST_CODE_REMARK = 51;

    /**
     * 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled screen leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ADD_EXTRAS) {
                    String remark = data.getStringExtra("extra_string");
                    String msg = data.getStringExtra("extra_string2");
                    addUserFriendAsync(remark, msg);
                } else if (requestCode == REQUEST_CODE_REMARK) {
                    String remark = data.getStringExtra("extra_string");
                    // Skips the network call when the remark is unchanged.
                    if (!remark.equals(userFriend.getRemark())) {
                        setUserFriendRemarkAsync(remark);
                    }
                } else if (requestCode == REQUEST_CODE_MODIFY_MEMBER_DETAIL) {
                    String json = data.getStringExtra("extra_data");
                    if (!TextUtils.isEmpty(json)) {
                        // The edited member replaces the field before rendering, because
                        // setRoleTitle reads the field. The group event then tells other contact
                        // screens to reload.
                        Member mem = JsonUtil.parseObject(json, Member.class);
                        member = mem;
                        setMemeberUiValue(mem);
                        if (scanBean.GID > 0) {
                            EventCenter.ContactEvent.updateMemberEvent(scanBean.GID);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * 设置好友备注名异步
     *
     * @param remark 备注名
     * @throws UnsupportedEncodingException
     */
    private void setUserFriendRemarkAsync(String remark) throws UnsupportedEncodingException {
        // The dialog is created in onStart, so it exists before onNext, onCompleted or onError
        // run. On success the friend is saved, rendered and announced. The chat session is renamed
        // to the new remark, or to the friend's name when the remark is empty: for example, an
        // empty remark renames it to getFName().
        Subscription subs = UserApi.setRemarkNameApi(userFriend.getFUID(), remark)
                .compose(new MSApi.ApiSchedulers<UserFriend>())
                .subscribe(new DefaultSubscriber<UserFriend>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(UserFriend uFriend) {
                        super.onNext(uFriend);
                        if (uFriend != null) {
                            userFriend = uFriend;
                            ContactsBiz.saveUserFriend(uFriend);
                            setUserFriendUiValue(uFriend);
                            //通知联系人模块好友信息已更新
                            EventCenter.ContactEvent.updateUserFriendEvent();
                            AppUtil.showTostMsg(mActivity, "好友备注名修改成功。");
                            String name = userFriend.getRemark();
                            if (TextUtils.isEmpty(userFriend.getRemark())) {
                                name = userFriend.getFName();
                            }
                            PMBiz.updateSessionName(userFriend.getFUID(), name);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在设置好友备注名...");
                    }
                });
        addSubscription(subs);
    }


    /**
     * 添加到好友
     */
    private void addUserFriend() {
        IntentUtil.runRequestExtraActivity(this, REQUEST_CODE_ADD_EXTRAS, "添加好友",
                "请输入好友备注名和备注信息", headNameText.getText().toString(), "我是" + AppDataCache.instance().getUser().getName());
    }

    /**
     * 添加好友异步
     *
     * @param remark     备注名
     * @param confirmStr 备注信息
     */
    private void addUserFriendAsync(String remark, String confirmStr) {
        // The tracking page is closed in both onNext and onError. A non-null result means the
        // friendship is already in place; null means the request is waiting for the other side to
        // confirm.
        try {
            MtaManager.trackBeginPage(mActivity, "2017");
            Subscription subs = UserApi.addUserFriendAsync(scanBean.UID, remark, confirmStr)
                    .compose(new MSApi.ApiSchedulers<UserFriend>())
                    .subscribe(new DefaultSubscriber<UserFriend>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            MtaManager.trackEndPage(mActivity, "2017");
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(UserFriend userFriend) {
                            super.onNext(userFriend);
                            MtaManager.trackEndPage(mActivity, "2017");
                            dialog.dismiss();
                            if (userFriend != null) {
                                // The scene switch comes first, so scanBean and the buttons change
                                // to friend mode. Then the record is stored and the contact list
                                // is notified.
                                changeToUserFriendScence(userFriend);
                                ContactsBiz.saveUserFriend(userFriend);
                                AppUtil.showTostMsg(mActivity, "添加成功。");
                                //通知联系人模块好友信息已更新
                                EventCenter.ContactEvent.updateUserFriendEvent();
                            } else {
                                AppUtil.showTostMsg(mActivity, "已发送好友请求，等待对方确认。");
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                        }
                    });
            addSubscription(subs);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 删除好友
     */
    private void delUserFriend() {
        // The confirmation dialog is reused: delUserFriendAsync turns it into a progress dialog in
        // onStart, then dismisses it or turns it into an error.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定删除好友？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                delUserFriendAsync(dialog);
            }
        }).setCancelText("取消").show();
    }

    /**
     * 删除好友异步
     */
    private void delUserFriendAsync(final SweetAlertDialog dialog) {
        Subscription subs = UserApi.deleteUserFriendApi(scanBean.UID)
                .compose(new MSApi.ApiSchedulers<Object>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Builds a user from the friend record and keeps the region text now
                        // shown. Then it deletes the local friend and switches to the USER scene,
                        // so the buttons change to "add friend".
                        user = userFriend.toUser();
                        user.setRName(regionText.getText().toString());
                        ContactsBiz.deleteUserFriend(userFriend);
                        //通知联系人模块好友信息已更新
                        EventCenter.ContactEvent.updateUserFriendEvent();
                        changeToUserScence(user);
                        AppUtil.showTostMsg(mActivity, "已删除好友");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }
                });
        addSubscription(subs);
    }

    /**
     * 移出黑名单
     */
    private void delBlackList() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定将对方移出黑名单？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                delBlackListAsync(dialog);
            }
        }).setCancelText("取消").show();
    }

    /**
     * 移出黑名单异步
     */
    private void delBlackListAsync(final SweetAlertDialog dialog) {
        // Uses the friend record's FUID when one is loaded, otherwise the scene's UID.
        long uid = scanBean.UID;
        if (userFriend != null) {
            uid = userFriend.getFUID();
        }
        Subscription subs = UserApi.deleteBlackListAsync(uid)
                .compose(new MSApi.ApiSchedulers<Object>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        UserBiz.INSTANCE.removeBlackListDB(scanBean.UID);
                        AppUtil.showTostMsg(mActivity, "已移除黑名单");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        // The confirmation dialog becomes the progress dialog, and onCompleted or
                        // onError closes it.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }
                });
        addSubscription(subs);
    }

    /**
     * 添加黑名单
     */
    private void addBlackList() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定将对方加入黑名单？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                addBlackListAsync(dialog);
            }
        }).setCancelText("取消").show();
    }

    /**
     * 添加黑名单异步
     */
    private void addBlackListAsync(final SweetAlertDialog dialog) {
        // The server returns the blacklisted user, which is stored locally, so the next
        // onMoreClick offers "移出黑名单" (remove from blacklist).
        Subscription subs = UserApi.setBlackListApi(scanBean.UID)
                .compose(new MSApi.ApiSchedulers<User>())
                .subscribe(new DefaultSubscriber<User>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, "拉入黑名单失败,原因：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(User user) {
                        super.onNext(user);
                        UserBiz.INSTANCE.addBlackListDB(user);
                        AppUtil.showTostMsg(mActivity, "已把该用户拉入黑名单。");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Reuses the confirmation dialog as the progress indicator while the
                        // request runs.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }
                });
        addSubscription(subs);
    }


}
