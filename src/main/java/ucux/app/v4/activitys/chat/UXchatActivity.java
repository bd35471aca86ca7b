package ucux.app.v4.activitys.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import ucux.app.R;
import ucux.app.biz.MPBiz;
import ucux.app.biz.PMBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatTransmission;
import ucux.app.hxchat.HxChatClass;
import ucux.app.hxchat.UxChatPresenter;
import ucux.app.hxchat.XgChatClass;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.ExtPlugin;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.biz.PluginBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.chat.IPM;

/**
 * The chat screen that ChatScene opens: one-to-one and group chats go through HxChatClass, a
 * subscription account through XgChatClass. It lists the conversation, sends what is typed and
 * opens the chat's settings from the header.
 */
public class UXchatActivity extends BaseActivityWithSkin implements ChatTransmission.IOnEventMsgListener {

    /** What ChatTransmission.getInitType() answers for the two channels. */
    private static final int INIT_HX = 1;
    private static final int INIT_XG = 2;

    private ChatScene mScene;
    private ChatTransmission mChat;
    private UxChatPresenter mPresenter;
    private PMSessionResult mPMSession;
    private MPAccount mMPAccount;
    /** 1 one-to-one, 2 group, 3 subscription account (UxChatPresenter's chat types). */
    private byte mChatType;
    private String mSceneID;
    private String mToChatID;
    private List<ExtPlugin> mMenuList;

    private TextView mTitle;
    private EditText mInput;
    private View mMore, mToGroup, mRemove;
    private final List<IPM> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ux_chat);
            applyThemeColorStatusBar();
            mPresenter = new UxChatPresenter(this);
            initViews();
            EventBus.getDefault().register(this);
            mScene = ChatScene.getChatSceneFromIntent(getIntent());
            openScene();
        } catch (Exception e) {
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.navTitle);
        mInput = (EditText) findViewById(R.id.et_sendmessage);
        mMore = findViewById(R.id.container_more);
        mToGroup = findViewById(R.id.container_to_group);
        mRemove = findViewById(R.id.container_remove);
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
                if (mPMSession != null)
                    IntentUtil.runGroupAtributeActy(UXchatActivity.this, mPMSession.getPMSID(), 1);
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUID = mPMSession == null ? null : String.valueOf(PMBiz.getUIDFromPMSession(mPMSession));
                mPresenter.onMoreClick(UXchatActivity.this, mMenuList, mChatType, targetUID, mRemove, mToGroup, mRemove);
            }
        });
    }

    private void openScene() {
        switch (mScene.IdType) {
            case ChatScene.ChatSceneIdType.TYPE_UID:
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
                                PMSessionResult pms = result == null ? null : result.getPMSession();
                                PMBiz.handGroupAsyncResult(pms);
                                onSession(pms);
                            }
                        }));
                break;
            case ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID:
                mChatType = 3;
                mToChatID = String.valueOf(mScene.Id);
                mMPAccount = MPBiz.getMpAccount(mScene.Id);
                String name = mMPAccount == null ? null : mMPAccount.getName();
                mChat = new XgChatClass(this, 3, mToChatID, name, INIT_XG);
                onChatReady(name);
                break;
        }
    }

    private void onSession(PMSessionResult pms) {
        if (pms == null || isFinishing())
            return;
        mPMSession = pms;
        boolean single = pms.getType() == PMBiz.PMS_TYPE_PRIVATE;
        mChatType = (byte) (single ? 1 : 2);
        mToChatID = pms.getExtTargetID();
        String name = TextUtils.isEmpty(pms.getName()) ? "" : pms.getName();
        mChat = new HxChatClass(this, single ? HxChatClass.CHATTYPE_SINGLE : HxChatClass.CHATTYPE_GROUP,
                mToChatID, name, INIT_HX, pms);
        mChat.onConversationInit(true, 0);
        onChatReady(name);
    }

    private void onChatReady(String title) {
        mTitle.setText(title);
        mChat.setmListener(this);
        mChat.initControls();
        mSceneID = mPresenter.getSceneID(mPMSession, mChatType, mScene.DstSid);
        mMenuList = mPresenter.dealWithPopWindow(this, mChatType,
                mPresenter.sortListBySNo(PluginBiz.getMenuListDb(mSceneID)), mSceneID);
        reload();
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

    /** The session id for a chat, the account id for a subscription account. */
    private long chatId() {
        return mPMSession != null ? mPMSession.getPMSID() : mScene.Id;
    }

    private void reload() {
        if (mChat == null)
            return;
        mChat.onConversationInit(false, 1);
        List<IPM> list = mChat.onConversationInit(false, 2);
        mMessages.clear();
        if (list != null)
            mMessages.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void onSendClick() {
        String text = mInput.getText().toString();
        if (mChat == null || TextUtils.isEmpty(text.trim()))
            return;
        mChat.sendText(text, chatId(), null);
    }

    private void onChatInfoClick() {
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
        if (Boolean.TRUE.equals(map.get("NOTIFY_EDITTEXT_NULL")))
            mInput.setText("");
        reload();
    }

    @Override
    public void onSuccess(int position) {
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
        if (mChat != null)
            mChat.stopControls(0);
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public IPM getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ux_chat_message, parent, false);
            IPM msg = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.tv_userid);
            TextView text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            String sender = msg.direct() ? msg.getSendName() : "我";
            if (sender == null)
                sender = mTitle.getText().toString();
            name.setText(sender);
            text.setText(null);
            msg.handleTextMessage(text);
            if (text.length() == 0) {
                BaseContent content = msg.getBaseContent();
                text.setText(content == null ? null : content.getDesc());
            }
            return convertView;
        }
    }
}
