/*
 * Static handlers that turn an incoming Uri's query parameters into app actions. Each method reads
 * the parameters it needs and converts ids with Long.parseLong or Integer.parseInt. It then starts
 * an Activity or chat through helper classes, shows a toast or posts an event. Handlers that need
 * server data (system commands, topics, rooms, pay orders) subscribe to an RxJava Observable
 * composed with ApiScheduler. They open a loading dialog in onStart, which onNext, onError or
 * onCompleted later update. The class holds no fields, so each call works only from its arguments.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenrovio.android.content.ContextExtentionsKt;
import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_stringKt;

import halo.android.integration.wx.WxNotInstalledException;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.GroupNumberSettingDetail;
import ucux.app.activitys.QRResultHandlerActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.SDBiz;
import ucux.app.entity.QRResult;
import ucux.app.hxchat.ChatScene;
import ucux.app.sns.fblog.edit.TopicEditActivity;
import ucux.app.sns.fblog.topicdisplay.comment.FblogCommentListActivity;
import ucux.app.sns.fblog.topicdisplay.detail.FblogTopicDetailActivity;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.activitys.chat.PMTargetChooseHelper;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.core.mgr.AlertBuilder;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.PayOrderSign;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.entity.session.blog.Room;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.OtherApi;
import ucux.frame.api.PublicApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.PayManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;
import ucux.model.sns.fblog.Topic;
import ucux.res.StringProvider;

public class UriHelper {

    /**
     * Shows the shared unrecognized-action alert; the uri argument is never read, so null is
     * accepted, which alertToUpdateApp relies on.
     */
    public static void unrecognizedAction(Context context, Uri uri) {
        AlertBuilder.INSTANCE.showUnrecognizedActionAlert(context);
    }

    public static void alertToUpdateApp(Context context) {
        unrecognizedAction(context, null);
    }

    /**
     * The transition animation is applied after startActivity, so it belongs to the newly started
     * QR result screen.
     */
    public static void showQrResultText(Context context, QRResult qrResult) {
        Intent it = QRResultHandlerActivity.newIntent(context, qrResult);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Dispatches on the type parameter, with one id parameter per type: contact→uid, group→gid,
     * mp→mpid, pmgroup→pmsid, fblog→roomid. An unknown or missing type does nothing. A missing or
     * non-numeric id makes Long.parseLong throw NumberFormatException out to the caller.
     */
    public static void showVCard(Context context, Uri uri) {
        String type = uri.getQueryParameter("type");
        if ("contact".equals(type)) {
            long uid = Long.parseLong(uri.getQueryParameter("uid"));
            ContactDetailMgr.runUserDetailActy(context, uid);
        } else if ("group".equals(type)) {
            long gno = Long.parseLong(uri.getQueryParameter("gid"));
            ContactDetailMgr.runGroupCardDetailActy(context, gno);
        } else if ("mp".equals(type)) {
            long mpid = Long.parseLong(uri.getQueryParameter("mpid"));
            IntentUtil.runSubscriAttribute(context, mpid, null);
        } else if ("pmgroup".equals(type)) {
            // 私信组
            long pmsid = Long.parseLong(uri.getQueryParameter("pmsid"));
            Intent it = GroupNumberSettingDetail.newIntentByPmsid(context, pmsid);
            context.startActivity(it);
        } else if ("fblog".equals(type)) {
            //获取圈子
            long roomId = Long.parseLong(uri.getQueryParameter("roomid"));
            IntentUtil.runRoomDetailActy(context, roomId);
        }
    }

    /**
     * The action is compared ignoring case, so gotoUpdate and GOTOUPDATE both post the update
     * event. Anything else, including a missing action, shows a toast with the raw value, which
     * prints as "null" when absent.
     */
    public static void onEventHandle(Context context, Uri uri) {
        String type = uri.getQueryParameter("action");
        if ("gotoupdate".equalsIgnoreCase(type)) {
            EventCenter.OtherEvent.postGoUpdateActivity();
        } else if ("refreshhomewebpage".equalsIgnoreCase(type)) {
            EventCenter.OtherEvent.refreshWebPage();
        } else {
            AppUtil.showToast(context, "未能识别事件操作:" + type);
        }
    }

    public static void showBrowser(Context context, Uri uri) {
        // Any exception while reading href or opening the browser becomes a toast; an empty or
        // missing href silently does nothing.
        try {
            String url = uri.getQueryParameter("href");
            if (!Util_stringKt.isNullOrEmpty(url)) {
                PBIntentUtl.runInnerBrowser(context, url);
            }
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showTostMsg(context, "处理扫描到的信息错误");
        }
    }

    public static void openApp(Context context, Uri uri) {
        try {
            String scheme = uri.getQueryParameter("scheme");

            if (Util_stringKt.isNullOrEmpty(scheme)) {
                AppUtil.showToast(context, "打开应用失败：" + uri.toString());
            } else {
                if (scheme.startsWith("goabcgo://")) {
                    if (scheme.contains("{token}")) {
                        scheme = scheme.replace("{token}", AppDataCache.instance().getToken());
                    }
                    if (scheme.contains("{uid}")) {
                        scheme = scheme.replace("{uid}", AppDataCache.instance().getUID() + "");
                    }
                }

                Uri targetUri = Uri.parse(scheme);
                Intent it = new Intent(Intent.ACTION_VIEW, targetUri);
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }

        } catch (Exception e) {
            // If no Activity handles the scheme, startActivity throws and control falls back to
            // the url parameter. That url is opened in the inner browser when present.
            e.printStackTrace();
            Log.d("UriHelper", "打开引用失败：" + uri.toString());
            String url = uri.getQueryParameter("url");
            if (Util_stringKt.isNullOrEmpty(url)) {
                AppUtil.showToast(context, "加载地址失败：地址不存在");
            } else {
                PBIntentUtl.runInnerBrowser(context, url);
            }
        }
    }

    public static void sendInfo(Context context, Uri uri) {
        // infotype is required. The sendable AppSD list fetched for it drives both the gid check
        // and the no-gid routing below.
        int type = Integer.parseInt(uri.getQueryParameter("infotype"));
        String gidStr = uri.getQueryParameter("gid");
        List<AppSD> appSDs = SDBiz.getAppSdListCanSend(type);
        // With a gid, the send screen opens only if a sendable entry has that BID. Otherwise a
        // no-permission toast is shown: the homework text for infotype 11 and the generic text for
        // any other type.
        if (!Util_stringKt.isNullOrEmpty(gidStr)) {
            long gid = Long.parseLong(gidStr);
            for (AppSD appSD : appSDs) {
                if (appSD.getBID() == gid) {
                    IntentUtil.runSendInfoActy(context, gid, type);
                    return;
                }
            }
            if (type == 11)
                AppUtil.showToast(context, StringProvider.NoAuthToSendHomeWork());
            else
                AppUtil.showToast(context, StringProvider.NoAuthToSendInfo());
            return;
        }
        // Without a gid, an empty list gives the no-permission toast. Exactly one entry opens the
        // send screen directly for its BID, and two or more open the variant that takes no gid.
        if (Util_collectionKt.isNullOrEmpty(appSDs)) {
            if (type == 11)
                AppUtil.showToast(context, StringProvider.NoAuthToSendHomeWork());
            else
                AppUtil.showToast(context, StringProvider.NoAuthToSendInfo());
            return;
        } else if (appSDs.size() == 1) {
            IntentUtil.runSendInfoActy(context, appSDs.get(0).getBID(), type);
        } else {
            IntentUtil.runSendInfoNoGidActy(context, type);
        }
    }

    public static void sendBlog(Context context, Uri uri) {
        String roomIdStr = uri.getQueryParameter("roomid");
        if (!Util_stringKt.isNullOrEmpty(roomIdStr)) {
            // A non-numeric roomid is caught and falls back to the same selection screen as a
            // missing one.
            try {
                long roomID = Long.parseLong(roomIdStr);
                Intent it = TopicEditActivity.newIntent(context, roomID);
                ContextExtentionsKt.startActivitySafely(context, it);
            } catch (Exception e) {
                e.printStackTrace();
                IntentUtil.runSelectToSendCircleActivity(context);
            }
        } else {
            IntentUtil.runSelectToSendCircleActivity(context);
        }
    }

    public static void sendMP(Context ctx, Uri uri) {
        String dstuid = uri.getQueryParameter("accountid");
        String extraMsg = uri.getQueryParameter("msg");

        // accountid is required; without it the unrecognized-action alert is shown and no chat
        // starts.
        if (Util_stringKt.isNullOrEmpty(dstuid)) {
            unrecognizedAction(ctx, uri);
            return;
        }

        long uid = Long.parseLong(dstuid);
        // The chat uses scene kind 4 for the account. A msg parameter is attached as ExtraContent
        // with AutoSendExtra set to false.
        ChatScene scene = ChatScene.createChatScene_other(uid, 4);
        if (!Util_stringKt.isNullOrEmpty(extraMsg)) {
            TextContent textContent = new TextContent(extraMsg);
            scene.ExtraContent = textContent;
            scene.AutoSendExtra = false;
        }

        IntentUtil.startChat(ctx, scene, false);
    }

    public static void sendPm(Context context, Uri uri) {
        // Every failure path, including a non-numeric dstuid caught below, ends in raiseChat.
        try {
            String dstuid = uri.getQueryParameter("dstuid");
            if (Util_stringKt.isNullOrEmpty(dstuid)) {
                raiseChat(context);
            } else {
                long uid = Long.parseLong(dstuid);
                // A negative dstuid means no single target. raiseChat runs first and the session
                // list is started after it, so both starts are issued in that order.
                if (uid < 0) {  //选择私信组
                    raiseChat(context);
                    IntentUtil.runMyPMSessionList(context);
                } else {
                    String frmsid = uri.getQueryParameter("frmsid");
                    String dstsid = uri.getQueryParameter("dstsid");
                    String msg = uri.getQueryParameter("msg");
                    // Scene kind 1 carries frmsid, dstsid and msg through as read, so absent ones
                    // are passed as null.
                    ChatScene scene = ChatScene.createChatScene(uid, 1, msg, false, frmsid, dstsid);
                    IntentUtil.startChat(context, scene, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            raiseChat(context);
        }
    }

    public static void doSystemCmd(Context context, Uri uri) {
        String action = uri.getQueryParameter("action");
        // Missing action and params become empty strings, so the API call always receives non-null
        // values.
        action = action == null ? "" : action;
        String param = uri.getQueryParameter("params");
        param = param == null ? "" : param;
        int type = 0;
        // bkgrd selects the mode. When it is missing or non-numeric, the parse exception is
        // swallowed and type stays 0, the mode that shows a dialog.
        try {
            String typeStr = uri.getQueryParameter("bkgrd");
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown only for bkgrd 0 with an Activity context, since Android dialogs
        // need an Activity window. Otherwise the command runs with no visible result.
        final boolean showDialog = type == 0;
        final boolean isActivity = context instanceof Activity;

        OtherApi.doSystemCommandAsync(action, param).compose(new ApiScheduler<>())
                .subscribe(new Subscriber<ApiResult<Object>>() {
                    // Created in onStart and read later by onError and onNext. It stays null when
                    // the flags suppress it, which is why both callbacks repeat the same check.
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showDialog && isActivity) {
                            dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showDialog && isActivity) {
                            AppUtil.toError(dialog, e);
                        }
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        String msg = apiResult.getMsg();
                        msg = TextUtils.isEmpty(msg) ? "" : msg;
                        if (showDialog && isActivity) {
                            // Ret 0 counts as success; any other code shows the server message, or
                            // an empty string if it has none, as an error.
                            if (apiResult.getRet() == 0) {
                                AppUtil.toSuccess(dialog, msg);
                            } else {
                                AppUtil.toError(dialog, msg);
                            }
                        }
                    }
                });
    }

    public static void raiseChat(Context ctx) {
        PMTargetChooseHelper.startRaiseChat(ctx);
    }

    public static void forwardToPm(Context ctx, BaseContent baseContent) {
        PMTargetChooseHelper.startForwardToChat(ctx, baseContent);
    }

    public static void sendGroupChat(Context context, Uri uri) {
        String gidStr = uri.getQueryParameter("gid");
        String frmsid = uri.getQueryParameter("frmsid");
        String dstsid = uri.getQueryParameter("dstsid");
        String msg = uri.getQueryParameter("msg");

        long gid = 0L;
        if (!Util_stringKt.isNullOrEmpty(gidStr)) gid = Long.parseLong(gidStr);

        // A gid that is zero, negative or absent routes to a message group by pmsid (scene kind
        // 2), while a positive gid opens the group chat (kind 3). For example, gid=0&pmsid=88
        // opens kind 2 for 88, and gid=5 ignores pmsid.
        if (gid <= 0L) {
            // 消息组处理
            String pmsidStr = uri.getQueryParameter("pmsid");
            long pmsid = 0L;
            if (!Util_stringKt.isNullOrEmpty(pmsidStr)) {
                pmsid = Long.parseLong(pmsidStr);
            }
            if (pmsid <= 0L) {
                AppUtil.showToast(context, "未查找到该群聊信息。");
            } else {
                ChatScene scene = ChatScene.createChatScene(pmsid, 2, msg, false, frmsid, dstsid);
                // gExtType is optional and is copied onto the scene only when present.
                if (!Util_stringKt.isNullOrEmpty(uri.getQueryParameter("gExtType"))) scene.GExtType = Integer.parseInt(uri.getQueryParameter("gExtType"));
                IntentUtil.startChat(context, scene, false);
            }
        } else {
            ChatScene scene = ChatScene.createChatScene(gid, 3, msg, false, frmsid, dstsid);
            scene.FrMsid = frmsid;
            scene.DstSid = dstsid;
            if (!Util_stringKt.isNullOrEmpty(uri.getQueryParameter("gExtType"))) scene.GExtType = Integer.parseInt(uri.getQueryParameter("gExtType"));
            IntentUtil.startChat(context, scene, false);
        }
    }

    public static void viewFBlog(Context context, Uri uri) {
        String roomIdStr = uri.getQueryParameter("roomid");
        String gidStr = uri.getQueryParameter("gid");
        long roomId = 0L;
        long gid = 0L;
        // A non-numeric roomid is logged and left as 0, so the code continues as if no room was
        // given.
        try {
            if (!Util_stringKt.isNullOrEmpty(roomIdStr))
                roomId = Long.parseLong(roomIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Util_stringKt.isNullOrEmpty(gidStr))
            gid = Long.parseLong(gidStr);
        // With neither id, the selection screen opens. A roomid is looked up locally first, then
        // by gid if one was given, and is fetched from the server by roomid only when both lookups
        // miss. With only a gid, the local lookup by gid comes before fetching by group.
        if (gid == 0 && roomId == 0) {
            IntentUtil.runSelectToSendCircleActivity(context);
        } else if (roomId != 0) {
            Room room = FBlogBiz.getRoom(roomId);
            if (room == null && gid != 0) {
                room = FBlogBiz.getRoomByGid(gid);
            }
            if (room == null) {
                getRoomAsyncToSend(context, FBlogApi.getRoomAsync(roomId));
            } else {
                IntentUtil.runCircleListActy(context, room);
            }
        } else {
            Room room = FBlogBiz.getRoomByGid(gid);
            if (room == null) {
                getRoomAsyncToSend(context, FBlogApi.getRoomByGrpAsync(gid));
            } else {
                IntentUtil.runCircleListActy(context, room);
            }
        }
    }

    /**
     * Fetches the topic from the server. A topic with a positive PID opens the comment list
     * screen; otherwise the topic detail screen opens. A null topic turns the loading dialog into
     * an error instead of hiding it.
     */
    public static void viewTopic(Context ctx, long topicId, long roomId) {
        FBlogApi.getTopicAsync(topicId).compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Topic>() {
                    @Override
                    public void onStart() {
                        asShowLoading(ctx, "正在获取信息，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        asToErrorDialog(e);
                    }

                    @Override
                    public void onNext(Topic topic) {
                        if (topic == null) {
                            asToErrorDialog(new UxException("原帖不存在或已被删除"));
                        } else {
                            if (topic.getPID() > 0) {
                                Intent it = FblogCommentListActivity.newIntent(ctx, topic);
                                ContextExtentionsKt.startActivitySafely(ctx, it);
                            } else {
                                Intent it = FblogTopicDetailActivity.newIntent(ctx, topic);
                                ContextExtentionsKt.startActivitySafely(ctx, it);
                            }
                            asHideDialog();
                        }
                    }
                });
    }

    /**
     * Shared by both viewFBlog fetch paths. A returned room is saved through FBlogBiz before the
     * circle list opens, and a null room shows a toast.
     */
    private static void getRoomAsyncToSend(Context context, Observable<Room> observable) {
        observable.compose(new ApiScheduler<>())
                .subscribe(new Subscriber<Room>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(context, "正在获取圈子信息，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        // In RxJava onCompleted follows onNext, so the dialog is dismissed after
                        // the next screen has been started.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Room room) {
                        if (room != null) {
                            FBlogBiz.saveRoom(room);
                            IntentUtil.runCircleListActy(context, room);
                        } else {
                            AppUtil.showToast(context, "圈子信息获取失败。");
                        }
                    }
                });
    }

    public static void openUriIntent(Context context, Uri uri) {
        // UriBiz builds the Intent from the whole uri; the animation call afterwards applies to
        // the screen just started.
        Intent it = UriBiz.genUxIntent(uri);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void showQrCodeScan(Context context, Uri uri) {
        PBIntentUtl.runQRCodeScanActy(context);
    }

    /**
     * uxpayid must parse to a positive id. If it is absent the toast shows 0, and uxpayid=-3 shows
     * -3.
     */
    public static void wxPay(Context context, Uri uri, UriWxPayResponseListener listener) {
        String uxPayIdStr = uri.getQueryParameter("uxpayid");
        long uxPayId = 0L;
        if (!Util_stringKt.isNullOrEmpty(uxPayIdStr)) {
            uxPayId = Long.parseLong(uxPayIdStr);
        }
        if (uxPayId <= 0L) {
            AppUtil.showToast(context, "支付参数错误：" + uxPayId);
        } else {
            wxPay(context, uxPayId, listener);
        }
    }

    public static synchronized void wxPay(final Context context, long payId, UriWxPayResponseListener listener) {
        PublicApi.getPayOrderSignAsync(payId).compose(new ApiScheduler<>())
                .subscribe(new Subscriber<PayOrderSign>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(context, "准备支付中,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(PayOrderSign payOrderSignModel) {
                        // Only PayType 1 is handled. The sign is first stored on the caller's
                        // listener so its success callback can report it. PayManager then starts
                        // the wx payment with that listener, or with the default one when none was
                        // given. Any other type shows an unsupported toast.
                        if (payOrderSignModel.PayType == 1) {
                            try {
                                if (listener != null) listener.setPlayOrderSignData(payOrderSignModel);
                                PayManager.INSTANCE.wxPay(context, payOrderSignModel, listener != null ? listener : PayManager.INSTANCE.getDefaultWxPayResponseListener());


                            } catch (WxNotInstalledException e) {
                                // PayManager reports a missing wx app as WxNotInstalledException,
                                // which becomes a toast here.
                                e.printStackTrace();
                                AppUtil.showToast(context, "当前手机未安装微信。");
                            }
                        } else {
                            AppUtil.showToast(context, "暂不支持此种支付方式:" + payOrderSignModel.PayType);
                        }
                    }
                });
    }
}
