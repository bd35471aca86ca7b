/*
 * Shows one person's contact details, reached as a friend, a group member or a plain user, as
 * chosen by the DetailModel passed in the intent. onCreate reads that model, builds the views,
 * then initByScence runs one scene branch: it shows locally stored data at once where it has it,
 * then refreshes from the server through RxJava subscriptions handed to addSubscription. Each
 * result goes through one of the set...UiValue methods, which share setCommonUiValue and
 * setButtonsStatus. The fields user, userFriend, member and scanBean are shared state. Later
 * actions (chat, call, QR card, phone masking) read whichever record matches scanBean.scanType.
 * Adding or deleting a friend rewrites scanBean to switch scenes. A RecyclerView shows a fixed
 * header followed by extra detail rows that load separately.
 */
package ucux.app.v4.activitys.contact.contactdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.adapter.RecyclerAdapterWrapper;
import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.android.util.Util_intentKt;
import com.fenrovio.android.widget.ItemDecorationLinearColor;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.view.CircleImageView;
import ms.view.alert.ActionSheet;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.PMBiz;
import ucux.app.contact.ContactDetailModifyActivity;
import ucux.app.contact.addmanager.InviteToRegistHelper;
import ucux.app.contact.detail.DetailType;
import ucux.app.contact.detail.DetailModel;
import ucux.app.hxchat.ChatScene;
import ucux.app.managers.InputChecker;
import ucux.app.sns.fblog.topicdisplay.user.UserTopicIndexUI;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.diplaytmp.BaseDisplayTemplate;
import ucux.entity.common.diplaytmp.UserExtraDetail;
import ucux.entity.content.VCardContent;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.OtherApi;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.biz.UserBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.SkinRes;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.VCardBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cpt.Comparators;

public class ContactDetailInfoActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Points at the activity itself so that anonymous listeners and subscribers, where this is the
     * inner object, can reach it.
     */
    protected  ContactDetailInfoActivity mActivity = this;
    /**
     * Set to true by each of the three UI fill methods. onClick drops every click, including back,
     * until one of them has run.
     */
    boolean isInitialed = false;
    /**
     * Codes stored as tags on the left and right button labels and dispatched in onBtnClick. The
     * left button carries SEND_SMS or SEND_MSG, and the right carries SEND_PHONE or
     * SEND_ADD_FRIEND.
     */
    private static final int STATUS_BUTTON_SEND_SMS = 1;
    private static final int STATUS_BUTTON_SEND_MSG = 2;
    private static final int STATUS_BUTTON_SEND_PHONE = 3;
    private static final int STATUS_BUTTON_SEND_ADD_FRIEND = 4;

    /**
     * Request codes that onActivityResult matches to decide how to read the returned intent.
     */
    protected static final int REQUEST_CODE_REMARK = 0x33;
    protected static final int REQUEST_CODE_MODIFY_MEMBER_DETAIL = 0x34;
    private static final int REQUEST_CODE_ADD_EXTRAS = 0x101;


    /**
     * Read from the "extra_data" extra in onCreate and must be present, since initByScence reads
     * it straight away. It is changed in place when the scene switches, so scanType and UID always
     * describe the relation currently shown.
     */
    protected DetailModel scanBean;


    protected TextView headNameText;
    protected RelativeLayout modifyLayout;
    protected TextView telText;
    protected ImageButton moreBtn;
    protected CircleImageView headImg;

    protected TextView leftBtn;
    protected TextView rightBtn;

    protected FrameLayout layoutLeftContainer;
    protected FrameLayout layoutRightContainer;
    protected LinearLayout layoutLeft;
    protected LinearLayout layoutRight;

    protected LinearLayout layoutBtnContainer;
    protected ImageView imgLeft;
    protected ImageView imgRight;

    protected TextView descText;
    protected TextView regionText;
    /**
     * Friend record for the person shown. It comes from the local store or the server and is
     * replaced after a remark edit or an add.
     */
    UserFriend userFriend;


    private RecyclerView extRecycler;
    private ContactDetailExtAdapter extAdapter;
    private RecyclerAdapterWrapper adapterWrapper;


    protected TextView uxCodeText;
    protected RelativeLayout titleLayout;
    protected RelativeLayout phoneLayout;
    protected TextView nameText;
    protected RelativeLayout ewmLayout;

    /**
     * Shown instead of a real number when the number is hidden. setTelUiValue compares against it
     * by equality, so changing the text here changes that check too.
     */
    private static final String TEL_PLACEHOLDER = "手机号已隐藏";

    /**
     * Filled in the user scene, in the member scene (only for reading the phone-hiding flag), or
     * after a friend is deleted.
     */
    private User user;
    /**
     * Filled only in the member scene, or from the JSON returned by the member modify screen.
     */
    private Member member;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup is guarded, so a missing extra or a layout failure ends in
        // screenLoadError rather than a crash.
        try{
            super.onCreate(savedInstanceState);
            // Extras are read first so scanBean exists before initByScence branches on it.
            initExtras();
            setContentView(ucux.app.R.layout.activity_contact_detail_info);
            findViews();
            // Runs last because every scene branch writes into the views bound by findViews.
            initByScence();
        }catch(Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    private void findViews(){

        View navBar = findViewById(ucux.bl.R.id.navBar);
        headNameText = (TextView)findViewById(ucux.bl.R.id.navTitle);
        // The nav bar gets the transparent status bar treatment so it can sit over the skinned top
        // background.
        applyTransparentStatusBar(navBar);
        View topBg = findViewById(ucux.app.R.id.head_bg_img);
        SkinRes.applyUserTopBgSkinAttr(this,topBg,true);
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        moreBtn = (ImageButton)findViewById(ucux.app.R.id.navMore);
        moreBtn.setOnClickListener(this);
        headImg = (CircleImageView)findViewById(ucux.mdl.belmerex.R.id.head_image);

        leftBtn = (TextView)findViewById(ucux.app.R.id.left_text);
        rightBtn = (TextView)findViewById(ucux.app.R.id.right_text);
        layoutLeftContainer = (FrameLayout)findViewById(ucux.app.R.id.lot_left_container);
        layoutRightContainer = (FrameLayout) findViewById(ucux.app.R.id.lot_right_container);
        layoutLeft = (LinearLayout)findViewById(ucux.app.R.id.lot_left);
        layoutRight = (LinearLayout)findViewById(ucux.app.R.id.lot_right);
        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);

        layoutBtnContainer = (LinearLayout)findViewById(ucux.app.R.id.lot_btn_container);
        imgLeft = (ImageView) findViewById(ucux.app.R.id.img_left);
        imgRight = (ImageView) findViewById(ucux.app.R.id.img_right);

        extRecycler = (RecyclerView) findViewById(ucux.app.R.id.extRecycler);
        extRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Adds a divider between rows, using the margin_view dimension as inset and a dark gray
        // theme color, with thickness 1.
        extRecycler.addItemDecoration(new ItemDecorationLinearColor(Util_dimenKt.dimen(this, ucux.app.R.dimen.margin_view), getResources().getColor(ucux.app.R.color.theme_dark_gray_bg), 1, true));
        // Must come after the RecyclerView has its layout manager, because the header is inflated
        // against it and the adapter is set there.
        initHeaderView();
    }

    private void initHeaderView(){
        // Inflated with extRecycler as parent but not attached, so layout params resolve against
        // the list while the wrapper adds it as a header.
        View headerView = LayoutInflater.from(mActivity).inflate(ucux.app.R.layout.layout_contact_detail_info_fixed,extRecycler, false);
        modifyLayout =(RelativeLayout) headerView.findViewById(ucux.app.R.id.modify_layout);
        modifyLayout.setOnClickListener(this);
        titleLayout = (RelativeLayout)headerView.findViewById(ucux.app.R.id.lot_title);

        uxCodeText = (TextView)headerView.findViewById(ucux.app.R.id.uc_code_text);
        nameText = (TextView)headerView.findViewById(com.coinsight.xyq.R.id.name_text);
        telText = (TextView)headerView.findViewById(ucux.app.R.id.tel_text);

        phoneLayout = (RelativeLayout) headerView.findViewById(ucux.app.R.id.lot_phone);
        phoneLayout.setOnClickListener(this);
        regionText = (TextView)headerView.findViewById(ucux.app.R.id.region_text);
        descText = (TextView)headerView.findViewById(ucux.app.R.id.desc_text);
        ewmLayout = (RelativeLayout)headerView.findViewById(ucux.app.R.id.ewm_layout);
        ewmLayout.setOnClickListener(this);

        // extAdapter holds only the extra detail rows. The wrapper puts the fixed header in front,
        // so replaceAll and clear later never touch the header.
        extAdapter = new ContactDetailExtAdapter(this);
        adapterWrapper = new RecyclerAdapterWrapper(extAdapter);
        adapterWrapper.addHeaderView(headerView);
        extRecycler.setAdapter(adapterWrapper);

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, so a cancelled sub-screen leaves the state unchanged.
        if (resultCode == RESULT_OK){
            try {
                // The add-friend request screen returns the remark in extra_string and the
                // verification message in extra_string2, and both are sent in the friend request.
                if(requestCode == REQUEST_CODE_ADD_EXTRAS){
                    String remark = data.getStringExtra("extra_string");
                    String msg = data.getStringExtra("extra_string2");
                    addUserFriendAsync(remark, msg);
                }else if(requestCode == REQUEST_CODE_REMARK){
                    String remark = data.getStringExtra("extra_string");
                    // The server call is skipped when the remark is unchanged, which avoids a
                    // round trip and a success toast for no change.
                    if (!remark.equals(userFriend.getRemark())) {
                        setUserFriendRemarkAsync(remark);
                    }
                }else if(requestCode == REQUEST_CODE_MODIFY_MEMBER_DETAIL){
                    // The modify screen returns the edited member as JSON. An empty string means
                    // nothing to apply. Otherwise the member replaces the field, the UI is
                    // redrawn, and a group event is fired when a group id is set.
                    String json = data.getStringExtra("extra_data");
                    if(!TextUtils.isEmpty(json)){
                        member = FastJsonKt.toObject(json, Member.class);
                        setMemeberUiValue(member);
                        if (scanBean.GID > 0)
                            EventCenter.ContactEvent.updateMemberEvent(scanBean.GID);
                    }
                }
            }catch(Exception e){
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    private void initExtras(){
        this.scanBean =(DetailModel) this.getIntent().getSerializableExtra("extra_data");
    }

    protected void initByScence() {
        // The three scenes are: friend (by FID), member (by GID and MID), and every other type
        // treated as a user. The user scene itself switches to the friend scene if the UID is
        // already a local friend.
        if (scanBean.scanType == DetailType.USERFRIEND) {
            setUserFriendScence();
        } else if (scanBean.scanType == DetailType.MEMEBER) {
            setMemberScence();
        } else {
            setUserScence();
        }

        // Extra details are fetched in every scene, keyed by scanBean.UID, independent of the
        // scene's own loads.
        initExtInfo();
    }

    private void initExtInfo(){
        // The server list is sorted by SNO ascending and each item is parsed into a display
        // template. Items that parse to null or throw are skipped. A null or empty list maps to
        // null rather than an empty list.
        Subscription subs = OtherApi.getUserExtraDetail(scanBean.UID)
                .map(new Func1<List<UserExtraDetail>, List<BaseDisplayTemplate>>() {
                    @Override
                    public List<BaseDisplayTemplate> call(List<UserExtraDetail> userExtraDetails) {
                        List<BaseDisplayTemplate> mapeds = null;
                        if(userExtraDetails != null && !userExtraDetails.isEmpty()){
                            Collections.sort(userExtraDetails, Comparators.SNO_CPT_ASC);
                            mapeds = new ArrayList<>(userExtraDetails.size());
                            for(UserExtraDetail item : userExtraDetails){
                                try{
                                    BaseDisplayTemplate template = item.parseToTemplate();
                                    if(template != null)
                                        mapeds.add(template);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        return mapeds;
                    }
                })
                .compose(new ApiScheduler<List<BaseDisplayTemplate>>())
                .subscribe(new Action1<List<BaseDisplayTemplate>>() {
                    @Override
                    public void call(List<BaseDisplayTemplate> o) {
                        // Null and empty both clear the rows, so a person with no extra details
                        // shows only the header.
                        if (o != null && !o.isEmpty()) {
                            extAdapter.replaceAll(o);

                        } else {
                            extAdapter.clear();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged. Whatever rows were already shown stay.
                        throwable.printStackTrace();
                    }
                });
        // Registered with the base activity so the subscription's lifetime is tied to it.
        addSubscription(subs);
    }


    private void setUserFriendScence(){
        // A cached friend is drawn at once and then refreshed in the background, with no dialog.
        // With no cache, a blocking loading dialog is shown until the server answers.
        this.userFriend = ContactsBiz.getUserFriend(scanBean.FID);
        if(userFriend != null)   {
            setUserFriendUiValue(userFriend);
            getUserFriendAsync(null);
        }else{
            SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取好友信息，请稍后...");
            getUserFriendAsync(dialog);
        }
    }

    /**
     * A non-null dialog marks a blocking load. On error it turns into an error dialog whose button
     * closes the screen. A null dialog marks a background refresh, where an error only shows a
     * message and the cached view stays.
     */
    private void getUserFriendAsync(final SweetAlertDialog dialog){
        Subscription subs = UserApi.getUserFriendApi(scanBean.UID)
                .compose(new ApiScheduler<UserFriend>())
                .subscribe(new DefaultSubscriber<UserFriend>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(dialog == null){
                            ucux.frame.util.AppUtil.showExceptionMsg(mActivity, e);
                        }else{
                            AppUtil.toError(dialog, "获取好友信息失败",new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try
                                    {
                                        mActivity.finish();
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }, "退出", false);
                        }

                    }

                    @Override
                    public void onNext(UserFriend uFriend) {
                        super.onNext(uFriend);
                        // The dialog is dismissed in onNext, since this subscriber does not
                        // override onCompleted. A returned friend is saved locally and redrawn.
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        if (uFriend != null)
                        {
                            ContactsBiz.saveUserFriend(uFriend);
                            ContactDetailInfoActivity.this.userFriend = uFriend;
                            setUserFriendUiValue(ContactDetailInfoActivity.this.userFriend);
                        }
                    }
                });
        addSubscription(subs);
    }

    private void setMemberScence()  {
        // Same cache-then-refresh pattern as the friend scene, keyed by group and member id. The
        // dialog is shown only when nothing was cached.
        this.member = MemberBiz.getMember(scanBean.GID, scanBean.MID);
        if (this.member == null)
        {
            getMemberAsync(true);
        }
        else
        {
            setMemeberUiValue(member);
            getMemberAsync(false);
        }

        // For a member linked to an account, the user is fetched silently only to redraw the phone
        // line. getTelString reads the user's hide-to-stranger flag, and until it arrives the
        // placeholder is shown.
        if (scanBean.UID > 0) {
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

    private void getMemberAsync(final boolean showDialog) {
        Subscription subs = SnsApi.getMemberAsync(scanBean.GID, scanBean.MID, scanBean.isGetBySearch)
                .compose(new ApiScheduler<Member>())
                .subscribe(new Subscriber<Member>() {
                    // Created in onStart only when showDialog is set. onCompleted dismisses it,
                    // and onError turns it into an error with an exit button. Without a dialog,
                    // errors are only logged.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showDialog)
                            dialog = AppUtil.showLoading(mActivity, "正在获取成员信息，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (dialog != null)
                            AppUtil.toError(dialog, "获取成员信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, "退出", false);
                    }

                    @Override
                    public void onNext(Member result) {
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
     * When the UID is a local friend, the friend scene takes over. Otherwise the user comes from
     * the "EXTRA_EXTRA" extra (UserEntity type, with a fetch as fallback), from the app cache when
     * viewing oneself, or from the server behind a loading dialog.
     */
    private void setUserScence(){
        long uid = scanBean.UID;
        userFriend = ContactsBiz.getUserFriend(uid);
        if(userFriend == null){
            if(scanBean.scanType == DetailType.UserEntity){
                this.user = (User) getIntent().getSerializableExtra("EXTRA_EXTRA");
                if(user != null){
                    setUserUiValue(user);
                }else{
                    getUserAsync(true, new Action1<User>() {
                        @Override
                        public void call(User user) {
                            if(user != null){
                                ContactDetailInfoActivity.this.user = user;
                                setUserUiValue(user);
                            }else{
                                AppUtil.showTostMsg(mActivity, "没有用户相关信息。");
                            }
                        }
                    });
                }
            }else if(uid == AppDataCache.instance().getUID()){
                this.user = AppDataCache.instance().getUser();

                setUserUiValue(user);
            }else{
                getUserAsync(true, new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if(user != null){
                            ContactDetailInfoActivity.this.user = user;
                            setUserUiValue(user);
                        }else{
                            AppUtil.showTostMsg(mActivity, "没有用户相关信息。");
                        }
                    }
                });
            }
        }else{
            changeToUserFriendScence(userFriend);
            getUserFriendAsync(null);
        }
    }

    /**
     * Rewrites scanBean so that later branches on scanType (sendPm, callPhone, inviteToRegist,
     * getTelString) read userFriend, and UID and FID match the friend record.
     */
    private void changeToUserFriendScence(UserFriend userFriend) {
        this.userFriend = userFriend ;
        scanBean.FID = userFriend.getFID();
        scanBean.UID = userFriend.getFUID();
        scanBean.scanType = DetailType.USERFRIEND;
        scanBean.UserName = userFriend.getFName();
        setUserFriendUiValue(userFriend);
        this.userFriend = userFriend;
    }

    /**
     * Used after a friend is deleted. It sets scanType to USER and takes the UID from the user, so
     * those branches read user and the buttons turn back to add-friend.
     */
    private void changeToUserScence(User user) {
        scanBean.UID = user.getUID();
        scanBean.scanType = DetailType.USER;
        setUserUiValue(user);

        this.user  = user;
    }

    private void getUserAsync(final boolean showDialog, final Action1<User> successCallback){
        // The loading dialog opens before subscribing. successCallback runs only from onNext, so a
        // failed request never calls it. Without a dialog, failures are only logged.
        final SweetAlertDialog dialog = showDialog? AppUtil.showLoading(mActivity, "正在获取用户信息...") : null;
        Subscription subs = UserApi.getUserInfoAsync(scanBean.UID)
                .compose(new ApiScheduler<User>())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(dialog != null)
                            AppUtil.toError(dialog, "获取用户信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try
                                    {
                                        mActivity.finish();
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }, "退出", false);
                    }

                    @Override
                    public void onNext(User user) {
                        successCallback.call(user);
                    }
                });
        addSubscription(subs);
    }



    private void onMoreTopicClick() {
        Intent it = UserTopicIndexUI.newIntent(scanBean.UID);
        startActivity(it);
    }

    protected void setHeadName(String name)
    {
        headNameText.setText(name);
    }

    protected void showModifyRemarkView()
    {
        // With a group id, the modify row shows for group managers and for one's own entry.
        // Without one, it is a remark editor and shows only when the person is a local friend.
        if (scanBean.GID > 0){
            boolean isAdmin = ContactsBiz.isGroupManager(scanBean.GID);
            if (isAdmin)
                modifyLayout.setVisibility(View.VISIBLE);
            else if (scanBean.UID == AppDataCache.instance().getUID())
                modifyLayout.setVisibility(View.VISIBLE);
            else
                modifyLayout.setVisibility(View.GONE);
        }else {
            boolean isFriend = ContactsBiz.isUserFriend(scanBean.UID);
            if (isFriend)
                modifyLayout.setVisibility(View.VISIBLE);
            else
                modifyLayout.setVisibility(View.GONE);
        }
    }

    protected void setUxCode(String uxCode){
        this.uxCodeText.setText(uxCode);
    }

    protected void setRoleTitle(){
        // The name row shows the member's group name only when a member record is loaded, so
        // friend and user scenes hide it.
        if (member !=null){
            nameText.setText(member.getName());
            titleLayout.setVisibility(View.VISIBLE);
        }else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    protected void setHeadImage(String url){
        // The URL is kept in a view tag so seeQRcode can put the same picture on the card.
        headImg.setTag(ucux.app.R.id.tag_data, url);
        ImageLoader.loadProfile(url, headImg);
    }


    protected void sendPm(){
        long uid;
        // The UID comes from the record that matches the current scene, and every type other than
        // member or friend falls back to user. createChatScene is called with 1 as its second
        // argument.
        if(scanBean.scanType == DetailType.MEMEBER)
            uid = member.getUID();
        else if(scanBean.scanType == DetailType.USERFRIEND)
            uid = userFriend.getFUID();
        else
            uid = user.getUID();

        // Page tracking with id "2018" is begun and ended around opening the chat.
        MtaManager.trackBeginPage(mActivity, "2018");
        IntentUtil.startChat(this, ChatScene.createChatScene(uid, 1), false);
        MtaManager.trackEndPage(mActivity, "2018");
    }

    protected void inviteToRegist(){
        String tel;
        // The number is taken from the scene's own record, not from the masked text shown on
        // screen.
        if(scanBean.scanType == DetailType.MEMEBER)
            tel = member.getTel();
        else if(scanBean.scanType == DetailType.USERFRIEND)
            tel = userFriend.getTel();
        else
            tel = user.getTel();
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

        // The real number is read from the record, so masking on screen does not change what is
        // dialed. onTelClick decides whether dialing is allowed.
        Util_intentKt.startIntentForDial(this, tel);
    }

    protected void seeQRcode(){
        String name = "";
        String desc = "";
        String uxCode = "";
        String rName = "";
        long uid = 0;
        String pic ="";
        // The picture comes from the tag setHeadImage stored. It stays empty if no image was set.
        Object obj = headImg.getTag(ucux.app.R.id.tag_data);
        if(obj != null){
            pic = (String) obj;
        }
        // user is checked first, then userFriend, then member. A member gives no description or
        // region, and its UCode is used as the code.
        if(user != null){
            name = user.getName();
            desc = user.getDesc();
            uid = user.getUID();
            rName = user.getRName();
            uxCode = user.getCode();
        }else if(userFriend != null){
            name = userFriend.getFName();
            desc = userFriend.getDesc();
            uid = userFriend.getFUID();
            rName = userFriend.getRName();
            uxCode = userFriend.getFCode();
        }else if(member != null){
            name = member.getName();

            desc = "";
            uid = member.getUID();
            rName = "";
            uxCode = member.getUCode();

        }

        VCardContent cardContent = VCardBiz.getContactVCard(pic, uxCode, uid, name, desc, rName);
        PBIntentUtl.runQRCodeCardActy(this, cardContent, VCardBiz.genBottomPrompt("contact", null));
    }

    protected void setDesc(String desc, boolean  show){
        if(show){
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        }else{
            descText.setVisibility(View.GONE);
        }
    }

    protected void setRegion(String region, boolean show){
        // Null checks guard against the header views not being bound yet.
        if(regionText != null){
            if(show){
                this.regionText.setText(region);
                this.regionText.setVisibility(View.VISIBLE);
            }else{
                this.regionText.setVisibility(View.GONE);
            }
        }
    }

    protected void setEwmLayoutVisibility(boolean show){
        if(ewmLayout != null){
            ewmLayout.setVisibility(show? View.VISIBLE: View.GONE);
        }
    }

    private void setLeftViewSendPM(){
        // The tag written here is what onLeftClick reads back to choose the action.
        leftBtn.setTag(STATUS_BUTTON_SEND_MSG);
        leftBtn.setText("发私信");
        imgLeft.setImageResource(ucux.app.R.drawable.namecard_msg);
        layoutLeftContainer.setVisibility(View.VISIBLE);
    }

    private void setLeftViewSendSMS(){
        leftBtn.setTag(STATUS_BUTTON_SEND_SMS);
        leftBtn.setText("短信邀请");
        imgLeft.setImageResource(ucux.app.R.drawable.namecard_sendmsg);

        layoutLeftContainer.setVisibility(View.VISIBLE);
    }

    private void setRightViewCallPhone(){
        // The tag written here is what onRightClick reads back.
        rightBtn.setTag(STATUS_BUTTON_SEND_PHONE);
        rightBtn.setText("打电话");
        imgRight.setImageResource(ucux.app.R.drawable.namecard_telphone);
        layoutRightContainer.setVisibility(View.VISIBLE);
    }

    private void setRightViewAddFriend()
    {
        rightBtn.setTag(STATUS_BUTTON_SEND_ADD_FRIEND);
        rightBtn.setText("加好友");
        imgRight.setImageResource(ucux.app.R.drawable.namecard_addfri);
        layoutRightContainer.setVisibility(View.VISIBLE);
    }

    // Phone number to show; hidden from strangers where the user or the group requires it.
    private String getTelString()
    {
        String tel;

        // Friends see the real number. For the FBlog, UserEntity, PM and USER types, any stored
        // number becomes the placeholder and a missing one becomes empty.
        if (scanBean.scanType == DetailType.USERFRIEND)
            tel = userFriend.getTel();
        else if(scanBean.scanType == DetailType.FBlog || scanBean.scanType == DetailType.UserEntity || scanBean.scanType == DetailType.PM || scanBean.scanType == DetailType.USER)
            tel = Util_stringKt.isNullOrEmpty(user.getTel()) ? "" : TEL_PLACEHOLDER;
        else if (scanBean.GID > 0) {
            if (scanBean.UID == 0)  {
                tel = member != null ? member.getTel() : "";
            } else {
                if (user == null) {
                    tel = TEL_PLACEHOLDER;
                } else {
                    if (!user.getIsHideTelToStranger())
                    {
                        // The member's number is preferred over the account's number when a member
                        // record exists.
                        tel = member != null ? member.getTel() : user != null ? user.getTel() : "";
                    }
                    else
                    {
                        boolean hasStudent = ContactsBiz.onlyHasStudentOrParent(AppDataCache.instance().getUID(), scanBean.GID);
                        if (!hasStudent)
                        {
                            tel = member != null ? member.getTel() : user != null ? user.getTel() : "";
                        }
                        else
                        {
                            tel = TEL_PLACEHOLDER;
                        }
                    }
                }
            }
        }
        else
            tel = Util_stringKt.isNullOrEmpty(user.getTel()) ? "" : TEL_PLACEHOLDER;

        // TelDisplay 2 overrides every branch above whenever a member record holds a number. For
        // example, a linked member whose user does not hide the number would show the member's
        // number, but with TelDisplay 2 the placeholder is shown instead.
        if(member != null && member.TelDisplay == 2 && !Util_stringKt.isNullOrEmpty(member.getTel())){
            tel = TEL_PLACEHOLDER;
        }

        return tel;
    }

    private void setTelUiValue()
    {
        String tel = getTelString();

        // Empty values and the placeholder are shown as they are. A real value that fails
        // InputChecker's number check is replaced by a fixed label, so onTelClick will not dial
        // it.
        if (!TextUtils.isEmpty(tel) && !TEL_PLACEHOLDER.equals(tel)) {
            if (!InputChecker.isValidTelNumber(tel)) {
                this.telText.setText("未认证");
            } else
                this.telText.setText(tel);
        } else
            this.telText.setText(tel);
    }

    protected void setCommonUiValue(){
        // Shared by all three fill methods. The phone line is computed before the buttons, from
        // whatever of user, userFriend and member is loaded at that moment.
        setTelUiValue();
        showModifyRemarkView();
        setRoleTitle();
        // The QR row needs an account. The friend fill then forces it visible anyway.
        setEwmLayoutVisibility(scanBean.UID > 0);
    }

    protected void setButtonsStatus(long uid, String tel, boolean isFriend){
        // The friend flag is stored as the more button's tag.
        moreBtn.setTag(isFriend);
        if (uid > 0){
            // Viewing oneself hides both the action buttons and the more menu.
            if (uid == AppDataCache.instance().getUID()) {
                layoutBtnContainer.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
            } else {
                // Any other account gets a chat button, plus a call button for friends or an
                // add-friend button otherwise.
                setLeftViewSendPM();
                if (isFriend) {
                    setRightViewCallPhone();
                } else {
                    setRightViewAddFriend();
                }
                moreBtn.setVisibility(View.VISIBLE);
                layoutBtnContainer.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Without an account there is no menu. An SMS invite button appears only when a number
            // is known, and otherwise the button bar is hidden.
            moreBtn.setVisibility(View.GONE);
            if(TextUtils.isEmpty(tel)){
                layoutBtnContainer.setVisibility(View.GONE);
            }else{
                setLeftViewSendSMS();
                layoutRightContainer.setVisibility(View.GONE);
                layoutBtnContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setUserFriendUiValue(UserFriend userFriend){
        isInitialed = true;
        setHeadName(userFriend.getMainName());
        setCommonUiValue();
        setHeadImage(userFriend.getPic());
        setUxCode(userFriend.getFCode());
        // The friend flag is always true here, so the right button is always call.
        setButtonsStatus(userFriend.getFUID(), userFriend.getTel(), true);
        setDesc(userFriend.getDesc(), true);
        setRegion(userFriend.getRName(), true);
        setEwmLayoutVisibility(true);
    }

    protected void setNotFriendUiValue(User user){
        isInitialed = true;
        setHeadName(user.getMainName());
        setCommonUiValue();
        setHeadImage(user.getPic());
        setUxCode(user.getCode());
        // The friend flag is always false here, so the right button is always add-friend and the
        // more menu offers adding.
        setButtonsStatus(user.getUID(), user.getTel(), false);
        setDesc(user.getDesc(), true);
        setRegion(user.getRName(), true);
    }

    protected void setMemeberUiValue(Member member){
        isInitialed = true;
        setHeadName(member.getMainName());
        setCommonUiValue();
        setHeadImage(member.getPic());
        setUxCode(member.getUCode());

        // Friend status comes from the local store by the member's UID, so a member who is also a
        // friend gets the call button.
        setButtonsStatus(member.getUID(), member.getTel(), ContactsBiz.isUserFriend(member.getUID()));
        UserFriend temFriend =  ContactsBiz.getUserFriend(member.getUID());
        // Description and region come only from a friend record. Without one, both are hidden.
        if(temFriend == null)
        {
            setDesc("", false);
            setRegion("", false);
        }
        else
        {
            setDesc(temFriend.getDesc(), true);
            setRegion(temFriend.getRName(), true);
        }
    }

    @Override
    public void onClick(View v){

        try {

            // Every click is ignored until a fill method has set isInitialed, which also means
            // back does nothing while the first load is pending.
            if (isInitialed) {

                // Header views are matched by their bound id because they live in the inflated
                // header. The rest are matched against fixed resource ids.
                if (v.getId() == modifyLayout.getId()) {
                    onDetailModifyClick();
                } else if (v.getId() == ewmLayout.getId())
                    seeQRcode();
                else if (v.getId() == ucux.app.R.id.lot_left) {
                    onLeftClick();

                } else if (v.getId() == ucux.app.R.id.lot_right) {
                    onRightClick();

                } else if (v.getId() == ucux.bl.R.id.navBack) {
                    finish();

                } else if (v.getId() == ucux.app.R.id.navMore) {
                    onMoreClick();

                } else if (v.getId() == ucux.app.R.id.lot_phone) {
                    onTelClick();

                } else if (v.getId() == ucux.app.R.id.header_ht_text) {
                    onMoreTopicClick();

                }
            }
        }catch(Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    protected void setUserUiValue(User user)
    {
        setNotFriendUiValue(user);
    }

    private void onTelClick(){
        // Checks the text on screen, so the placeholder and the unverified label never start a
        // call.
        String tel = telText.getText().toString();
        if (InputChecker.isValidTelNumber(tel))
            callPhone();
    }

    private void onDetailModifyClick()
    {
        // In a group the modify screen gets a type: TYPE_MODIFY_SELF own entry,
        // TYPE_MODIFY_MEMBER_UNRELATE member without account (its tel is passed too),
        // TYPE_MODIFY_MEMBER_RELATE any other member.
        if (scanBean.GID > 0){
            Intent it = new Intent(this, ContactDetailModifyActivity.class);
            int type;
            if(scanBean.UID == AppDataCache.instance().getUID()){
                type = ContactDetailModifyActivity.TYPE_MODIFY_SELF;
            }else if(scanBean.UID == 0){
                type = ContactDetailModifyActivity.TYPE_MODIFY_MEMBER_UNRELATE;
                // For a member without an account, the member's own number is passed so the modify
                // screen can edit it.
                it.putExtra("extra_string", member.getTel());
            }else{
                type = ContactDetailModifyActivity.TYPE_MODIFY_MEMBER_RELATE;
            }
            it.putExtra("EXTRA_PRIMARY", scanBean.GID);
            // The whole member goes over as JSON and comes back the same way under
            // REQUEST_CODE_MODIFY_MEMBER_DETAIL.
            it.putExtra("extra_data", FastJsonKt.toJson(member));
            it.putExtra("extra_type", type);
            startActivityForResult(it, REQUEST_CODE_MODIFY_MEMBER_DETAIL);

        }else{
            // Outside a group, only the friend remark is editable. It is prefilled with the
            // current remark, and onActivityResult handles it under REQUEST_CODE_REMARK.
            IntentUtil.runGetStringActy(this, REQUEST_CODE_REMARK, "修改备注名", "备注名", "请输入好友备注名", userFriend.getRemark(), false, "确定");
        }
    }

    private void onMoreClick(){
        // Rebuilt on each open from the local friend and blacklist state, so it always holds
        // exactly two entries: a friend toggle and a blacklist toggle.
        final List<String> tempMenus = new ArrayList<>();
        boolean isFriend = ContactsBiz.isUserFriend(scanBean.UID);
        if (isFriend) {
            tempMenus.add("删除好友");
        } else {
            tempMenus.add("添加好友");
        }
        if (UserBiz.INSTANCE.isInBlackListDB(scanBean.UID)){
            tempMenus.add("移出黑名单");
        }else{
            tempMenus.add("加入黑名单");
        }

        // The theme is set before building the sheet so the sheet picks up this style.
        setTheme(ucux.app.R.style.ActionSheetStyleiOS7);
        // Copied into an array that the listener indexes by the tapped position, so menus[index]
        // is the label that was shown.
        final String[] menus = new String[tempMenus.size()];
        for(int i = 0; i< menus.length; i++){
            menus[i] = tempMenus.get(i);
        }
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(menus)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) { }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        try {
                            actionSheet.dismiss();
                            String menu = menus[index];
                         onMoreMenuClick(menu);
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(mActivity, e);
                        }
                    }
                }).show();
    }

    protected void onMoreMenuClick(String menu){
        // These labels must match the ones added in onMoreClick exactly. A label that matches none
        // of them does nothing.
        if("添加好友".equals(menu)){
            addUserFriend();
        }else if("删除好友".equals(menu)){
            delUserFriend();
        }else if("移出黑名单".equals(menu)){
            delBlackList();
        }else if("加入黑名单".equals(menu)){
            addBlackList();
        }



    }

    private void onRightClick(){
        // The tag holds a boxed Integer written by a setLeftView or setRightView method. A button
        // is only visible after setButtonsStatus has written its tag.
        int type = (int)rightBtn.getTag();
        onBtnClick(type);
    }

    private void onLeftClick(){
        int type = (int)leftBtn.getTag();
        onBtnClick(type);
    }

    private void onBtnClick(int type) {
        switch(type){
            case STATUS_BUTTON_SEND_SMS:
                inviteToRegist();
                break;
            case STATUS_BUTTON_SEND_MSG:
                sendPm();
                break;
            case STATUS_BUTTON_SEND_PHONE:
                callPhone();
                break;
            case STATUS_BUTTON_SEND_ADD_FRIEND:
                addUserFriend();
                break;

        }
    }




    private void setUserFriendRemarkAsync(String remark) throws UnsupportedEncodingException {
        // Keyed by the friend's account id. A dialog opens in onStart and closes in onCompleted.
        Subscription subs = UserApi.setRemarkNameApi(userFriend.getFUID(), remark)
                .compose(new ApiScheduler<UserFriend>())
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
                        if (uFriend != null)
                        {
                            // The new friend record replaces the field, is saved, is redrawn and
                            // is announced through a contact event.
                            userFriend = uFriend;
                            ContactsBiz.saveUserFriend(uFriend);
                            setUserFriendUiValue(uFriend);
                            EventCenter.ContactEvent.updateUserFriendEvent();
                            AppUtil.showTostMsg(mActivity, "好友备注名修改成功。");

                            // The chat session is renamed to the remark or, when the remark is
                            // empty, to the friend's own name. For example, clearing the remark
                            // names the session after FName again.
                            String name = userFriend.getRemark();
                            if (TextUtils.isEmpty(userFriend.getRemark()))
                                name = userFriend.getFName();
                            PMBiz.updateSessionName(userFriend.getFUID(), name);
                        }
                    }

                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在设置好友备注名...");
                    }
                });
        addSubscription(subs);

    }

    private void addUserFriend(){
        // Opens a two-field screen prefilled with the displayed name as remark and a
        // self-introduction built from the current user's name. The answer comes back under
        // REQUEST_CODE_ADD_EXTRAS.
        IntentUtil.runRequestExtraActivity(this, REQUEST_CODE_ADD_EXTRAS, "添加好友", "请输入好友备注名和备注信息",
                headNameText.getText().toString(), "我是" + AppDataCache.instance().getUser().getName());
    }

    private void addUserFriendAsync(String remark, String confirmStr){
        try{
            // Page tracking with id "2017" spans the request and ends in either onNext or onError.
            MtaManager.trackBeginPage(mActivity, "2017");
            Subscription subs = UserApi.addUserFriendAsync(scanBean.UID, remark, confirmStr)
                    .compose(new ApiScheduler<UserFriend>())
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
                            // A returned friend means the friendship took effect at once, so the
                            // scene switches to friend and local state is updated. A null result
                            // means the request awaits the other side, and the scene stays as it
                            // is.
                            if (userFriend != null) {
                                changeToUserFriendScence(userFriend);
                                ContactsBiz.saveUserFriend(userFriend);
                                AppUtil.showTostMsg(mActivity, "添加成功。");
                                EventCenter.ContactEvent.updateUserFriendEvent();
                            }else{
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
        }catch(Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void delUserFriend() {
        // The confirm dialog is handed to delUserFriendAsync, which reuses it as the progress and
        // result dialog.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定删除好友？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                delUserFriendAsync(dialog);
            }
        }).setCancelText("取消").show();
    }

    private void delUserFriendAsync(final SweetAlertDialog dialog){
        Subscription subs = UserApi.deleteUserFriendApi(scanBean.UID)
                .compose(new ApiScheduler<Object>())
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

                        // The friend record is turned into a user, keeping the region currently
                        // displayed. The local friend record is removed and an event is fired,
                        // then the scene switches to user so the buttons offer add-friend again.
                        user = userFriend.toUser();
                        user.setRName(regionText.getText().toString());
                        ContactsBiz.deleteUserFriend(userFriend);
                        EventCenter.ContactEvent.updateUserFriendEvent();
                        changeToUserScence(user);
                        AppUtil.showTostMsg(mActivity, "已删除好友");


                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The same confirm dialog switches to a progress state for the request.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }
                });
        addSubscription(subs);
    }

    private void delBlackList(){
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定将对方移出黑名单？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                delBlackListAsync(dialog);
            }
        }).setCancelText("取消").show();
    }

    private void delBlackListAsync(final SweetAlertDialog dialog) {
        // The friend's account id is preferred when a friend record is loaded, and the scanBean
        // UID is used otherwise.
        long uid = scanBean.UID;
        if (userFriend != null) {
            uid = userFriend.getFUID();
        }
        Subscription subs = UserApi.deleteBlackListAsync(uid)
                .compose(new ApiScheduler<Object>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The local blacklist is updated by scanBean.UID, and onMoreClick reads
                        // that same list to choose its label.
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
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }
                });
        addSubscription(subs);
    }

    private void addBlackList(){
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定将对方加入黑名单？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                addBlackListAsync(dialog);
            }
        }).setCancelText("取消").show();
    }

    private void addBlackListAsync(final SweetAlertDialog dialog){
        // The server returns the blocked user, which is stored in the local blacklist so the next
        // menu offers removal.
        Subscription subs = UserApi.setBlackListApi(scanBean.UID)
                .compose(new ApiScheduler<User>())
                .subscribe(new DefaultSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, "拉入黑名单失败,原因："+ ExceptionUtil.getMessage(e));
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
                        // As with the other confirm flows, the confirm dialog becomes the progress
                        // dialog and is dismissed in onCompleted.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }
                });
        addSubscription(subs);
    }


}
