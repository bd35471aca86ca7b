/*
 * Shows the detail screen of one room and lets the current user follow or quit it, change its join
 * policy, manage admins and open or close it. The room comes either as a parcel in the intent or
 * as an id, which is looked up in the local store first and then fetched from the server. Every
 * server reply that returns a room replaces mRoom; most replies then save it locally, re-render
 * through initValues and post a change event. Shared state is mRoom, the two-flag adminStatus
 * array, followType/invCode and isFollowedCache. The layout must be inflated and its views bound
 * before any render method runs.
 */
package ucux.app.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ms.view.RoundImageView;

import rx.functions.Func1;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.FBlogBiz;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.managers.UnreadHelper;
import ucux.app.sns.fblog.FblogEvent;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.AlphaImageView;
import ucux.app.views.widgets.SwipeItemLayout;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomAdmin;
import ucux.enums.RoomFollowPolicyType;
import ucux.enums.RoomStatus;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.lib.NoAlertException;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * Handles its own clicks in onClick by view id; role-dependent rows get or lose this listener on
 * every re-render.
 */
public class RoomDetailActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * The picker started with this code returns the chosen user id as a long in extra_data;
     * onActivityResult ignores an id of 0.
     */
    public static final int REQUEST_CODE_ADD_ADMIN = 605;
    /**
     * The member list started with this code may return an updated member count in extra_data.
     */
    public static final int REQUEST_CODE_VIEW_MEMBER = 705;
    /**
     * The edit screen started with this code may return the edited Room parcel in extra_data.
     */
    private static final int REQUEST_CODE_MODIFY = 505;

    /**
     * Replaced wholesale by each successful server reply; in the id path it stays null until a
     * room is found locally or fetched.
     */
    Room mRoom;
    /**
     * Outer-instance alias used by the anonymous subscribers below to show dialogs and toasts and
     * to finish.
     */
    RoomDetailActivity mActivity = this;

    AlphaImageView switchFocusImg;
    RelativeLayout modifyLayout, quanxianLayout, chengyuanLayout;
    LinearLayout adminContainer;
    LinearLayout adminRoot;
    TextView quanxianText, adminGroupLabel, addAdminText, pCntText;
    ImageView quanxianArrow, chengyuanArrow;
    Button btnOpenSwitch;
    List<SwipeItemLayout> swipeItemLayouts;

    /**
     * Only a starting value; initByBase overwrites it from the room, and the join-policy result in
     * onActivityResult overwrites it again.
     */
    private RoomFollowPolicyType followType = RoomFollowPolicyType.ByAdmPermit;
    /**
     * Invite code shown to admins and passed to the join-policy chooser; onActivityResult sets it
     * to an empty string for any policy other than ByInvCode.
     */
    private String invCode;
    /**
     * Follow state when the room was first loaded; finish compares it with the current state to
     * decide whether to report a result.
     */
    private boolean isFollowedCache = false;
    /**
     * Both flags stay false until initValues reads them from a followed room.
     */
    boolean[] adminStatus = {false, false};

    /**
     * Chooses between the parcel path and the id path in onCreate.
     */
    int dataType;

    /**
     * The type marker set here makes onCreate read the Room parcel directly and render at once.
     */
    public static Intent newIntent(Context context, Room room) {
        Intent it = new Intent(context, RoomDetailActivity.class);
        it.putExtra("extra_type", 57362);
        it.putExtra("extra_data", room);
        return it;
    }

    /**
     * The type marker set here makes onCreate read a long id and load the room through
     * getRoomAsync.
     */
    public static Intent newIntent(Context context, long roomId) {
        Intent it = new Intent(context, RoomDetailActivity.class);
        it.putExtra("extra_type", 57361);
        it.putExtra("extra_data", roomId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while reading the intent or rendering lands in the catch below and shows the
        // load-error screen.
        try {
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            // A missing type extra falls back to the same value newIntent(Context, Room) writes,
            // so it is read as the parcel path.
            dataType = getIntent().getIntExtra("extra_type", 57362);
            if (dataType == 57362) {
                mRoom = getIntent().getParcelableExtra("extra_data");
                // If the parcel extra is absent, mRoom is null and this call throws, which the
                // catch turns into the load-error screen.
                isFollowedCache = mRoom.getIsFollowed();
                setContentUI();
            }
            else {
                // -1 is the fallback for a missing id; it is rejected below before any lookup.
                long roomId = getIntent().getLongExtra("extra_data", -1);
                if (roomId == -1)
                    throw new UxException("数据错误.");
                getRoomAsync(roomId);
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }


    /**
     * 加入皮肤管理
     **/
    @Override
    public void onSkinChanged() {
        // Re-colours the status bar when the skin changes, in the same way as at creation.
        applyThemeColorStatusBar();
    }

    /**
     * Order matters: the layout must exist before findViews binds the fields, and initValues reads
     * those fields.
     */
    private void setContentUI() {
        setContentView(ucux.app.R.layout.activity_circle_detail);
        findViews();
        initValues();
    }

    /**
     * Looks in the local store first and renders at once on a hit; only on a miss does it fetch
     * from the server behind a loading dialog.
     */
    private void getRoomAsync(long roomId) {
        Room room = FBlogBiz.getRoom(roomId);
        if (room != null) {
            mRoom = room;
            isFollowedCache = mRoom.getIsFollowed();
            setContentUI();
        }
        else {
            FBlogApi.getRoomAsync(roomId)
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Room>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            dialog = AppUtil.showLoading(mActivity, "正在获取圈子信息...");
                        }

                        @Override
                        public void onNext(Room room) {
                            mRoom = room;
                            // Only a followed room is written to the local store and announced to
                            // followed-room listeners; an unfollowed room is rendered but not
                            // saved.
                            if(mRoom.getIsFollowed())
                            {
                                FBlogBiz.saveRoom(mRoom);
                                FblogEvent.notifyFollowedRoomUpdated();
                            }
                            isFollowedCache = mRoom.getIsFollowed();
                            // A null quanxianText means findViews has not run, so the layout is
                            // inflated first; otherwise the existing views are only refreshed.
                            if (quanxianText == null)
                                setContentUI();
                            else
                                initValues();
                            // The loading dialog closes only after rendering succeeds.
                            DialogUtil.hideDialog(dialog);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the loading dialog becomes an error message whose single
                            // button finishes the screen, because there is no room to show.
                            AppUtil.toError(dialog, "获取圈子信息失败：" + ExceptionUtil.getMessage(e),
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            mActivity.finish();
                                        }
                                    },
                                    "退出", false);
                        }
                    });
        }
    }

    /**
     * Reports a result only when the follow state changed while the screen was open. Example:
     * loaded followed (cache true), user quits, getIsFollowed() is false, so RESULT_OK is set with
     * extra_boolean false.
     */
    @Override
    public void finish() {
        // Any exception here, such as a null mRoom after a failed load, is swallowed so that
        // super.finish and the exit animation still run.
        try {
            if (mRoom.getIsFollowed() != isFollowedCache) {
                Intent it = new Intent();
                it.putExtra("extra_boolean", mRoom.getIsFollowed());
                setResult(RESULT_OK, it);
            }
        } catch (Exception e) {
        }
        super.finish();
        // The exit animation is applied after super.finish, as the transition out of this screen.
        AppUtil.finishActivityAnim(this);
    }

    /**
     * Attaches the click listener only to views that act for every viewer; role-dependent rows get
     * listeners in the initBy methods.
     */
    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("圈子");
        switchFocusImg = (AlphaImageView) findViewById(ucux.app.R.id.switch_focus);
        switchFocusImg.setOnClickListener(this);
        adminContainer = (LinearLayout) findViewById(ucux.app.R.id.admin_container);

        modifyLayout = (RelativeLayout) findViewById(ucux.app.R.id.modify_layout);
        quanxianLayout = (RelativeLayout) findViewById(ucux.app.R.id.quanxian_layout);
        chengyuanLayout = (RelativeLayout) findViewById(ucux.app.R.id.chengyuan_layout);
        adminRoot = (LinearLayout) findViewById(ucux.app.R.id.ll_admin);
        // The QR-code row is clickable whatever the viewer's follow or admin state.
        findViewById(ucux.app.R.id.erweima_layout).setOnClickListener(this);

        quanxianText = (TextView) findViewById(ucux.app.R.id.quanxian_text);
        adminGroupLabel = (TextView) findViewById(ucux.app.R.id.group_label);
        addAdminText = (TextView) findViewById(ucux.app.R.id.add_admin_text);
        quanxianArrow = (ImageView) findViewById(ucux.app.R.id.quanxian_arrow);
        pCntText = (TextView) findViewById(ucux.app.R.id.chengyuan_text);
        chengyuanArrow = (ImageView) findViewById(ucux.app.R.id.chengyuan_arrow);
        btnOpenSwitch = (Button) findViewById(ucux.app.R.id.btn_open_switch);
        btnOpenSwitch.setOnClickListener(this);
    }

    /**
     * Picks one of three renders (admin, plain follower, not following), then sets the open/close
     * button and the edit row, which both depend on adminStatus[1].
     */
    private void initValues() {
        if (mRoom.getIsFollowed()) {
            // isAdmin returns two flags: index 0 is read as "is an admin" and index 1 gates
            // creator-only actions (edit, add admin, open/close, transfer). They are read from
            // the room only when it is followed; an unfollowed room clears both flags.
            adminStatus = mRoom.isAdmin(AppDataCache.instance().getUID());
            if (adminStatus[0])
                initByAdmin();
            else
                initByNomal();
        }
        else {
            adminStatus = new boolean[]{false, false};
            initByUnfollowed();
        }
        // Must run after adminStatus has been set above, because the button's visibility depends
        // on the second flag.
        setBtnOpenSwitchStatus();

        // The edit row, and its click listener, exist only when the second admin flag is set; it
        // is hidden for everyone else.
        if (adminStatus[1]) {
            modifyLayout.setVisibility(View.VISIBLE);
            modifyLayout.setOnClickListener(this);
        }
        else {
            modifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button shows only when adminStatus[1] is true and privacy is 1. A closed room then
     * offers the blue open action; any other status offers the red close action.
     */
    private void setBtnOpenSwitchStatus() {
        if (adminStatus[1] && mRoom.getPrivacy() == 1) {
            btnOpenSwitch.setVisibility(View.VISIBLE);
            if (mRoom.getStatus() == RoomStatus.Close.getValue()) {
                btnOpenSwitch.setText("打开圈子");
                btnOpenSwitch.setBackgroundResource(ucux.app.R.drawable.selector_conner_deep_blue);
            }
            else {
                btnOpenSwitch.setText("关闭圈子");
                btnOpenSwitch.setBackgroundResource(ucux.app.R.drawable.bg_conner_solid_button_red);
            }
        }
        else {
            btnOpenSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields shared by every role from mRoom; it reads only mRoom and adminStatus, so it
     * must run again after mRoom is replaced.
     */
    private void initByBase() {
        RoundImageView headImg = (RoundImageView) findViewById(com.coinsight.xyq.R.id.head_img);
        ImageLoader.load(mRoom.getPic(), headImg, ucux.app.R.drawable.placeholder_room);

        TextView nameText = (TextView) findViewById(com.coinsight.xyq.R.id.name_text);
        nameText.setText(mRoom.getName());
        TextView descText = (TextView) findViewById(ucux.app.R.id.desc_text);
        // An empty or null description hides its row instead of showing a blank line.
        if (TextUtils.isEmpty(mRoom.getDesc())) {
            descText.setVisibility(View.GONE);
        }
        else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(mRoom.getDesc());
        }

        TextView numText = (TextView) findViewById(ucux.app.R.id.circle_no_text);
        numText.setText(String.valueOf(mRoom.getNo()));
        TextView zhutiCnText = (TextView) findViewById(ucux.app.R.id.zhuti_cnt_text);
        zhutiCnText.setText(mRoom.getTopicCnt() + "条");

        TextView typeText = (TextView) findViewById(ucux.app.R.id.leixing_text);
        // Privacy 2 gets the public-room label and hides the join-policy and member rows; any
        // other value shows both rows.
        if (mRoom.getPrivacy() == 2) {
            typeText.setText("公有圈");
            quanxianLayout.setVisibility(View.GONE);
            chengyuanLayout.setVisibility(View.GONE);
        }
        else {
            quanxianLayout.setVisibility(View.VISIBLE);
            chengyuanLayout.setVisibility(View.VISIBLE);
            typeText.setText("私有圈");
        }
        // setAllowTypeText uses adminStatus[0], so adminStatus must already be set when this runs;
        // initValues does that before calling the render methods.
        this.followType = RoomFollowPolicyType.valueOf(mRoom.getFollowPolicy());
        this.invCode = mRoom.getInvCode();
        setAllowTypeText();
        // The member count is shown with a person-count suffix; the member-list result may update
        // it later.
        pCntText.setText(mRoom.getUserCnt() + "人");
    }

    /**
     * For a non-follower the join-policy and member rows stay visible but inert: arrows hidden and
     * listeners removed. The admin section is hidden.
     */
    private void initByUnfollowed() {
        initByBase();
        switchFocusImg.setImageResource(ucux.app.R.drawable.follow1);
        quanxianArrow.setVisibility(View.INVISIBLE);
        chengyuanArrow.setVisibility(View.INVISIBLE);
        chengyuanLayout.setOnClickListener(null);
        quanxianLayout.setOnClickListener(null);
        adminGroupLabel.setVisibility(View.GONE);
        adminRoot.setVisibility(View.GONE);
    }

    /**
     * Shared by admins and plain followers: the member row becomes clickable, the admin section
     * shows and its list is rebuilt.
     */
    private void initByFollowed() {
        initByBase();
        switchFocusImg.setImageResource(ucux.app.R.drawable.unfollow);
        chengyuanLayout.setOnClickListener(this);
        adminGroupLabel.setVisibility(View.VISIBLE);
        adminRoot.setVisibility(View.VISIBLE);
        initAdminsLayout(mRoom.getRoomAdmins());
    }

    /**
     * Admins can open the join-policy chooser; only viewers with the second flag also get the
     * add-admin link.
     */
    private void initByAdmin() {
        initByFollowed();
        quanxianArrow.setVisibility(View.VISIBLE);
        chengyuanArrow.setVisibility(View.VISIBLE);
        quanxianLayout.setOnClickListener(this);

        // The listener is removed in the else branch as well, because a re-render can follow a
        // role change.
        if (adminStatus[1]) {
            addAdminText.setVisibility(View.VISIBLE);
            addAdminText.setOnClickListener(this);
        }
        else {
            addAdminText.setVisibility(View.GONE);
            addAdminText.setOnClickListener(null);
        }
    }

    /**
     * A plain follower keeps the member-row listener set in initByFollowed even though its arrow
     * is hidden; the join-policy row and add-admin link are disabled.
     */
    private void initByNomal() {
        initByFollowed();
        quanxianArrow.setVisibility(View.INVISIBLE);
        chengyuanArrow.setVisibility(View.INVISIBLE);
        addAdminText.setVisibility(View.GONE);
        addAdminText.setOnClickListener(null);
        quanxianLayout.setOnClickListener(null);
    }

    // 设置加入方式显示
    private void setAllowTypeText() {
        if (followType == RoomFollowPolicyType.NeverAllowed) {
            quanxianText.setText("管理员手动添加");
        } else if (followType == RoomFollowPolicyType.ByInvCode) {
            if (adminStatus[0])
                quanxianText.setText(String.format("邀请码加入(邀请码：%s)", mRoom.getInvCode()));
            else
                quanxianText.setText("邀请码加入");
        } else if (followType == RoomFollowPolicyType.ByAdmPermit) {
            quanxianText.setText("管理员审核");
        }
    }

    /**
     * 初始化管理员
     */
    private void initAdminsLayout(List<RoomAdmin> roomAdmins) {
        // Clearing first matters because initValues runs again after every change and would
        // otherwise add duplicate admin rows.
        adminContainer.removeAllViews();

        // A null admin list leaves the section empty.
        if (roomAdmins != null) {
            for (final RoomAdmin roomAdmin : roomAdmins) {
                addAdminLayout(roomAdmin, adminStatus[1]);
            }
        }
    }

    /**
     * The swipe menu gets transfer and remove actions only when the viewer has the creator flag
     * and the row is someone else; in every other case the menu's children are removed, so swiping
     * shows nothing.
     */
    private void addAdminLayout(final RoomAdmin admin, boolean isCreator) {
        // Inflated without a parent; adminContainer.addView attaches it at the end.
        View view = getLayoutInflater().inflate(ucux.app.R.layout.adapter_icon_text_swipe_menu, null);
        RelativeLayout wipeMenuLayout = (RelativeLayout) view.findViewById(ucux.app.R.id.lot_swipe_menu);
        if (isCreator) {
            if (admin.getUID() == AppDataCache.instance().getUID()) {
                wipeMenuLayout.removeAllViews();
            }
            else {
                view.findViewById(ucux.app.R.id.tv_out_admin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOutAdmin(admin);
                    }
                });
                view.findViewById(ucux.app.R.id.tv_del_admin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDelAdmin(admin);
                    }
                });
            }
        }
        else {
            wipeMenuLayout.removeAllViews();
        }

        ImageView iconImgV = (ImageView) view.findViewById(ucux.app.R.id.iconImgV);
        ImageLoader.load(admin.getUPic(), iconImgV, ucux.app.R.drawable.placeholder_room);
        TextView tv = (TextView) view.findViewById(ucux.app.R.id.nameTxt);
        tv.setText(admin.getUName());
        adminContainer.addView(view);
    }

    /**
     * 转移群主
     */
    private void onOutAdmin(final RoomAdmin admin) {
        // Sends the transfer for this room to the chosen admin; the returned room replaces mRoom
        // and is saved, and initValues recomputes adminStatus from it, so the actions offered
        // change with the new roles.
        FBlogApi.transferRoom(mRoom.getRoomID(), admin.getUID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Room>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在移交圈主...");
                    }

                    @Override
                    public void onNext(Room room) {
                        // A null reply leaves mRoom and the screen as they were, but the loading
                        // dialog is still closed.
                        if (room != null) {
                            mRoom = room;
                            FBlogBiz.saveRoom(mRoom);
                            initValues();
                            AppUtil.showTostMsg(mActivity, "转移成功。");
                            FblogEvent.notifyFollowedRoomUpdated();
                        }
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }
                });
    }

    /**
     * 移除管理员
     */
    private void onDelAdmin(final RoomAdmin admin) {
        // Same reply handling as the transfer: the returned room replaces mRoom, is saved,
        // re-rendered and announced.
        FBlogApi.removeRoomAdmin(mRoom.getRoomID(), admin.getUID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Room>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在移除管理员...");
                    }

                    @Override
                    public void onNext(Room room) {
                        if (room != null) {
                            mRoom = room;
                            FBlogBiz.saveRoom(mRoom);
                            initValues();
                            AppUtil.showTostMsg(mActivity, "移除成功。");
                            FblogEvent.notifyFollowedRoomUpdated();
                        }
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Exceptions from any click branch, including NoAlertException from the join checks, are
        // shown as a message instead of escaping.
        try {
            if (v.getId() == ucux.bl.R.id.navBack)
                finish();
            else if (v.getId() == ucux.app.R.id.modify_layout) {
                // The current room is passed to the edit screen; the edited room comes back in the
                // REQUEST_CODE_MODIFY branch of onActivityResult.
                Intent it = new Intent(this, CircleModifyActivity.class);
                it.putExtra("extra_data", mRoom);
                startActivityForResult(it, REQUEST_CODE_MODIFY);
            }
            else if (v.getId() == ucux.app.R.id.switch_focus) {
                onSwitchFocusClick();
            }
            else if (v.getId() == ucux.app.R.id.add_admin_text) {
                // Single-selection contact picker that starts with an empty selection; the chosen
                // user id comes back under REQUEST_CODE_ADD_ADMIN.
                ContactScene scene = new ContactScene();
                scene.setMultiSelection(false);
                scene.setCloneSelected(false);
                scene.setClearSelected(true);
                scene.setSceneType(ContactSceneDataType.All);
                scene.setActionType(ContactSceneActionType.RoomAddManager);
                PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_ADD_ADMIN);
            }
            else if (v.getId() == ucux.app.R.id.quanxian_layout) {
                // Opens the join-policy chooser with the current policy and code; its result
                // arrives with request code 606 and is applied in onActivityResult.
                IntentUtil.runChoiceCircleJoineTypeActivity(this, followType.getValue(), invCode, 606, true, mRoom.getRoomID());
            }
            else if (v.getId() == ucux.app.R.id.chengyuan_layout) {
                // Passes adminStatus[0] to the member list; a changed member count comes back
                // under REQUEST_CODE_VIEW_MEMBER.
                IntentUtil.runRoomFollowedListActivity(this, mRoom.getRoomID(), adminStatus[0], REQUEST_CODE_VIEW_MEMBER);
            }
            else if (v.getId() == ucux.app.R.id.erweima_layout) {
                // The page-tracking begin and end calls surround the QR-code screen launch under
                // the same page id.
                MtaManager.trackBeginPage(mActivity, "3001");
                PBIntentUtl.runQRCodeCardActy(this,
                        VCardBiz.getRoomVCard(mRoom),
                        VCardBiz.genBottomPrompt("fblog", null));

                MtaManager.trackEndPage(mActivity, "3001");
                return;
            }
            else if (v.getId() == ucux.app.R.id.btn_open_switch) {
                onOpenSwitch();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 添加管理员
     */
    private void addRoomAdminAsync(long uid) {
        // The loading dialog is dismissed and the success toast shown before the null check, so a
        // null reply still reports success but leaves mRoom unchanged.
        FBlogApi.addRoomAdmin(mRoom.getRoomID(), uid)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Room>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在设为管理员");
                    }

                    @Override
                    public void onNext(Room room) {
                        dialog.dismiss();
                        AppUtil.showTostMsg(mActivity, "添加管理员成功.");
                        if (room != null) {
                            FBlogBiz.saveRoom(room);
                            mRoom = room;
                            initValues();
                            FblogEvent.notifyFollowedRoomUpdated();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }
                });
    }

    private void onOpenSwitch() {
        // status is true when the room is not closed. Example: a closed room gives false, so
        // closeRoom is called with false; an open room gives true.
        final boolean status = !(mRoom.getStatus() == RoomStatus.Close.getValue());
        FBlogApi
                .closeRoom(mRoom.getRoomID(), status)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Room>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                    }

                    @Override
                    public void onNext(Room room) {
                        if (room != null) {
                            mRoom = room;
                            // Only the admin flags and the open/close button are refreshed here,
                            // not the full screen, and the returned room is not written to the
                            // local store.
                            adminStatus = mRoom.isAdmin(AppDataCache.instance().getUID());
                            setBtnOpenSwitchStatus();
                            AppUtil.showTostMsg(mActivity, "处理成功。");
                        }
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }
                });
    }

    //加入/退出圈子
    private void onSwitchFocusClick() throws NoAlertException {
        // The same icon both follows and quits; the current follow state decides which.
        if (mRoom.getIsFollowed()) {
            exitRoom();
        } else {
            followRoom();
        }
    }

    // 加入圈子
    private void followRoom() throws NoAlertException {
        // Privacy 2 joins directly: the reply is the followed room, which is saved, rendered and
        // announced through the circle event.
        if (mRoom.getPrivacy() == 2) {
            // Runs before the request; any exception it throws propagates out of followRoom to
            // onClick's catch, and no request is sent.
            ucux.frame.util.AppUtil.checkFblogFuncControl(this, mRoom.getGID(), false);
            FBlogApi.applyFollowAsync(mRoom.getRoomID())
                    .compose(new ApiScheduler<>())
                    .subscribe(new DefaultSubscriber<Room>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                        }

                        @Override
                        public void onNext(Room room) {
                            mRoom = room;
                            FBlogBiz.saveRoom(room);
                            initValues();
                            AppUtil.showTostMsg(RoomDetailActivity.this, "关注成功。");
                            EventCenter.CircleEvent.postFollowedRoomEvent(room);
                            DialogUtil.hideDialog(dialog);
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                        }
                    });
        }
        else {

            // A NeverAllowed policy only shows a toast; no check runs and no request is sent.
            if (mRoom.getFollowPolicy() == RoomFollowPolicyType.NeverAllowed.getValue()) {
                AppUtil.showTostMsg(mActivity, "该圈子不允许申请加入,只能管理员手动添加。");
            }
            else {
                ucux.frame.util.AppUtil.checkFblogFuncControl(this, mRoom.getGID(), false);
                // Invite-code rooms first collect and validate the code in a dialog before any
                // request.
                if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByInvCode.getValue()) {
                    followRoomByInvCode();
                }
                else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByAdmPermit.getValue()) {
                    // For admin-approval rooms the reply is not applied: mRoom stays unfollowed
                    // and only a success message is shown while approval is pending.
                    FBlogApi.applyFollowAsync(mRoom.getRoomID())
                            .compose(new ApiScheduler<>())
                            .subscribe(new DefaultSubscriber<Room>() {
                                SweetAlertDialog dialog;

                                @Override
                                public void onStart() {
                                    dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                                }

                                @Override
                                public void onNext(Room room) {
                                    AppUtil.toSuccess(dialog, "成功发送请求，等待管理员审核。");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    AppUtil.toError(dialog, e);
                                }
                            });
                }
            }
        }
    }

    // 通过邀请码加入
    private void followRoomByInvCode() {
        // Input dialog for the invite code; validation happens in the confirm listener before
        // anything is sent.
        final InputAlertDialog dialog = FBlogBiz.getInputAlertDialog(this);
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                try {
                    final String input = dialog.getEditText();
                    // Empty input and any length other than 4 return early without dismissing, so
                    // the dialog stays open for another try. Example: "12345" is rejected, a
                    // four-character code goes on.
                    if (TextUtils.isEmpty(input)) {
                        AppUtil.showTostMsg(RoomDetailActivity.this, "请输入邀请码");
                        return;
                    }
                    if (input.length() != 4) {
                        AppUtil.showTostMsg(RoomDetailActivity.this, "邀请码格式不正确");
                        return;
                    }

                    // The input dialog closes before the request so that the loading dialog can
                    // replace it.
                    dialog.dismiss();
                    followByInvCodeAsync(input);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(RoomDetailActivity.this, e);
                }
            }
        });
        dialog.show();
    }

    private void followByInvCodeAsync(String invCode) {
        // Sends the entered code with the follow request; on success the reply replaces mRoom and
        // is saved, rendered and announced.
        FBlogApi.applyFollowAsync(mRoom.getRoomID(), invCode)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Room>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                    }

                    @Override
                    public void onNext(Room room) {
                        mRoom = room;
                        FBlogBiz.saveRoom(mRoom);
                        initValues();
                        AppUtil.showTostMsg(RoomDetailActivity.this, "关注成功，您可以在该圈子发言了。");
                        EventCenter.CircleEvent.postFollowedRoomEvent(mRoom);
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "关注失败,原因：" + ExceptionUtil.getMessage(e));
                    }
                });
    }

    // 退出圈子
    private void exitRoom() {
        // Confirmation dialog that is handed to exitRoomAsync and reused there as the progress and
        // result dialog.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(String.format("确定退出圈子'%s'", mRoom.getName()));
        dialog.setConfirmText("取消");
        dialog.setCancelText("确定");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the cancel-side button gets a listener here, and it is the one that runs the quit.
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                exitRoomAsync(dialog);
            }
        });
        dialog.show();

    }

    private void exitRoomAsync(final SweetAlertDialog dialog) {
        // The map step runs before any result reaches the subscriber, so mRoom is already marked
        // unfollowed and saved when onNext re-renders.
        FBlogApi.quitFollow(mRoom.getRoomID())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object res) {
                        mRoom.setIsFollowed(false);
                        FBlogBiz.saveRoom(mRoom);
                        EventCenter.CircleEvent.postRefreshListEvent();
                        return res;
                    }
                })
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        // The confirmation dialog is reused as the progress dialog: the progress type
                        // switches its look, and cancelling is turned off so the user cannot
                        // dismiss it while the quit request runs.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentText("正在处理，请稍后...");
                    }

                    @Override
                    public void onNext(Object response) {
                        // Because map cleared the follow flag, initValues takes the unfollowed
                        // path and hides the admin section and role actions.
                        initValues();
                        AppUtil.showTostMsg(RoomDetailActivity.this, "取消关注成功。");
                        // Clears this room's unread topic notices, since the user no longer
                        // follows it.
                        UnreadHelper.instance().clearFblogMainTopicNotify(mRoom.getRoomID());
                        EventCenter.CircleEvent.postCancelFollowRoomEvent(mRoom);
                        DialogUtil.hideDialog(dialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below runs only for RESULT_OK; cancelled child screens change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 606) {
                    // A missing policy extra falls back to ByAdmPermit; the code is kept only for
                    // ByInvCode and cleared otherwise, then written to the room, saved and
                    // announced.
                    followType = RoomFollowPolicyType.valueOf(data.getIntExtra("extra_data", RoomFollowPolicyType.ByAdmPermit.getValue()));
                    if (followType == RoomFollowPolicyType.ByInvCode)
                        invCode = data.getStringExtra("extra_string");
                    else
                        invCode = "";
                    mRoom.setFollowPolicy(followType.getValue());
                    mRoom.setInvCode(invCode);
                    setAllowTypeText();
                    FBlogBiz.saveRoom(mRoom);
                    FblogEvent.notifyFollowedRoomUpdated();
                }
                else if (requestCode == REQUEST_CODE_ADD_ADMIN) {
                    // A user id of 0, the fallback for a missing extra, sends no add-admin
                    // request.
                    long uid = data.getLongExtra("extra_data", 0);
                    if (uid != 0)
                        addRoomAdminAsync(uid);
                }
                else if (requestCode == REQUEST_CODE_VIEW_MEMBER) {
                    if (data != null && data.hasExtra("extra_data")) {
                        // The fallback is the current count, so a result without a usable value
                        // leaves the count unchanged.
                        int memCnt = data.getIntExtra("extra_data", mRoom.getUserCnt());
                        pCntText.setText(memCnt + "人");
                        mRoom.setUserCnt(memCnt);
                        FBlogBiz.saveRoom(mRoom);
                        FblogEvent.notifyFollowedRoomUpdated();
                    }
                }
                else if (requestCode == REQUEST_CODE_MODIFY) {
                    if (data != null && data.hasExtra("extra_data")) {
                        // The edited room replaces mRoom, but only the shared fields are refreshed
                        // through initByBase; role-dependent views keep their current state.
                        mRoom = data.getParcelableExtra("extra_data");
                        initByBase();
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
