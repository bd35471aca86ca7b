/*
 * Describes the chat screen to open: the target id, what kind of id it is, the session ids and
 * optional content to send. Factory methods fill these fields, mapping the id kind to session ids
 * unless the caller supplies them. They also keep ExtraContent mirrored as a JSON string in
 * ExtraContentStr. getChatIntent serializes the whole scene as JSON into the "extra_data" extra
 * for UXchatActivity, and getChatSceneFromIntent reads it back and rebuilds ExtraContent from that
 * string.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;

public class ChatScene {
    // 要开始聊天的id
    public long Id;
    // id所对应的type (为以下四个值中的其中之一)
    public int IdType;
    // 额外的内容，需要被发送
    public boolean AutoSendExtra = false;
    /**
     * Kept in step with ExtraContentStr by dealWithBaseContent; after an intent round trip it is
     * rebuilt from that string as a BaseContent.
     */
    public BaseContent ExtraContent;
    public String ExtraContentStr;
    /**
     * Set from the id type by the two-argument createChatScene, or passed in directly by the
     * frMsid/dstSid overloads.
     */
    public String DstSid;
    public String FrMsid;
    public int GExtType;


    @IntDef({ChatSceneIdType.TYPE_UID, ChatSceneIdType.TYPE_PMSID, ChatSceneIdType.TYPE_GID,
            ChatSceneIdType.TYPE_MP_ACC_ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatSceneIdType {
        // one to one chat
        int TYPE_UID = 1;
        // one to group
        int TYPE_PMSID = 2;
        // group to group
        int TYPE_GID = 3;
        //公众号人到公众号
        int TYPE_MP_ACC_ID = 4;
    }

    /**
     * Private, so scenes are built only through the static factories.
     */
    private ChatScene() {}

    /**
     * Unlike createChatScene, leaves DstSid and FrMsid null for every id type.
     */
    public static ChatScene createChatScene_other(long id, @ChatSceneIdType int idType) {
        ChatScene scene = new ChatScene();
        scene.Id = id;
        scene.IdType = idType;
        return scene;
    }
    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType) {
        ChatScene scene = new ChatScene();
        scene.Id = id;
        scene.IdType = idType;
        // For example, createChatScene(42, TYPE_GID) sets both session ids to "PM_Group";
        // TYPE_PMSID and any unlisted type leave them null.
        switch (idType) {
            case ChatSceneIdType.TYPE_UID:
                scene.DstSid = "PM";
                scene.FrMsid = "PM";
                break;
            case ChatSceneIdType.TYPE_PMSID:
                scene.DstSid = null;
                scene.FrMsid = null;
                break;
            case ChatSceneIdType.TYPE_GID:
                scene.DstSid = "PM_Group";
                scene.FrMsid = "PM_Group";
                break;
            case ChatSceneIdType.TYPE_MP_ACC_ID:
                scene.DstSid = "MP";
                scene.FrMsid = "MP";
                break;
            default:
                break;
        }

        return scene;
    }

    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, BaseContent baseContent, boolean autoSend) {
        ChatScene scene = createChatScene(id, idType);
        scene.AutoSendExtra = autoSend;
        scene.ExtraContent = baseContent;
        dealWithBaseContent(scene, baseContent);
        return scene;
    }

    /**
     * Skips the id-type mapping; the caller's session ids are used as given, including null.
     */
    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, String frMsid, String dstSid) {
        ChatScene scene = new ChatScene();
        scene.Id = id;
        scene.IdType = idType;

        scene.FrMsid = frMsid;
        scene.DstSid = dstSid;

        return scene;
    }

    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, BaseContent baseContent, boolean autoSend, String frMsid, String dstSid) {
        ChatScene scene = createChatScene(id, idType, frMsid, dstSid);
        scene.AutoSendExtra = autoSend;
        scene.ExtraContent = baseContent;
        dealWithBaseContent(scene, baseContent);
        return scene;
    }

    public static ChatScene createChatScene(long id, @ChatSceneIdType int idType, String msg, boolean autoSend, String frMsid, String dstSid) {
        BaseContent bc = null;
        // A null or empty message attaches no content, so ExtraContent stays null.
        if (!Util_stringKt.isNullOrEmpty(msg)) {
            bc = new TextContent();
            bc.setDesc(msg);
        }
        return createChatScene(id, idType, bc, autoSend, frMsid, dstSid);
    }

    public static void startChat(Context context, ChatScene chatScene) {
        context.startActivity(getChatIntent(context, chatScene));
    }

    public static Intent getChatIntent(Context context, ChatScene chatScene) {
        // Refreshes the JSON copy before serializing, so changes made to ExtraContent after the
        // scene was built reach the chat screen.
        if (chatScene.ExtraContent != null) {
            dealWithBaseContent(chatScene, chatScene.ExtraContent);
        }
        Intent it = new Intent(context, UXchatActivity.class);
        it.putExtra("extra_data", FastJsonKt.toJson(chatScene));
        return it;
    }

    public static ChatScene getChatSceneFromIntent(Intent intent) {
        String data = intent.getStringExtra("extra_data");
        ChatScene chatScene = FastJsonKt.toObject(data, ChatScene.class);
        // Overwrites the deserialized ExtraContent with one parsed from ExtraContentStr, so the
        // string copy defines the content on the receiving side.
        chatScene.ExtraContent = FastJsonKt.toObject(chatScene.ExtraContentStr, BaseContent.class);
        return chatScene;
    }

    private static void dealWithBaseContent(ChatScene chatScene, BaseContent baseContent) {
        chatScene.ExtraContentStr = FastJsonKt.toJson(baseContent);
    }
}
