/*
 * Hosts RecentChatSessionListFragment and receives its item taps through
 * OnSessionItemClickListener. Callers build the launch intent with newIntent, passing a type and
 * an optional JSON string. For TYPE_FORWORD_TO_PM, preInitViews turns that JSON into a
 * BaseContent, which is then attached to the chat scene of the tapped session. Any other type
 * opens a plain chat. Each tap starts the chat screen and sets RESULT_OK.
 */
package ucux.app.v4.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenrovio.util.Util_stringKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ucux.app.hxchat.ChatScene;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.impl.OnSessionItemClickListener;
import ucux.entity.content.BaseContent;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * 描述: 最近聊天会话列表
 */

public class RecentChatSessionListActivity extends BaseReplaceToFragmentActivity implements OnSessionItemClickListener {

    private int mType;
    private BaseContent extraContent;

    /**
     * A null or empty json is not put in the intent, which is why preInitViews checks the key
     * before reading it.
     */
    public static Intent newIntent(Context context, int type, @Nullable String json) {
        Intent it = new Intent(context, RecentChatSessionListActivity.class);
        it.putExtra("extra_type", type);
        if (!Util_stringKt.isNullOrEmpty(json)) {
            it.putExtra("extra_data", json);
        }
        return it;
    }

    /**
     * Source-only marker whose nested constants serve as the int values for the extra_type extra.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int TYPE_FORWORD_TO_PM = 1;
        int TYPE_SEND_PMSESSION = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void preInitViews() {
        super.preInitViews();
        applyThemeColorStatusBar();
        // A missing type falls back to TYPE_SEND_PMSESSION, which opens plain chats.
        mType = getIntent().getIntExtra("extra_type", Type.TYPE_SEND_PMSESSION);
        // A parse failure is printed and dropped, leaving extraContent null.
        try {
            if (mType == Type.TYPE_FORWORD_TO_PM) {
                if (getIntent().getExtras().containsKey("extra_data")) {
                    String json = getIntent().getStringExtra("extra_data");
                    if (!Util_stringKt.isNullOrEmpty(json)) {
                        extraContent = BaseContent.toRealContent(json);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Fragment getContentFragment() {
        return RecentChatSessionListFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "最近聊天";
    }

    @Override
    public void onSessionItemClick(AppSD sd) {
        // 2: 私聊会话, 4: 公众号会话
        int idType = 2;
        if (sd.getSessionType() == SDType.MP) {
            idType = 4;
        }
        // Only the forward type attaches extraContent; a forward whose content failed to parse
        // passes null.
        if (mType == Type.TYPE_FORWORD_TO_PM) {
            IntentUtil.startChat(this, ChatScene.createChatScene(sd.getBID(), idType, extraContent, true), true);
        } else {
            IntentUtil.startChat(this, ChatScene.createChatScene(sd.getBID(), idType), true);
        }
        // Set after the chat screen is started; this activity is not finished here.
        setResult(RESULT_OK);
    }

}
