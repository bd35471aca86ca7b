/*
 * Opens a chat from the ChatScene in its intent. A user, session or group id is resolved to a
 * PMSessionResult, either from local data or asynchronously, before onSession builds the chat
 * class; a subscription account builds its chat class at once. onChatReady then sets the listener,
 * the menus and the first reload. Every later change ends in reload, which refills mMessages from
 * the chat class: a NOTIFY_CHAT_VIEW event, a channel callback or a finished send. Rows that
 * getView finds in the just-created state are sent through sendInBackground, and mSending keeps
 * each message to a single send.
 */
package ucux.app.v4.activitys.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ms.view.alert.ActionSheet;

import ucux.app.R;
import ucux.app.activitys.GroupNumberListActivity;
import ucux.app.biz.MPBiz;
import ucux.app.biz.PMBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatTransmission;
import ucux.app.hxchat.EMPM;
import ucux.app.hxchat.HXSDKHelper;
import ucux.app.hxchat.HxChatClass;
import ucux.app.hxchat.MediaRecorderUtil;
import ucux.app.hxchat.UxChatPresenter;
import ucux.app.hxchat.XgChatClass;
import ucux.app.hxchat.XgConversation;
import ucux.app.hxchat.YYHXSDKHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.MessageTranslateUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.core.mgr.AlertBuilder;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.ExtPlugin;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.WebPageContent;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPApiMenu;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.MpApi;
import ucux.frame.api.PmApi;
import ucux.frame.biz.PluginBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.emojiutil.EmojiView;
import ucux.frame.util.PathUtil;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.chat.IPM;

/**
 * The chat screen that ChatScene opens: one-to-one and group chats go through HxChatClass, a
 * subscription account through XgChatClass. It lists the conversation (text, pictures, voice and
 * files), sends what is typed, picked, taken, recorded or chosen from the expressions, and opens
 * the chat's settings from the header. A message the chat class has added is handed to the chat
 * channel by its row (IPM.sendMsgInBackground); once sent, its session line shows it.
 */
public class UXchatActivity extends BaseActivityWithSkin implements ChatTransmission.IOnEventMsgListener {

    /** What ChatTransmission.getInitType() answers for the two channels. */
    private static final int INIT_HX = 1;
    private static final int INIT_XG = 2;

    /**
     * Read from the intent in onCreate. openScene switches on its IdType, and chatId falls back to
     * its Id when there is no session.
     */
    private ChatScene mScene;
    /**
     * Stays null until a session or an account has opened. The send paths and reload check it
     * first, so anything done before then has no effect.
     */
    private ChatTransmission mChat;
    /**
     * Created before initViews, because the click listeners set there call into it.
     */
    private UxChatPresenter mPresenter;
    /**
     * Stays null for a subscription account, so chatId answers the account id instead.
     */
    private PMSessionResult mPMSession;
    private MPAccount mMPAccount;
    /** 1 one-to-one, 2 group, 3 subscription account (UxChatPresenter's chat types). */
    private byte mChatType;
    /**
     * Only known in onChatReady, where it is worked out from the session, the chat type and the
     * destination id. It keys the plugin menu list and the CreateGrpPM flag sent to the settings
     * screen.
     */
    private String mSceneID;
    /**
     * For a chat this is the session's external target id; for a subscription account it is the
     * account id as text. It serves as the peer id when revoking and when drawing voice rows.
     */
    private String mToChatID;
    /**
     * The sorted, filtered plugin menu that the header's more button shows. It is null until
     * onChatReady.
     */
    private List<ExtPlugin> mMenuList;

    /**
     * These request codes are matched in onActivityResult, so each one must be distinct.
     */
    private static final int REQUEST_CODE_PICTURE = 11;
    private static final int REQUEST_CODE_CAMERA = 12;
    private static final int REQUEST_CODE_FILE = 13;
    private static final int REQUEST_CODE_AT_MEMBER = 14;
    /** The members picked after an @ in a group chat: id → @name (UxChatPresenter.sendMember). */
    private final Map<String, String> mAtMembers = new HashMap<>();

    private TextView mTitle;
    private EditText mInput;
    private View mMore, mToGroup, mRemove;
    private View mMorePanel, mButtons, mVoiceMode, mKeyboardMode, mPressToSpeak, mRecordingHint;
    private EmojiView mEmojiView;
    /**
     * Backs MessageAdapter. Only reload changes its contents, by clearing it and then refilling
     * it.
     */
    private final List<IPM> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    /**
     * Bound to the main looper, so the send callbacks posted here run on the UI thread. onDestroy
     * empties it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Messages handed to the chat channel, so a row shown again does not send twice. */
    private final Set<String> mSending = new HashSet<>();
    /**
     * Created in initInputBar with the main-thread handler. Its recording is discarded on cancel,
     * on error and on destroy.
     */
    private MediaRecorderUtil mRecorder;
    /**
     * Set on ACTION_DOWN. It gives the .amr file its name and, on release, is the base for the
     * length in whole seconds.
     */
    private long mRecordStart;
    /**
     * The file the camera is told to write. onActivityResult sends it only if the file exists
     * afterwards.
     */
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while the screen is built goes to AppUtil.screenLoadError instead of
        // escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ux_chat);
            applyThemeColorStatusBar();
            mPresenter = new UxChatPresenter(this);
            initViews();
            // Registered before openScene, so events posted while the chat is being set up reach
            // the @Subscriber methods. onDestroy unregisters it.
            EventBus.getDefault().register(this);
            mScene = ChatScene.getChatSceneFromIntent(getIntent());
            openScene();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the status bar colour when the skin changes, as onCreate does once at start.
        applyThemeColorStatusBar();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.navTitle);
        mInput = (EditText) findViewById(R.id.et_sendmessage);
        mMore = findViewById(R.id.container_more);
        mToGroup = findViewById(R.id.container_to_group);
        mRemove = findViewById(R.id.container_remove);
        // The adapter is attached while mMessages is still empty; reload fills the list and
        // notifies the adapter.
        mAdapter = new MessageAdapter();
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatInfoClick();
            }
        });
        mToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a chat with a session opens the group attributes screen; a subscription
                // account has no session.
                if (mPMSession != null)
                    IntentUtil.runGroupAtributeActy(UXchatActivity.this, mPMSession.getPMSID(), 1);
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no session (a subscription account) the target is null. Otherwise it is the
                // user id that PMBiz takes from the session, as text.
                String targetUID = mPMSession == null ? null : String.valueOf(PMBiz.getUIDFromPMSession(mPMSession));
                mPresenter.onMoreClick(UXchatActivity.this, mMenuList, mChatType, targetUID, mRemove, mToGroup, mRemove);
            }
        });
        initInputBar();
    }

    /** The input bar: voice or keyboard, expressions, and the panel of pictures, photos and files. */
    private void initInputBar() {
        mMorePanel = findViewById(R.id.ll_more);
        mButtons = findViewById(R.id.ll_btn_container);
        mEmojiView = (EmojiView) findViewById(R.id.emoji_view);
        mEmojiView.setTargetEditText(mInput);
        mVoiceMode = findViewById(R.id.btn_set_mode_voice);
        mKeyboardMode = findViewById(R.id.btn_set_mode_keyboard);
        mPressToSpeak = findViewById(R.id.btn_press_to_speak);
        mRecordingHint = findViewById(R.id.recording_hint);
        mVoiceMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(true);
            }
        });
        mKeyboardMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(false);
            }
        });
        findViewById(R.id.iv_emoticons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(false);
                togglePanel(mEmojiView);
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mButtons);
            }
        });
        findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick up to 9 images. They come back under REQUEST_CODE_PICTURE,
                // and each one is sent as its own message.
                PBIntentUtl.runSelectMultImg(UXchatActivity.this, REQUEST_CODE_PICTURE, 9);
            }
        });
        findViewById(R.id.btn_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is named after elapsed realtime in milliseconds, for example
                // 123456789.jpg. onActivityResult reads the path from mCameraFile, not from the
                // result intent.
                mCameraFile = new File(PathUtil.getImageDir(UXchatActivity.this), SystemClock.elapsedRealtime() + ".jpg");
                PBIntentUtl.runTakePhoto(UXchatActivity.this, Uri.fromFile(mCameraFile), REQUEST_CODE_CAMERA);
            }
        });
        findViewById(R.id.btn_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(PBIntentUtl.intentForFileChoose(), REQUEST_CODE_FILE);
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // an @ typed in a group chat picks the member to mention (GroupNumberListActivity)
                if (mChatType == 2 && count == 1 && (s.charAt(start) == '@' || s.charAt(start) == '＠')) {
                    // count == 1 limits this to a single inserted character, so pasting text that
                    // contains an @ does not open the picker. Both the ASCII @ and the full-width
                    // ＠ qualify, and only in a group chat.
                    Intent it = new Intent(UXchatActivity.this, GroupNumberListActivity.class);
                    it.putExtra("PMSID", mPMSession.getPMSID());
                    // The picked member comes back under REQUEST_CODE_AT_MEMBER and is handed to
                    // UxChatPresenter.sendMember together with mAtMembers.
                    it.putExtra("SEMDMEMBER", true);
                    startActivityForResult(it, REQUEST_CODE_AT_MEMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mRecorder = new MediaRecorderUtil(mHandler);
        mPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onPressToSpeak(v, event);
            }
        });
    }

    /**
     * Voice mode swaps the text field for the press-to-speak button and closes the panel. Keyboard
     * mode reverses the swap but leaves the panel as it is.
     */
    private void setVoiceMode(boolean voice) {
        mVoiceMode.setVisibility(voice ? View.GONE : View.VISIBLE);
        mKeyboardMode.setVisibility(voice ? View.VISIBLE : View.GONE);
        mPressToSpeak.setVisibility(voice ? View.VISIBLE : View.GONE);
        mInput.setVisibility(voice ? View.GONE : View.VISIBLE);
        if (voice)
            mMorePanel.setVisibility(View.GONE);
    }

    /** Shows one part of the panel (expressions or buttons); the same button again hides it. */
    private void togglePanel(View part) {
        // Computed before the visibility changes below, and true only if the panel is open and
        // already showing this part. For example, with the panel open on expressions, tapping more
        // finds mButtons GONE, so showing is false and the panel stays open with the buttons.
        // Tapping more again gives true, and the panel closes.
        boolean showing = mMorePanel.getVisibility() == View.VISIBLE && part.getVisibility() == View.VISIBLE;
        mEmojiView.setVisibility(part == mEmojiView ? View.VISIBLE : View.GONE);
        mButtons.setVisibility(part == mButtons ? View.VISIBLE : View.GONE);
        mMorePanel.setVisibility(showing ? View.GONE : View.VISIBLE);
    }

    /** Held down: records; let go: sends the recording (of a second or more); moved up: discards it. */
    private boolean onPressToSpeak(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With no chat class there is nowhere to send, so nothing records and the
                    // touch is not consumed.
                    if (mChat == null)
                        return false;
                    // The start time names the file and is the base for the length measured on
                    // release.
                    mRecordStart = SystemClock.elapsedRealtime();
                    mRecorder.startRecording(this, PathUtil.getAudioDir(this), mRecordStart + ".amr");
                    mRecordingHint.setVisibility(View.VISIBLE);
                    // Returning true on ACTION_DOWN is what makes the view deliver the later UP or
                    // CANCEL to this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                    mRecordingHint.setVisibility(View.GONE);
                    mRecorder.discardRecording();
                    // Whole seconds by integer division. Held for 900 ms this gives 0 and the
                    // too-short toast; held for 2500 ms it gives 2.
                    int seconds = (int) ((SystemClock.elapsedRealtime() - mRecordStart) / 1000);
                    String path = mRecorder.getVoiceFilePath();
                    // A release above the button's top edge gives a negative y and ends without
                    // sending, as does having no file path.
                    if (event.getY() < 0 || path == null) {
                        return true;
                    }
                    if (seconds < 1) {
                        AppUtil.showTostMsg(this, "录音时间太短");
                        return true;
                    }
                    // The duration is sent as text, and the file's own name is sent along with its
                    // path.
                    mChat.sendVoice(path, new File(path).getName(), String.valueOf(seconds), false, chatId());
                    return true;
                // A cancelled gesture, such as one taken over by a parent view, throws the
                // recording away in the same way as a slide-up.
                case MotionEvent.ACTION_CANCEL:
                    mRecordingHint.setVisibility(View.GONE);
                    mRecorder.discardRecording();
                    return true;
            }
        } catch (Exception e) {
            // On any failure the hint is hidden and the recording discarded before the error is
            // shown; the method then returns false.
            mRecordingHint.setVisibility(View.GONE);
            mRecorder.discardRecording();
            AppUtil.showExceptionMsg(this, e);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, as is any result that arrives before the chat has opened,
        // because the sending branches all go through mChat.
        if (resultCode != Activity.RESULT_OK || mChat == null)
            return;
        try {
            if (requestCode == REQUEST_CODE_PICTURE && data != null) {
                // The picker returns its choices as ImageItem parcelables under extra_data. Each
                // one is sent separately with this chat's id.
                List<ImageItem> images = data.getParcelableArrayListExtra("extra_data");
                if (images != null) {
                    for (ImageItem image : images)
                        mChat.sendPicture(image.getLocalPath(), chatId());
                }
            } else if (requestCode == REQUEST_CODE_CAMERA && mCameraFile != null && mCameraFile.exists()) {
                mChat.sendPicture(mCameraFile.getAbsolutePath(), chatId());
            } else if (requestCode == REQUEST_CODE_FILE && data != null && data.getData() != null) {
                // The chosen file's Uri is passed to the chat class unchanged.
                mChat.sendFile(data.getData(), chatId());
            } else if (requestCode == REQUEST_CODE_AT_MEMBER && data != null) {
                // The picked member's id and name go to the presenter together with mAtMembers and
                // the input. onSendClick later reads both to build the @ list.
                mPresenter.sendMember(this, data.getStringExtra(GroupNumberListActivity.KEY_UID),
                        data.getStringExtra(GroupNumberListActivity.KEY_NAME), mAtMembers, mInput);
            }
            // Closed after any handled result, so the panel does not stay open over the new
            // message.
            mMorePanel.setVisibility(View.GONE);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void openScene() {
        // Each kind of id ends in onSession once a PMSessionResult is known. The only exception is
        // the subscription account, which builds its chat class here directly.
        switch (mScene.IdType) {
            case ChatScene.ChatSceneIdType.TYPE_UID:
                // A user id is turned into that user's private session, using the scene's sender
                // and destination ids. A failed lookup only shows a message and leaves the screen
                // without a chat.
                PMBiz.getPrvtPMSByUser(mScene.Id, mScene.FrMsid, mScene.DstSid, new PMBiz.IGetAPPSDByIDApiCallBack() {
                    @Override
                    public void onSuccess(ucux.entity.session.sd.AppSD sd, PMSessionResult pms, boolean requestNet) {
                        onSession(pms);
                    }

                    @Override
                    public void onError(Throwable msg) {
                        AppUtil.showExceptionMsg(UXchatActivity.this, msg);
                    }

                    @Override
                    public void onResultError(Exception msg) {
                        AppUtil.showExceptionMsg(UXchatActivity.this, msg);
                    }
                });
                break;
            case ChatScene.ChatSceneIdType.TYPE_PMSID:
                PMBiz.getPMSessionResult(mScene.Id, new PMBiz.IGetPMSByIDApiCallBack() {
                    @Override
                    public void onSuccess(PMSessionResult pms, boolean requestNet) {
                        onSession(pms);
                    }

                    @Override
                    public void onError(Throwable msg) {
                        AppUtil.showExceptionMsg(UXchatActivity.this, msg);
                    }

                    @Override
                    public void onResultError(Exception msg) {
                        AppUtil.showExceptionMsg(UXchatActivity.this, msg);
                    }
                });
                break;
            case ChatScene.ChatSceneIdType.TYPE_GID:
                // A group first tries the session stored locally for its id and extension type.
                // Only when there is none is it fetched from the server.
                PMSessionResult local = PMBiz.getPMSessionResultByGID(mScene.Id, mScene.GExtType);
                if (local != null) {
                    onSession(local);
                    break;
                }
                addSubscription(PmApi.getGrpPMSByCompGID(mScene.Id, mScene.GExtType)
                        .compose(new ApiScheduler<PMSessionAndAppSD>())
                        .subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
                            @Override
                            public void onError(Throwable e) {
                                AppUtil.showExceptionMsg(UXchatActivity.this, e);
                            }

                            @Override
                            public void onNext(PMSessionAndAppSD result) {
                                // A null result, or one with no session, reaches onSession as
                                // null, which does nothing.
                                PMSessionResult pms = result == null ? null : result.getPMSession();
                                PMBiz.handGroupAsyncResult(pms);
                                onSession(pms);
                            }
                        }));
                break;
            case ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID:
                // A subscription account has no session, so mPMSession stays null and chatId
                // answers the account id.
                mChatType = 3;
                mToChatID = String.valueOf(mScene.Id);
                // The account is read from local data. If it is missing, the title is null and no
                // menu is shown.
                mMPAccount = MPBiz.getMpAccount(mScene.Id);
                String name = mMPAccount == null ? null : mMPAccount.getName();
                mChat = new XgChatClass(this, 3, mToChatID, name, INIT_XG);
                onChatReady(name);
                showMenu(mMPAccount);
                break;
        }
    }

    private void onSession(PMSessionResult pms) {
        // Asynchronous callbacks may arrive after the user has left, so a null session or a
        // finishing activity is ignored.
        if (pms == null || isFinishing())
            return;
        mPMSession = pms;
        // A private session becomes type 1 (one-to-one). Every other session type is treated as a
        // group (type 2).
        boolean single = pms.getType() == PMBiz.PMS_TYPE_PRIVATE;
        mChatType = (byte) (single ? 1 : 2);
        mToChatID = pms.getExtTargetID();
        // An empty or null name becomes an empty title.
        String name = TextUtils.isEmpty(pms.getName()) ? "" : pms.getName();
        mChat = new HxChatClass(this, single ? HxChatClass.CHATTYPE_SINGLE : HxChatClass.CHATTYPE_GROUP,
                mToChatID, name, INIT_HX, pms);
        // Called once with true here, before onChatReady's reload calls it twice more with false.
        mChat.onConversationInit(true, 0);
        // The unread count is cleared from the AppSD stored for this session's PMSID.
        clearUnread(PMBiz.getAppSD(pms.getPMSID()));
        onChatReady(name);
    }

    /** The chat is read: its line in 消息 shows no unread count, as the other session screens do. */
    private void clearUnread(AppSD sd) {
        // No stored entry, or a count that is already zero, skips the write.
        if (sd == null || sd.getUnReadCnt() == 0)
            return;
        sd.setUnReadCnt(0);
        SessionBiz.insertOrUpdate(sd);
    }

    /** The session changed (renamed in its settings): the title shows its name. */
    @Subscriber(tag = EventCenter.MPorPM.UPDATE_PMSESSIONRES)
    private void onSessionChanged(PMSessionResult pms) {
        // Updates for other sessions are ignored. Only a matching PMSID replaces the held session
        // and the title.
        if (mPMSession != null && pms != null && pms.getPMSID() == mPMSession.getPMSID()) {
            mPMSession = pms;
            mTitle.setText(pms.getName());
        }
    }

    /** A subscription account's messages came by push (MPBiz.getAppSDListSync): its open chat shows them. */
    @Subscriber(tag = EventCenter.MPorPM.UPDATE_MPACCOUNT)
    private void onMPAccountChanged(MPAccount account) {
        // Only an open subscription-account chat for the same account id reloads; every other chat
        // ignores the event.
        if (mChatType == 3 && account != null && account.getAccountID() == mScene.Id)
            reload();
    }

    private void onChatReady(String title) {
        mTitle.setText(title);
        // The listener is set before initControls and the first reload, so onSuccess callbacks
        // from the chat class reach this screen.
        mChat.setmListener(this);
        mChat.initControls();
        mSceneID = mPresenter.getSceneID(mPMSession, mChatType, mScene.DstSid);
        // The plugin menu for this scene is read from the database, sorted by the presenter, then
        // passed through dealWithPopWindow.
        mMenuList = mPresenter.dealWithPopWindow(this, mChatType,
                mPresenter.sortListBySNo(PluginBiz.getMenuListDb(mSceneID)), mSceneID);
        reload();
        // Extra content from the scene needs both its text and its parsed object. With
        // AutoSendExtra it is sent at once; otherwise only a text content's description is put
        // into the input, for the user to send.
        if (!TextUtils.isEmpty(mScene.ExtraContentStr) && mScene.ExtraContent != null) {
            if (mScene.AutoSendExtra) {
                mChat.transtale(mScene.ExtraContentStr, chatId(), mToChatID);
            } else {
                BaseContent content = BaseContent.toRealContent(mScene.ExtraContentStr);
                if (content instanceof TextContent && content.getDesc() != null)
                    mInput.setText(content.getDesc());
            }
        }
    }

    /**
     * A subscription account's menu (MPAccount.Menus) under the input bar: an entry with a Url opens
     * it in the browser, one without asks the account for its message (MP/GetMenuMsg).
     */
    private void showMenu(MPAccount account) {
        // No account, an empty Menus string or an empty parsed list leaves the menu bar hidden.
        List<MPApiMenu> menus = account == null || TextUtils.isEmpty(account.getMenus()) ? null
                : JSON.parseArray(account.getMenus(), MPApiMenu.class);
        if (menus == null || menus.isEmpty())
            return;
        LinearLayout bar = (LinearLayout) findViewById(R.id.ll_mp_menu);
        for (final MPApiMenu menu : menus) {
            // Each entry gets its own inflated item added to the bar, and its click captures that
            // entry's menu.
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_ux_chat_menu, bar, false);
            item.setText(menu.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuClick(menu);
                }
            });
            bar.addView(item);
        }
        bar.setVisibility(View.VISIBLE);
    }

    private void onMenuClick(MPApiMenu menu) {
        // An entry with a Url opens the browser and never calls the account.
        if (!TextUtils.isEmpty(menu.getUrl())) {
            PBIntentUtl.runInnerBrowser(this, menu.getUrl());
            return;
        }
        addSubscription(MpApi.getMenuMsg(mScene.Id, menu.getMenuID())
                .compose(new ApiScheduler<MPMsg>())
                .subscribe(new DefaultSubscriber<MPMsg>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showExceptionMsg(UXchatActivity.this, e);
                    }

                    @Override
                    public void onNext(MPMsg msg) {
                        // The returned message is added to the local subscription conversation and
                        // shown by reload, with no event involved.
                        XgConversation.addMessage(msg);
                        reload();
                    }
                }));
    }

    /** The session id for a chat, the account id for a subscription account. */
    private long chatId() {
        // For example, a session with PMSID 501 gives 501, while a subscription account opened
        // with Id 77 and no session gives 77.
        return mPMSession != null ? mPMSession.getPMSID() : mScene.Id;
    }

    private void reload() {
        // Does nothing before any chat has opened.
        if (mChat == null)
            return;
        // Called with 1 first and then with 2; only the list returned by the second call is used.
        // A null list leaves the screen empty.
        mChat.onConversationInit(false, 1);
        List<IPM> list = mChat.onConversationInit(false, 2);
        mMessages.clear();
        if (list != null)
            mMessages.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void onSendClick() {
        String text = mInput.getText().toString();
        // Text that is only whitespace is not sent; any other text is sent untrimmed.
        if (mChat == null || TextUtils.isEmpty(text.trim()))
            return;
        // The input is not cleared here; a NOTIFY_CHAT_VIEW event with NOTIFY_EDITTEXT_NULL does
        // that. Only a group chat passes the @ list built from the input and mAtMembers.
        mChat.sendText(text, chatId(), mChatType == 2 ? mPresenter.getAtMemberList(mInput, mAtMembers) : null);
    }

    private void onChatInfoClick() {
        // A subscription account opens its attributes with the locally read account. A chat needs
        // a session, and opens the members' settings with its PMSID and the CreateGrpPM flag.
        if (mChatType == 3) {
            IntentUtil.runSubscriAttribute(this, mScene.Id, mMPAccount);
        } else if (mPMSession != null) {
            Intent it = new Intent(this, ChatPersonsSettingDetailActivity.class);
            it.putExtra("PMSID", mPMSession.getPMSID());
            it.putExtra("CreateGrpPM", mPresenter.getCreateGrpPM(mSceneID));
            startActivity(it);
        }
    }

    /** Posted by the chat classes after a message is added; NOTIFY_EDITTEXT_NULL clears the input. */
    @Subscriber(tag = "NOTIFY_CHAT_VIEW")
    private void onNotifyChatView(HashMap<String, Object> map) {
        // Boolean.TRUE.equals treats a missing or non-Boolean entry as false, so the input is
        // kept; the list reloads either way.
        if (Boolean.TRUE.equals(map.get("NOTIFY_EDITTEXT_NULL")))
            mInput.setText("");
        reload();
    }

    @Override
    public void onSuccess(int position) {
        // The chat class may call back off the main thread. reload changes the adapter, so it is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The chat class is stopped only if one was built.
        if (mChat != null)
            mChat.stopControls(0);
        if (mRecorder != null)
            mRecorder.discardRecording();
        // Drops pending posts from send callbacks, so onSent and reload do not run on a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hands a message the chat class has just added (created) to the chat channel; once
     * sent, its session's line in the 消息 tab shows it.
     */
    private void sendInBackground(final IPM msg) {
        // Received messages are never sent. Set.add returns false for an id that has already been
        // handed over, so repeated getView calls for the same row send it only once.
        if (msg.direct() || !mSending.add(msg.getMsgId()))
            return;
        msg.sendMsgInBackground(new IPM.ISendMessageListener() {
            @Override
            public void onSuccess(String result) {
                // Posted to mHandler, because onSent and reload change the adapter, which must
                // happen on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSent(msg);
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                // On failure only a reload runs, so the row shows whatever status the chat class
                // now reports.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }

            @Override
            public void onprogress(int progress, String status) {
            }
        });
    }

    private void onSent(IPM msg) {
        // Only a chat-channel message (EMPM) updates its session line: the one sent message, as a
        // single-element list, goes to getMessageLine and notifyAPPSD. Any other message only
        // reloads.
        if (msg instanceof EMPM) {
            List<EMMessage> sent = Collections.singletonList(((EMPM) msg).getmEmMesage());
            PMBiz.getMessageLine(sent, this, true);
            PMBiz.notifyAPPSD(sent, this);
        }
        reload();
    }

    /**
     * 撤回 within the time UxChatPresenter allows: the other end gets the command (REVOKE_FLAG, taken
     * by YYHXSDKHelper), and both show the notice in place of the message.
     */
    private void onRevokeClick(final EMPM msg) {
        // The sheet has a single item, and the chosen index is not checked, so any selection means
        // revoke.
        AlertBuilder.buildActionSheet(this, new String[]{"撤回"}, new Function2<ActionSheet, Integer, Unit>() {
            @Override
            public Unit invoke(ActionSheet sheet, Integer index) {
                // The revoke goes ahead only when dealWithRevokeTime returns false. The command is
                // then sent with the chat kind taken from mChatType, the SDK helper updates the
                // conversation's AppSD, and the presenter handles the local message.
                if (!mPresenter.dealWithRevokeTime(UXchatActivity.this, msg.getMsgTime())) {
                    mPresenter.revoke(mChatType == 2 ? HxChatClass.CHATTYPE_GROUP : HxChatClass.CHATTYPE_SINGLE, mToChatID, msg.getMsgId());
                    ((YYHXSDKHelper) HXSDKHelper.getInstance()).dealWithAppSD_revoke(UXchatActivity.this,
                            EMChatManager.getInstance().getConversation(mToChatID), msg.getmEmMesage(), mPresenter);
                    mPresenter.dealWithRevoke(UXchatActivity.this, msg.getmEmMesage());
                }
                return Unit.INSTANCE;
            }
        }).show();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row for each entry in mMessages, in list order.
            return mMessages.size();
        }

        @Override
        public IPM getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the rows carry no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row uses the same layout, so any recycled view can be rebound to any message.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ux_chat_message, parent, false);
            IPM msg = getItem(position);
            boolean received = msg.direct();
            // a notice (103, e.g. 撤回's) is a centred grey line with no sender
            boolean notice = msg.getType() == 103;
            ((LinearLayout) convertView).setGravity(notice ? android.view.Gravity.CENTER_HORIZONTAL
                    : received ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT);
            TextView name = (TextView) convertView.findViewById(R.id.tv_userid);
            TextView text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            ImageView picture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
            View voice = convertView.findViewById(R.id.ll_voice);
            LinearLayout file = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
            // Own messages are labelled 我. A received one uses its sender name, then the name
            // stored in the chat message, and finally the screen title.
            String sender = received ? msg.getSendName() : "我";
            // a chat message carries its sender's name in its "ucux" attribute (a group's messages come from several)
            if (sender == null && msg instanceof EMPM)
                sender = MessageTranslateUtil.getUName(((EMPM) msg).getmEmMesage());
            if (TextUtils.isEmpty(sender))
                sender = mTitle.getText().toString();
            name.setText(sender);
            name.setVisibility(notice ? View.GONE : View.VISIBLE);
            // The colours are ARGB: grey 0xFF888888 for notices and near-black 0xFF222222 for
            // everything else.
            text.setTextColor(notice ? 0xFF888888 : 0xFF222222);
            // A recycled row may still show the previous message's parts, so all four are hidden
            // before the type turns one of them on.
            text.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);
            file.setVisibility(View.GONE);
            // Type 2 is a picture, 3 is voice and 9 is a file. Every other type, notices included,
            // is drawn as text.
            switch (msg.getType()) {
                case 2:
                    bindPicture(msg, picture);
                    break;
                case 3:
                    voice.setVisibility(View.VISIBLE);
                    // The length, icon and unread-dot views, this adapter and the peer id are
                    // handed to the message, which fills them in.
                    msg.handleVoiceMessage((TextView) convertView.findViewById(R.id.tv_length),
                            (ImageView) convertView.findViewById(R.id.iv_voice),
                            (ImageView) convertView.findViewById(R.id.iv_unread_voice), UXchatActivity.this, this,
                            mToChatID);
                    break;
                case 9:
                    file.setVisibility(View.VISIBLE);
                    msg.handleFileMessage((TextView) convertView.findViewById(R.id.tv_file_size),
                            (TextView) convertView.findViewById(R.id.tv_file_name), file);
                    break;
                default:
                    text.setVisibility(View.VISIBLE);
                    // Cleared first, so that a length of 0 afterwards shows handleTextMessage
                    // wrote nothing.
                    text.setText(null);
                    msg.handleTextMessage(text);
                    if (text.length() == 0) {
                        BaseContent content = msg.getBaseContent();
                        // A shared card (a web page, a course) without a description shows its title.
                        text.setText(content == null ? null
                                : TextUtils.isEmpty(content.getDesc()) ? content.getTitle() : content.getDesc());
                    }
                    break;
            }
            // 1 sent, 2 failed, 3 on the way, 4 just created (a subscription account's message: 0, XgChatClass)
            int status = received ? 1 : msg.status();
            // A subscription-account message still at 0 counts as just created (4), so it is drawn
            // with the progress bar and then sent.
            if (status == 0 && msg.getInitType() == IPM.CHAT.XGCHAT)
                status = 4;
            // Status 3 and 4 show the progress bar, 2 shows the failure mark, and 1 shows neither.
            convertView.findViewById(R.id.pb_sending).setVisibility(status == 3 || status == 4 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.msg_status).setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            // Drawing a row with status 4 starts its send; mSending keeps later redraws from
            // sending it again.
            if (status == 4)
                sendInBackground(msg);
            // a shared card (a 名片, a page) opens on a tap; one's own sent chat message is revoked on a long press
            BaseContent shared = msg.getBaseContent();
            // Only a business card or a web page yields a link.
            final String link = shared instanceof VCardContent ? ((VCardContent) shared).getUrl()
                    : shared instanceof WebPageContent ? ((WebPageContent) shared).getUrl() : null;
            // A null listener is set when there is no link, so a recycled row does not keep the
            // previous message's click.
            convertView.setOnClickListener(link == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriResolver.INSTANCE.resolver(UXchatActivity.this, link);
                }
            });
            // A long press is offered only for one's own sent (status 1) chat-channel message that
            // is not a notice; in every other case the listener is cleared.
            convertView.setOnLongClickListener(received || status != 1 || !(msg instanceof EMPM) || msg.getType() == 103 ? null
                    : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onRevokeClick((EMPM) msg);
                    return true;
                }
            });
            return convertView;
        }

        private void bindPicture(final IPM msg, final ImageView picture) {
            picture.setVisibility(View.VISIBLE);
            // Cleared first, so a recycled row does not show the previous picture while this one
            // loads.
            picture.setImageDrawable(null);
            try {
                // Once the message reports its thumbnail, full-size and remote paths,
                // LoadImageTask places the picture in the view.
                msg.handleImageMessage(PathUtil.getImageDir(UXchatActivity.this), new IPM.IHandleMessageListener() {
                    @Override
                    public void onSuccess(String thumbnailPath, String localFullSizePath, String remote) {
                        msg.LoadImageTask(thumbnailPath, localFullSizePath, remote, mChatType, picture, UXchatActivity.this);
                    }
                });
            } catch (Exception e) {
                // A failure is only logged, and the row keeps its empty picture.
                e.printStackTrace();
            }
        }
    }
}
