/*
 * Shows one info item in full and lets the viewer comment on it, praise, favourite and sign it,
 * then reports the possibly changed item when the screen closes. Callers build the intent with one
 * of the newIntent methods. onCreate runs initExtras, which reads gid and id from the data URI. It
 * then either builds the screen at once from a passed Info and refreshes it from InfoApi, or
 * fetches the Info first and builds the screen when it arrives. setContentUI inflates the layout
 * and installs an InfoDetailAdapter whose list switches between comments and praises below a
 * header with author, time, level and content. Actions read and mutate the shared mInfoBean, often
 * before the network call and undone on error, and finish posts it through EventCenter.
 */
package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ms.view.RoundImageView;

import org.simple.eventbus.Subscriber;

import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.components.CommentManager;
import ucux.app.components.CommentReplyBitmapSpan;
import ucux.app.components.CommentSendRunnable;
import ucux.app.contact.SelectManager;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.InfoDetailQuickReplyPop;
import ucux.app.info.InfoHolder;
import ucux.app.info.MinTransAnimUtil;
import ucux.app.info.rcv.InfoSignActivity;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.share.ShareDialog;
import ucux.frame.view.QuickInputLayout;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.entity.session.sd.Info;
import ucux.enums.Scence;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.InfoApi;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IContactBook;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;
import ucux.mgr.cache.AppDataCache;

/**
 * A single onClick serves every clickable view here, including rows inside the adapter, and
 * dispatches on the view id. The other listener interfaces cover pull refresh, comment long-press
 * and the sign checkbox colour.
 */
public class InfoDetailActivity extends BaseActivityWithSkin implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        InfoDetailQuickReplyPop.IOnInfoQuickReplyListener, AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Alias of this, used as the Context and owner inside the many anonymous subscribers and
     * listeners below.
     */
    InfoDetailActivity mActivity = this;

    RoundImageView userPic;
    TextView userName;
    TextView infoLevelText;
    TextView timeText;
    CheckBox favCheck;
    TextView receiveText;

    /**
     * Binds the InfoContent body into the inflated header view; created in findHeadContentViews.
     */
    InfoHolder.InfoPBContentHolder infoHolder;

    TextView midZanText;
    TextView midLeaveText;
    TextView midSighText;
    ImageView cursor;
    /**
     * Built lazily in onWindowFocusChanged once the header tabs have been laid out and measured.
     * Position 0 is the comment tab and position 1 the praise tab; the tab click handlers rely on
     * it being non-null.
     */
    MinTransAnimUtil midAnimUtil;

    CheckBox zanCheck;
    CheckBox signCheck;
    TextView leaveText;
    QuickInputLayout quickInputLayout;
    LinearLayout bottomLayout;
    FrameLayout bottomRootLayout;

    ImageButton rightBtn;
    PullToRefreshListView mRefreshView;
    InfoDetailAdapter adapter;

    View loadingView;
    View tipView;
    ImageView tipImg;
    TextView tipText;

    RelativeLayout appHead;

    View contentView;

    /**
     * The one copy of the displayed item. It is replaced by refreshInfoAsync and mutated in place
     * by praise, favourite, sign and comment actions. finish posts it, so every count change
     * should be written here.
     */
    Info mInfoBean;
    /**
     * Group id parsed from the data URI's gid query parameter; a value of -1 is rejected in
     * initExtras.
     */
    long gid;
    private String tagRequest = "InfoDetailActivity" + hashCode();
    /**
     * Comment currently being replied to. While null, a send creates a top-level comment on the
     * info.
     */
    Comment targetComment;

    boolean showQuickReply = false;
    public static final int SCENCE_ID = 1;  //require infoId
    public static final int SCENCE_ENTITY = 2;  //require Info
    /**
     * Read from EXTRA_TYPE and defaulting to SCENCE_ID when the extra is absent, so a bare URI
     * intent fetches the item by id.
     */
    private int scenceType;

    static final String EXTRA_SHOW_REPLY_AUTO = "EXTRA_SHOW_REPLY_AUTO";
    static final String EXTRA_TYPE = "EXTRA_TYPE";
    static final String EXTRA_BEAN = "EXTRA_BEAN";

    RTPopWinUtil popWinUtil;
    MoreMenuAdapter popAdapter;
    /**
     * onMoreMenuClick matches a clicked item against these labels with equals, so the four strings
     * must stay distinct.
     */
    private String menu1 = "转发/分享";
    private String menu2 = "复制";
    private String menu19 = "清除";
    private String menu20 = "撤回";

    /**
     * The URI carries gid and the info id for initExtras. The Info itself travels as a parcelable
     * extra, letting the screen draw at once and refresh afterwards.
     */
    public static Intent newIntent(Context context, Info info, long gid, boolean showReply) {
        Uri uri = UriBiz.genInfoDetailUri(gid, info.getInfoID());
        Intent it = UriBiz.genUxIntent(uri);
        it.putExtra(EXTRA_TYPE, SCENCE_ENTITY);
        it.putExtra(EXTRA_SHOW_REPLY_AUTO, showReply);
        it.putExtra(EXTRA_BEAN, info);
        return it;
    }

    /**
     * No Info is attached, so initExtras fetches it by id before any layout exists. The quick
     * reply input is never auto-opened in this case.
     */
    public static Intent newIntent(long gid, long infoId) {
        Uri uri = UriBiz.genInfoDetailUri(gid, infoId);
        Intent it = UriBiz.genUxIntent(uri);
        it.putExtra(EXTRA_TYPE, SCENCE_ID);
        it.putExtra(EXTRA_SHOW_REPLY_AUTO, false);
        return it;
    }

    //region 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set here; setContentUI sets it either synchronously for SCENCE_ENTITY
        // or after getInfoAsync returns. Any exception, including UxException for bad extras, ends
        // in screenLoadError, and the event bus registration below is then skipped.
        try {
            super.onCreate(savedInstanceState);
            initExtras();
            // Registration enables the IMAGE_DELETE subscriber delImageByScan.
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The steps must run in this order: findViews needs the layout set, and initViews reads views
     * that findViews assigned. refreshInfo is true only for the entity scene, because the id scene
     * has just fetched a fresh copy.
     */
    private void setContentUI(boolean refreshInfo) throws UxException {
        setContentView(R.layout.activity_info_detail);
        applyThemeColorStatusBar();
        findViews();
        initViews();
        if (refreshInfo) {
            refreshInfoAsync();
        }
        showQuickReply = getIntent().getBooleanExtra(EXTRA_SHOW_REPLY_AUTO, false);
        // onBottomLeaveClick returns early with a toast when comments are not allowed, leaving the
        // visibility of both bottom views as the layout defines them.
        if (showQuickReply) {
            onBottomLeaveClick();
        } else {
            quickInputLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both query parameters must parse as long. A missing URI or parameter makes getQueryParameter
     * or parseLong throw, and the catch turns that into the same UxException as gid == -1. infoId
     * is only used in the SCENCE_ID branch.
     */
    private void initExtras() throws UxException {
        scenceType = getIntent().getIntExtra(EXTRA_TYPE, SCENCE_ID);
        Uri mData = getIntent().getData();
        long infoId;
        try {
            gid = Long.parseLong(mData.getQueryParameter("gid"));
            infoId = Long.parseLong(mData.getQueryParameter("id"));
            if (gid == -1)
                throw new UxException("数据错误。");
        } catch (Exception e) {
            throw new UxException("数据错误。");
        }

        if (scenceType == SCENCE_ENTITY) {
            // SCENCE_ENTITY requires the parcelable bean; a missing bean is treated like bad URI
            // data.
            mInfoBean = getIntent().getParcelableExtra(EXTRA_BEAN);
            if (mInfoBean == null)
                throw new UxException("数据错误。");
            setContentUI(true);
        } else {
            getInfoAsync(infoId);
        }
    }

    /**
     * The loading dialog opens in onStart and is reused for the outcome. A null Info shows an
     * error whose button finishes the screen. Otherwise the dialog is dismissed and the UI is
     * built without a second refresh. A failure while building the UI also finishes through
     * toSuccessAndFinish.
     */
    private void getInfoAsync(long infoId) {
        Subscription subscription = InfoApi.getInfo(gid, infoId)
                .compose(new ApiScheduler<Info>())
                .subscribe(new DefaultSubscriber<Info>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在获取信息，请稍后...");
                    }

                    @Override
                    public void onNext(Info info) {
                        super.onNext(info);
                        try {
                            if (info == null) {
                                AppUtil.toError(dialog, "你没有查看信息的权限或信息已被删除", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        mActivity.finish();
                                    }
                                }, "退出", false);
                            } else {
                                dialog.dismiss();
                                mInfoBean = info;
                                setContentUI(false);
                            }
                        } catch (Exception e) {
                            AppUtil.toSuccessAndFinish(mActivity, dialog, ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(dialog, "获取信息失败：" + ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                mActivity.finish();
                            }
                        }, "退出", false);
                    }
                });
        // Handing the subscription to the base class via addSubscription ties it to the activity's
        // managed subscriptions.
        addSubscription(subscription);
    }

    /**
     * super.finish runs first; the change event is posted afterwards so other screens receive the
     * counts and flags changed here. mInfoBean is still null when the id fetch failed, hence the
     * guard. Errors are only printed so closing never fails.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (mInfoBean != null)
                EventCenter.InfoEvent.postInfoChangeEvent(mInfoBean);
            AppUtil.finishActivityAnim(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        // Navigation bar ids come from ucux.bl.R, not the app's R.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("信息详情");
        rightBtn = (ImageButton) findViewById(R.id.navMore);
        rightBtn.setImageResource(R.drawable.ic_more);
        rightBtn.setOnClickListener(this);

        quickInputLayout = (QuickInputLayout) findViewById(R.id.lot_quick_input);
        quickInputLayout.setMaxImageCount(8);
        quickInputLayout.setImageColumnCount(4);
        // The send button inside the input layout reports to onClick, which routes R.id.send_btn
        // to onSendClick.
        quickInputLayout.setSendClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomRootLayout = (FrameLayout) findViewById(R.id.lot_bottom_root);

        appHead = (RelativeLayout) findViewById(ucux.bl.R.id.navBar);

        zanCheck = (CheckBox) findViewById(R.id.zan_check);
        zanCheck.setOnClickListener(this);
        signCheck = (CheckBox) findViewById(R.id.sign_check);
        leaveText = (TextView) findViewById(R.id.leave_text);
        leaveText.setOnClickListener(this);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
        mRefreshView.setOnRefreshListener(this);
        // Long-press on list rows is the only way to delete a comment; see onItemLongClick.
        mRefreshView.getRefreshableView().setOnItemLongClickListener(this);
    }

    /**
     * Acts only in comment mode. List positions include header views, so the header count is
     * subtracted; with 4 headers, position 4 maps to adapter index 0. The delete prompt appears
     * only for the info's author or the comment's author, and returning true consumes the
     * long-press. Any other case returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (adapter.getAdapterMode() == InfoDetailAdapter.InfoDetaiAdapterMode.Comment) {
                int index = position - mRefreshView.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index <= adapter.getCount() - 1) {
                    final Comment comment = (Comment) adapter.getItem(index);
                    if (mInfoBean.getUID() == AppDataCache.instance().getUID() || comment.getUID() == AppDataCache.instance().getUID()) {
                        final SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
                        dialog.setContentText("确定删除此留言？");
                        dialog.setConfirmText("确定").setCancelText("取消")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        delCmmtAsync(dialog, comment);
                                    }
                                });
                        dialog.show();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
        return false;
    }

    /**
     * Reuses the confirmation dialog by switching it to progress. On success the comment leaves
     * the adapter and the count drops by one but never below zero: 3 becomes 2, 0 stays 0. The tab
     * label is then refreshed.
     */
    private void delCmmtAsync(final SweetAlertDialog dialog, final Comment comment) {
        InfoApi.delComment(mInfoBean.getGID(), mInfoBean.getInfoID(), comment.getCommID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在删除留言，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        adapter.removeComment(comment);
                        mInfoBean.setCommCnt((Math.max(0, mInfoBean.getCommCnt() - 1)));
                        setMidLeaveText(mInfoBean.getCommCnt());
                        AppUtil.showTostMsg(mActivity, "删除成功。");
                        DialogUtil.hideDialog(dialog);
                    }
                });
    }

    /**
     * The header views are added in findHeadContentViews before setAdapter is called on the list.
     * setRefreshing(true) then puts the list into the refreshing state for its first load.
     */
    private void initViews() throws UxException {
        setBaseUiValue();

        findHeadContentViews();
        setHeadContentViews();

        adapter = new InfoDetailAdapter(this, gid, mInfoBean.getInfoID());
        mRefreshView.setAdapter(adapter);
        mRefreshView.setRefreshing(true);
    }

    /**
     * The sign checkbox is hidden for the author and for items that need no signing. For others it
     * shows as signed, white and disabled, or unsigned and orange. reloadInfo calls this again,
     * and the listener setters simply replace the earlier ones.
     */
    private void setBaseUiValue() {
        zanCheck.setChecked(mInfoBean.getIsPraise());
        if (mInfoBean.getUID() == AppDataCache.instance().getUID() ||
                !mInfoBean.getSign()) {
            signCheck.setVisibility(View.GONE);
        } else {
            signCheck.setVisibility(View.VISIBLE);
            if (mInfoBean.getIsSign()) {
                signCheck.setChecked(true);
                signCheck.setText("已签收");
                signCheck.setEnabled(false);
                signCheck.setBackgroundColor(Color.WHITE);
            } else {
                signCheck.setChecked(false);
                signCheck.setText("签收");
                signCheck.setBackgroundColor(Color.parseColor("#FF8200"));
            }
            signCheck.setOnClickListener(this);
            signCheck.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Event bus subscriber for the IMAGE_DELETE tag; the payload identifies the image that
     * quickInputLayout should drop from its picked images.
     */
    @Subscriber(tag = "IMAGE_DELETE")
    public void delImageByScan(String data) {
        try {
            quickInputLayout.delImageByScan(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered only on signCheck, so the colours mirror setBaseUiValue: white once checked,
     * orange when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked)
                signCheck.setBackgroundColor(Color.WHITE);
            else
                signCheck.setBackgroundColor(Color.parseColor("#FF8200"));
        } catch (Exception e) {
        }
    }

    /**
     * Inflates three list headers in a fixed order: the info content, a loading row and a tip row.
     * The loading and tip rows start hidden. The three tab texts and the cursor live inside the
     * content header, so they scroll with the list.
     */
    private void findHeadContentViews() {
        contentView = getLayoutInflater().inflate(R.layout.layout_info_detail_content, null);
        infoHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater(), contentView);
        userPic = (RoundImageView) contentView.findViewById(R.id.user_pic);
        userName = (TextView) contentView.findViewById(R.id.user_name);
        infoLevelText = (TextView) contentView.findViewById(R.id.v_info_level);
        timeText = (TextView) contentView.findViewById(R.id.send_time);
        favCheck = (CheckBox) contentView.findViewById(R.id.fav_check);
        favCheck.setOnClickListener(this);
        receiveText = (TextView) contentView.findViewById(R.id.recive_text);

        midZanText = (TextView) contentView.findViewById(R.id.mid_zan_text);
        midZanText.setOnClickListener(this);
        midLeaveText = (TextView) contentView.findViewById(R.id.mid_leave_text);
        midLeaveText.setOnClickListener(this);
        midSighText = (TextView) contentView.findViewById(R.id.mid_sign_text);
        midSighText.setOnClickListener(this);
        cursor = (ImageView) contentView.findViewById(R.id.cursor);

        mRefreshView.getRefreshableView().addHeaderView(contentView);

        View loaView = getLayoutInflater().inflate(R.layout.layout_loading, null);
        mRefreshView.getRefreshableView().addHeaderView(loaView);
        loadingView = loaView.findViewById(R.id.loading_root);
        loadingView.setVisibility(View.GONE);

        View tipViewRoot = getLayoutInflater().inflate(R.layout.layout_info_detail_tip, null);
        mRefreshView.getRefreshableView().addHeaderView(tipViewRoot);
        tipView = tipViewRoot.findViewById(R.id.tip_root);
        tipView.setVisibility(View.GONE);

        tipImg = (ImageView) tipViewRoot.findViewById(R.id.tip_img);
        tipText = (TextView) tipViewRoot.findViewById(R.id.tip_text);
    }

    /**
     * Writes the values that stay fixed for the screen's life: picture, author, friendly time,
     * recipients and level badge. Level 1 and 2 each show a labelled badge and any other level
     * hides it. Counts and flags go through setHeadDynamicValue so reloadInfo can refresh them
     * without rebinding content.
     */
    private void setHeadContentViews() {
        ImageLoader.loadProfile(mInfoBean.getPic(), userPic);
        userName.setText(mInfoBean.getAuthor());
        String fTime = DateFormater.toFriendlyString(mInfoBean.getDate());
        timeText.setText(fTime);
        String fmtFromCls = "To:" + mInfoBean.getDesc();
        receiveText.setText(fmtFromCls);
        if (mInfoBean.getLevel() == 1) {
            infoLevelText.setVisibility(View.VISIBLE);
            infoLevelText.setText("重要");
            infoLevelText.setBackgroundResource(R.drawable.bg_info_level_important);
        } else if (mInfoBean.getLevel() == 2) {
            infoLevelText.setVisibility(View.VISIBLE);
            infoLevelText.setText("紧急");
            infoLevelText.setBackgroundResource(R.drawable.bg_info_level_urgent);
        } else {
            infoLevelText.setVisibility(View.GONE);
        }

        InfoContent infoContent = mInfoBean.getInfoContent();
        infoHolder.bindValue(infoContent);

        setHeadDynamicValue();
    }

    private void setHeadDynamicValue() {
        favCheck.setChecked(mInfoBean.getIsFav());

        setMidZanText(mInfoBean.getPraiseCnt());
        setMidLeaveText(mInfoBean.getCommCnt());
        // Only the author sees the sign/read progress tab; for everyone else it is hidden.
        if (AppDataCache.instance().getUID() != mInfoBean.getUID()) {
            midSighText.setVisibility(View.GONE);
        } else {
            setMidSighText();
        }
    }

    private void setMidZanText(int cnt) {
        midZanText.setText("赞" + cnt);
    }

    private void setMidLeaveText(int cnt) {
        midLeaveText.setText("留言" + cnt);
    }

    /**
     * With signing required the label shows signCnt over rvSum. Otherwise it shows readers as
     * rvCnt plus signCnt over rvSum, e.g. rvCnt 3, signCnt 2, rvSum 10 gives 5/10.
     */
    public void setMidSighText() {
        if (mInfoBean.getSign()) {
            midSighText.setText(String.format("签收%d/%d", mInfoBean.getSignCnt(), (mInfoBean.getRvSum())));
        } else {
            midSighText.setText(String.format("阅读%d/%d", mInfoBean.getRvCnt() + mInfoBean.getSignCnt(), (mInfoBean.getRvSum())));
        }
    }

    /**
     * Tab centres are known only after layout, so the cursor helper is built on focus change: left
     * plus half width, e.g. left 100 and width 80 gives 140. Before setContentUI the views are
     * null; the exception is caught, midAnimUtil stays null and the next focus change retries.
     * Matrix index 0 parks the cursor under the comment tab.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (midAnimUtil == null) {
                float o_left = midLeaveText.getLeft() + midLeaveText.getWidth() * 0.5f;
                float t_left = midZanText.getLeft() + midZanText.getWidth() * 0.5f;
                float second_icon_left = midSighText.getLeft() + midSighText.getWidth() * 0.5f;
                midAnimUtil = new MinTransAnimUtil(this, o_left, t_left, second_icon_left);
                Matrix matrix = midAnimUtil.getTranslateMatrix(0);
                cursor.setImageMatrix(matrix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // R.id.iv_leave clicks come from adapter rows whose tag holds the Comment to reply to.
        // Exceptions from any handler become a user message.
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                this.finish();
            } else if (vid == R.id.navMore) {
                onMoreClick();
            } else if (vid == R.id.leave_text) {
                onBottomLeaveClick();
            } else if (vid == R.id.iv_leave) {
                onAdapterLeaveClick(v);
            } else if (vid == R.id.mid_zan_text) {
                onMidZanClick();
            } else if (vid == R.id.mid_leave_text) {
                onMidLeaveClick();
            } else if (vid == R.id.mid_sign_text) {
                onMidSighClick();
            } else if (vid == R.id.zan_check) {
                switchPrase();
            } else if (vid == R.id.fav_check) {
                switchFav();
            } else if (vid == R.id.sign_check) {
                signInfo();
            } else if (vid == R.id.send_btn) {
                onSendClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * The popup is built once at 40% of the screen width, e.g. 432 px on a 1080 px screen. The
     * item list is rebuilt on every open because the recall entry depends on the current user and
     * their group role.
     */
    private void onMoreClick() {
        quickInputLayout.hidePlugin();
        Util_deviceKt.hideSoftInput(this);
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(this);
            int width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.ALIGN_PARENT_RIGHT,
                    width,
                    mRefreshView.getHeight()
            );
            popWinUtil.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                    onMoreMenuClick(item.getName());
                }
            });

        }
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<>(3);

        MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem(menu1, R.drawable.menu_forward);
        menus.add(item1);
        MoreMenuAdapter.MoreMenuItem item2 = new MoreMenuAdapter.MoreMenuItem(menu2, R.drawable.menu_copy);
        menus.add(item2);
        MoreMenuAdapter.MoreMenuItem item3 = new MoreMenuAdapter.MoreMenuItem(menu19, R.drawable.delete_icon);
        menus.add(item3);

        // Recall (menu20) is offered to the item's author or a manager of its group; share, copy
        // and clear are always listed.
        if (mInfoBean.getUID() == AppDataCache.instance().getUID() ||
                ContactsBiz.isGroupManager(mInfoBean.getGID())
                ) {
            MoreMenuAdapter.MoreMenuItem item20 = new MoreMenuAdapter.MoreMenuItem(menu20, R.drawable.delete_icon);
            menus.add(item20);
        }

        if (popAdapter == null) {
            popAdapter = new MoreMenuAdapter(this, menus);
            popWinUtil.getListView().setAdapter(popAdapter);
        } else {
            popAdapter.changeBeans(menus);
        }

        popWinUtil.update();
        popWinUtil.showAsDropDown(rightBtn, -2, 2);
    }

    /**
     * Dispatches by the clicked label string, and the finally block hides the popup even when an
     * action throws.
     */
    private void onMoreMenuClick(String menuName) {
        try {
            if (menu1.equals(menuName)) {
                PBIntentUtl.shareContent(mActivity, mInfoBean.getInfoContent(), ShareConfig.ShareType.Info);
            } else if (menu20.equals(menuName)) {
                infoDelete();
            } else if (menu2.equals(menuName)) {
                Util_deviceKt.copyToClipboard(mActivity, mInfoBean.getInfoContent().getDesc());
                AppUtil.showTostMsg(mActivity, "已复制");
            } else if (menu19.equals(menuName)) {
                InfoBiz.showInfoRemoveAlert(mActivity, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        removeInfoAsync(sweetAlertDialog);
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        } finally {
            popWinUtil.hide();
        }
    }

    /**
     * Calls removeSelfInfoRecMbrAsync for this item. The dialog is made non-cancelable and
     * buttonless while the call runs. On success a delete event is posted, and the screen closes
     * when the user confirms.
     */
    private void removeInfoAsync(final SweetAlertDialog dialog) {
        InfoApi.removeSelfInfoRecMbrAsync(gid, mInfoBean.getInfoID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.showCancelButton(false);
                        dialog.showConfirmButton(false);
                        dialog.setContentText("正在清除，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        EventCenter.InfoEvent.postInfoDeleteEvent(mInfoBean);
                        AppUtil.toSuccess(dialog, "清除成功。", "确定", false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                mActivity.finish();
                            }
                        });
                    }
                });
    }

    // 撤回
    private void infoDelete() {
        // Confirmation for recall; on confirm the same dialog instance is handed to
        // deleteInfoAsync and turned into its progress view.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("我确认要撤回选定的通知/作业记录，且意识到所有接收者消息都被撤回？");
        dialog.setConfirmText("确定").setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        deleteInfoAsync(dialog);
                    }
                }).setCancelText("取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Uses the bean's own group id rather than the gid field. On success it posts a delete event,
     * as clear does, and finishes on confirm.
     */
    private void deleteInfoAsync(final SweetAlertDialog dialog) {
        InfoApi.delInfo(mInfoBean.getGID(), mInfoBean.getInfoID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {

                    @Override
                    public void onStart() {
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在处理请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        EventCenter.InfoEvent.postInfoDeleteEvent(mInfoBean);
                        AppUtil.toSuccess(dialog, "撤回成功。", "确定", false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                mActivity.finish();
                            }
                        });
                    }
                });
    }

    private void onSendClick() {
        // Only the text length is checked, so a send with attached images but no text is still
        // refused.
        if (quickInputLayout.getInputEditText().getText().toString().length() <= 0) {
            AppUtil.showTostMsg(mActivity, "请输入评论内容");
        } else {
            sendInfoCmmt();
        }
    }

    /**
     * Coordinates of the last ACTION_DOWN, used by dispatchTouchEvent to tell a tap from a drag.
     */
    float lastX, lastY;
    int[] listLoc = {0, 0};
    int[] bottomLoc = {0, 0};

    /**
     * A tap is an up within 250 ms and under 40 px of the down point on both axes. A tap inside
     * the list closes the plugin panel. The keyboard counts as open when the bottom root's lower
     * edge sits more than 50 px above screen height, e.g. 1200 + 50 < 1920, and it is hidden.
     * Closing anything turns the event into ACTION_CANCEL so no list item is clicked, and restores
     * the bottom bar.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = ev.getX();
                lastY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // 有效点击事件: 水平和垂直方向上距离都小于40，并且点击时间小于0.25秒钟
                if (ev.getEventTime() - ev.getDownTime() < 250
                        && Math.abs(ev.getX() - lastX) < 40 && Math.abs(ev.getY() - lastY) < 40) {

                    mRefreshView.getLocationInWindow(listLoc);
                    int left = listLoc[0];
                    int top = listLoc[1];
                    int bottom = top + mRefreshView.getHeight();
                    int right = left + mRefreshView.getWidth();
                    if (ev.getX() > left && ev.getX() < right
                            && ev.getY() > top && ev.getY() < bottom) {
                        boolean isCancle = false;
                        if (quickInputLayout.isPlugShowing()) {
                            quickInputLayout.hidePlugin();
                            isCancle = true;
                        }
                        bottomRootLayout.getLocationInWindow(bottomLoc);
                        int bottomTop = bottomLoc[1];
                        int bottomBottom = bottomTop + bottomRootLayout.getHeight();

                        if (bottomBottom + 50 < this.getResources().getDisplayMetrics().heightPixels) {
                            Util_deviceKt.hideSoftInput(this);
                            isCancle = true;
                        }

                        if (isCancle) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            bottomLayout.setVisibility(View.VISIBLE);
                            quickInputLayout.setVisibility(View.GONE);
                            return super.dispatchTouchEvent(ev);
                        } else
                            return super.dispatchTouchEvent(ev);
                    }
                }
                // Reached for every up that was not a tap inside the list; clears the stored down
                // point.
                lastX = 0;
                lastY = 0;
            }
        } catch (Exception e) {
            AppUtil.uploadError(this, e);
        }

        return super.dispatchTouchEvent(ev);
    }
    //endregion

    //region 留言
    private void onBottomLeaveClick() {
        if (!mInfoBean.getAllowComm()) {
            AppUtil.showTostMsg(this, "此信息不允许留言");
            return;
        }
        bottomLayout.setVisibility(View.GONE);
        quickInputLayout.setVisibility(View.VISIBLE);
        //引用
        if (targetComment != null) {
            targetComment = null;
            quickInputLayout.clearContent();
        } else {
            if (quickInputLayout.getInputEditText().getText().length() <= 0) {
                quickInputLayout.getInputEditText().setText("");
            }
        }
        Util_deviceKt.showSoftInput(this, quickInputLayout.getInputEditText());
    }

    /**
     * The draft is cleared only when the reply target changes, so tapping the same comment again
     * keeps the typed text. CommentManager then inserts the reply span that sendInfoCmmt looks
     * for.
     */
    private void onAdapterLeaveClick(View v) {
        if (v.getTag() != null) {
            Comment comment = (Comment) v.getTag();

            if (targetComment == null || targetComment.getCommID() != comment.getCommID()) {
                quickInputLayout.clearContent();
            }

            targetComment = comment;
            bottomLayout.setVisibility(View.GONE);
            quickInputLayout.setVisibility(View.VISIBLE);
            CommentManager.createCommonReplySpan(quickInputLayout.getInputEditText(), targetComment);
        }
    }

    /**
     * A reply is created only while the first CommentReplyBitmapSpan in the text still points at
     * targetComment. If the user erased every span, or there is no target, a top-level comment is
     * built instead.
     */
    private void sendInfoCmmt() {
        Comment comment = null;
        InfoCmtContent cmtContent = quickInputLayout.prepareInfoCmtContent();
        if (targetComment != null) {
            Editable editabble = quickInputLayout.getInputEditText().getEditableText();
            if (editabble != null) {
                CommentReplyBitmapSpan[] usedSpans = editabble.getSpans(0, quickInputLayout.getInputEditText().getText().length(), CommentReplyBitmapSpan.class);
                if (usedSpans != null && usedSpans.length > 0) {
                    if (usedSpans[0].getComment() != null &&
                            targetComment.getCommID() == usedSpans[0].getComment().getCommID()) {
                        comment = InfoBiz.createComment(mInfoBean, targetComment, cmtContent);
                    }
                } else {
                    comment = InfoBiz.createComment(mInfoBean, cmtContent);
                }
            } else {
                comment = InfoBiz.createComment(mInfoBean, cmtContent);
            }
        } else {
            comment = InfoBiz.createComment(mInfoBean, cmtContent);
        }

        final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在发送请稍后...");
        // The runnable runs on the shared thread pool, so both callbacks hop back with
        // runOnUiThread before touching the dialog or views.
        CommentSendRunnable runnable = new CommentSendRunnable(comment, new CommentSendRunnable.OnCommentSendListener() {
            @Override
            public void onCommentSendSuccess(final Comment comment) {
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            sendQuickCommentSuccess(comment);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onCommentSendFailed(final Exception e, Comment comment) {
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.toError(dialog, e);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }, Scence.Info);
        TheadPoolManager.getInstance().start(runnable);
    }
    //endregion

    //region InfoDetailQuickReplyPop.IOnInfoQuickReplyListener
    @Override
    public Info getInfo() {
        return mInfoBean;
    }

    /**
     * Also called after this screen's own send succeeds. It appends the comment, raises the count
     * by one, clears the input and swaps the bottom bar back in.
     */
    @Override
    public void sendQuickCommentSuccess(Comment comment) {
        adapter.addNewComment(comment);
        mInfoBean.setCommCnt(mInfoBean.getCommCnt() + 1);
        setMidLeaveText(mInfoBean.getCommCnt());

        quickInputLayout.clearContent();
        bottomLayout.setVisibility(View.VISIBLE);
        quickInputLayout.setVisibility(View.GONE);
    }
    //endregion

    //region 更新info数据
    private void refreshInfoAsync() {
        if (!Util_deviceKt.isNetworkConnected(mActivity)) {
            AppUtil.showExceptionMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
            return;
        }

        InfoApi.getInfo(gid, mInfoBean.getInfoID())
                .compose(new ApiScheduler<Info>())
                .subscribe(new DefaultSubscriber<Info>() {

                    @Override
                    public void onNext(Info info) {
                        super.onNext(info);
                        if (info != null) {
                            try {
                                mInfoBean = info;
                                reloadInfo(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Refreshes only the bottom bar and header counts. Author, time, level and content from
     * setHeadContentViews stay as first drawn.
     */
    private void reloadInfo(Info info) {
        if (info != null) {
            mInfoBean = info;
            setBaseUiValue();
            setHeadDynamicValue();
        }
    }
    //endregion

    //region 信息的签收，点赞，收藏
    private void signInfo() {
        if (!Util_deviceKt.isNetworkConnected(mActivity)) {
            signCheck.setChecked(mInfoBean.getIsSign());
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }
        signCheck.setEnabled(false);
        InfoApi.setInfoSign(gid, mInfoBean.getInfoID())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        signCheck.setEnabled(true);
                        signCheck.setChecked(false);
                        AppUtil.showTostMsg(mActivity, "签收失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        AppUtil.showTostMsg(mActivity, "已签收");
                        mInfoBean.setIsSign(true);
                        signCheck.setText("已签收");
                    }
                });
    }

    /**
     * The CheckBox has already toggled when onClick runs, so its state is the requested one. The
     * bean is updated before the call, e.g. 5 praises become 6 when checking. On error the
     * checkbox, flag and count are reversed by the same delta. On success the adapter adds or
     * removes the praise and the tab label shows the new count.
     */
    private void switchPrase() {
        if (!Util_deviceKt.isNetworkConnected(this)) {
            zanCheck.setChecked(mInfoBean.getIsPraise());
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }
        zanCheck.setEnabled(false);
        mInfoBean.setIsPraise(zanCheck.isChecked());
        int delta;
        if (zanCheck.isChecked())
            delta = 1;
        else
            delta = -1;
        final int changeCnt = delta;
        mInfoBean.setPraiseCnt(mInfoBean.getPraiseCnt() + delta);

        InfoApi.setInfoPraise(mInfoBean.getInfoID(), zanCheck.isChecked())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Praise>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            zanCheck.setChecked(zanCheck.isChecked() ? false : true);
                            mInfoBean.setIsPraise(zanCheck.isChecked());
                            mInfoBean.setPraiseCnt(mInfoBean.getPraiseCnt() - changeCnt);
                            zanCheck.setEnabled(true);

                            setMidZanText(mInfoBean.getPraiseCnt());
                            AppUtil.showTostMsg(zanCheck.getContext(), (zanCheck.isChecked() ? "取消赞操作失败：" : "点赞操作失败：") + ExceptionUtil.getMessage(e));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Praise praise) {
                        super.onNext(praise);
                        try {
                            if (zanCheck != null)
                                zanCheck.setEnabled(true);
                            if (zanCheck.isChecked())
                                adapter.addNewPrase(praise);
                            else
                                adapter.removePrase(praise);
                            setMidZanText(mInfoBean.getPraiseCnt());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same pattern as praise without a count: the bean follows the toggled checkbox before the
     * call, and on error the checkbox and flag revert and it is re-enabled.
     */
    private void switchFav() {
        if (!Util_deviceKt.isNetworkConnected(this)) {
            favCheck.setChecked(mInfoBean.getIsFav());
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }
        favCheck.setEnabled(false);
        mInfoBean.setIsFav(favCheck.isChecked());
        InfoApi.setInfoFavAsync(mInfoBean.getInfoID(), favCheck.isChecked())
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        try {
                            favCheck.setChecked(!favCheck.isChecked());
                            mInfoBean.setIsFav(favCheck.isChecked());
                            favCheck.setEnabled(true);
                            AppUtil.showTostMsg(zanCheck.getContext(), (favCheck.isChecked() ? "取消收藏失败：" : "收藏失败：") + ExceptionUtil.getMessage(e));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (favCheck != null)
                            favCheck.setEnabled(true);
                    }
                });
    }
    //endregion

    //region 中间条的切换
    private void onMidLeaveClick() {
        if (midAnimUtil.getCurPosition() == 0)
            return;
        Animation animation = midLeaveText.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        Animation ani = midAnimUtil.getTransAnimation(0);
        cursor.startAnimation(ani);
        adapter.setAdapterMode(InfoDetailAdapter.InfoDetaiAdapterMode.Comment);
        if (!adapter.isCommentInitial())
            mRefreshView.setRefreshing(true);
    }

    /**
     * Mirror of onMidLeaveClick for the praise tab at position 1, loading praises on first use.
     */
    private void onMidZanClick() {
        if (1 == midAnimUtil.getCurPosition())
            return;
        Animation animation = midZanText.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        Animation ani = midAnimUtil.getTransAnimation(1);
        cursor.startAnimation(ani);
        adapter.setAdapterMode(InfoDetailAdapter.InfoDetaiAdapterMode.Zan);
        if (!adapter.isZanInitial())
            mRefreshView.setRefreshing(true);
    }

    /**
     * Opens the sign list when signing is required, otherwise the read list.
     */
    private void onMidSighClick() {
        if (mInfoBean.getSign())
            startActivity(InfoSignActivity.newIntent(this, gid, mInfoBean.getInfoID()));
        else
            IntentUtil.runInfoReadListActy(this, gid, mInfoBean.getInfoID());
    }
    //endregion

    //region 下拉和上拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            adapter.onPullDownToRefresh(refreshView);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            adapter.onPullUpToRefresh(refreshView);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
    //endregion

    //region 选择联系人及输入插件回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == ShareDialog.REQUEST_CODE_SHARE_TO_PM) {
                    long uid = 0;
                    IContactBook contactBook = SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    if (contactBook instanceof UserFriend) {
                        UserFriend uFriend = (UserFriend) contactBook;
                        uid = uFriend.getFUID();
                    } else if (contactBook instanceof Member) {
                        Member member = (Member) contactBook;
                        uid = member.getUID();
                    }
                    IntentUtil.startChat(mActivity, ChatScene.createChatScene(
                            uid,
                            1,
                            mInfoBean.getInfoContent(),
                            true), false);
                } else if (requestCode == 65041 ||
                        requestCode == 65042) {
                    quickInputLayout.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
    //endregion
}
