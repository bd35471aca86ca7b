/*
 * Opens the screen for picking a private-chat target, either to start a chat or to forward
 * content. The configuration flag read by isRecentPMPriority picks the route: the recent session
 * list in MyPMSessionListActivity, or the contact selection screen through PBIntentUtl. Forwarding
 * builds a single-selection scene that carries the content as FastJson text, while starting a chat
 * builds a multi-selection scene; both exclude groups. Each contact route has one overload that
 * starts without a result and one that passes a request code from an Activity.
 */
package ucux.app.v4.activitys.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.UXApp;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.BaseContent;

/**
 * 描述: 选择私聊对像的帮助类
 */

public class PMTargetChooseHelper {


    /**
     * Read on every call, so a changed configuration applies to the next launch.
     */
    public static boolean isRecentPMPriority() {
        return UXApp.instance().getPfConfigs().isRecentPMListPriority();
    }

    /**
     * 起聊
     */
    public static void startRaiseChat(Context ctx) {
        // The recent-list route starts its activity without a request code, whatever the caller
        // wants back.
        if (isRecentPMPriority()) {
            Intent it = MyPMSessionListActivity.Companion.newIntentForChat(ctx);

            ctx.startActivity(it);
        } else {
            startContactChooseForRaiseChatIntent(ctx);
        }
    }

    /**
     * 转发到私聊
     */
    public static void startForwardToChat(Context ctx, BaseContent baseContent) {
        if (isRecentPMPriority()) {
            Intent it = MyPMSessionListActivity.Companion.newIntentForShare(ctx, baseContent);

            ctx.startActivity(it);
        } else {
            startContactChooseForForwardChatIntent(ctx, baseContent);
        }
    }


    /**
     * Single selection with groups excluded; the content is serialized to JSON and travels as the
     * scene's extra object.
     */
    private static ContactScene createContactChooseForForwardChatScene(BaseContent baseContent) {
        ContactScene scene = new ContactScene();
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setSceneType(ContactSceneDataType.AllButGroup);
        scene.setMultiSelection(false);
        scene.setActionType(ContactSceneActionType.ForwordToPM);
        scene.setExtraObject(FastJsonKt.toJson(baseContent));
        return scene;
    }

    /**
     * 转发选择私聊(不带返回值)
     */
    public static void startContactChooseForForwardChatIntent(Context ctx, BaseContent baseContent) {
        ContactScene scene = createContactChooseForForwardChatScene(baseContent);
        PBIntentUtl.runSelectContact(ctx, scene);
    }

    /**
     * 转发选择私聊(带返回值)
     */
    public static void startContactChooseForForwardChatIntent(Activity ctx, BaseContent baseContent, int requestCode) {
        ContactScene scene = createContactChooseForForwardChatScene(baseContent);
        PBIntentUtl.runSelectContact(ctx, scene, requestCode);
    }


    /**
     * Same scene as forwarding except it allows several contacts and carries no extra object.
     */
    private static ContactScene createContactChooseForRaiseChatScene() {
        ContactScene scene = new ContactScene();
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setSceneType(ContactSceneDataType.AllButGroup);
        scene.setMultiSelection(true);
        scene.setActionType(ContactSceneActionType.RaiseChat);
        return scene;
    }


    /**
     * 起聊选择私聊
     */
    public static void startContactChooseForRaiseChatIntent(Context ctx) {
        ContactScene scene = createContactChooseForRaiseChatScene();
        PBIntentUtl.runSelectContact(ctx, scene);
    }

    /**
     * 起聊选择私聊(带返回值)
     */
    public static void startContactChooseForRaiseChatIntent(Activity ctx, int requestCode) {
        ContactScene scene = createContactChooseForRaiseChatScene();
        PBIntentUtl.runSelectContact(ctx, scene, requestCode);
    }

}
