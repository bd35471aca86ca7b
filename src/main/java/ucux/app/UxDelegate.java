/*
 * Implements the frame layer's IUxDelegate by forwarding each call to app-side helpers:
 * PBIntentUtl for image, browser and share screens, UriResolver for links, QR results and schemas,
 * EventCenter for token and maintenance events, and a few direct helpers. It holds no state, so
 * any instance behaves the same. Both scanImage overloads go through runImageScan, and
 * clearApiService resets the cached service of each API class listed there.
 */
package ucux.app;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.managers.chatroom.LiveChatRoomHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.model.ScanEntity;
import ucux.frame.network.ApiResult;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.sws.common.SwsUserMember;
import ucux.frame.api.BaseApi;
import ucux.frame.api.CommentApi;
import ucux.frame.api.DNSApi;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.InfoApi;
import ucux.frame.api.MpApi;
import ucux.frame.api.OtherApi;
import ucux.frame.api.PmApi;
import ucux.frame.api.PublicApi;
import ucux.frame.api.SessionApi;
import ucux.frame.api.SnsApi;
import ucux.frame.api.SubAppApi;
import ucux.frame.api.UserApi;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.delegate.ILiveChatRoomListener;
import ucux.frame.delegate.ILiveChatRoomManager;
import ucux.frame.delegate.IUxDelegate;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.EventCenter;
import ucux.frame.network.UserMemberSelectListener;
import ucux.frame.util.AppUtil;
import ucux.mdl.belmerex.ui.share.usermember.UserMemberSelectDialog;

public class UxDelegate implements IUxDelegate {
    @Override
    public void scanImage(@NotNull Context ctx, @NotNull ImageContent content) {
        runImageScan(ctx, ScanEntity.newEntity(content));
    }

    @Override
    public void scanImage(@NotNull Context ctx, @NotNull ScanEntity entity) {
        runImageScan(ctx,entity);
    }

    @Override
    public void showUserMemberSelect(AppCompatActivity context, List<SwsUserMember> members, UserMemberSelectListener listener) {
        // Shown through the activity's support fragment manager with no tag, so it cannot later be
        // looked up by tag.
        UserMemberSelectDialog.Companion.newInstance(members, listener).show(context.getSupportFragmentManager(), null);
    }

    @Override
    public void runImageScan(Context context,ScanEntity entity) {
        PBIntentUtl.runImageScan(context,entity);
    }

    @Override
    public void runSelectMultImg(Activity activity, int requesCode, int iMaxCnt) {
        // Both overloads forward the request code and maximum count; the second also passes the
        // images already chosen.
        PBIntentUtl.runSelectMultImg(activity,requesCode,iMaxCnt);
    }

    @Override
    public void runSelectMultImg(Activity activity, int requesCode, int iMaxCnt, ArrayList<ImageItem> inputImageList) {
        PBIntentUtl.runSelectMultImg(activity,requesCode,iMaxCnt,inputImageList);
    }

    @Override
    public void runInnerBrowser(Context context, String url) {
        PBIntentUtl.runInnerBrowser(context,url);
    }

    @Override
    public void runInnerBrowser(Activity context, String url, int reqsuestCode) {
        PBIntentUtl.runInnerBrowser(context,url,reqsuestCode);
    }

    @Override
    public void shareContent(Context context, BaseContent content, ShareConfig.ShareType shareType) {
        PBIntentUtl.shareContent(context,content,shareType);
    }

    @Override
    public void shareContent(Context context, BaseContent content, ShareConfig.ShareType shareType, String targetUrl) {
        PBIntentUtl.shareContent(context,content,shareType,targetUrl);
    }

    @Override
    public void onApiTokenInvalid(ApiResult result) {
        // Falls back to a fixed Chinese prompt to log in again when the result's message is null
        // or empty; otherwise the server message is posted as is.
        EventCenter.OtherEvent.postTokenDeny(

                TextUtils.isEmpty(result.getMsg())
                        ? "凭证失效，请重新登陆。"
                        :result.getMsg()
        );
    }

    @Override
    public void onServerMaintain(ApiResult result) {
        EventCenter.OtherEvent.postServerMaintain(result);
    }

    @Override
    public ILiveChatRoomManager genLiveDmHelper(String roomId, ILiveChatRoomListener listener) {
        // A new helper is created on each call, bound to the given room id and listener, and the
        // caller keeps it.
        return new LiveChatRoomHelper(roomId,listener);
    }


    @Override
    public void onLinkTextUrlClick(Context context, String content) {
        // Empty link text is ignored, unlike handleQRResult below, which passes any result string
        // to the resolver.
        if(!TextUtils.isEmpty(content)) {
            UriResolver.INSTANCE.resolver(context,content);
        }
    }

    @Override
    public void handleQRResult(Context context, String result) {
        UriResolver.INSTANCE.resolver(context,result);
    }

    @Override
    public void startDownloadApkActivity(@NotNull Context ctx, boolean isNewTask) {
        IntentUtil.runDownloadApkActy(ctx,isNewTask);
    }

    @Override
    public void clearApiService() {
        // Clears each API class's static service field; SessionApi is reset through a setter on
        // its INSTANCE instead of a field.
        BaseApi.service = null;
        FBlogApi.service = null;
        InfoApi.service = null;
        MpApi.service = null;
        OtherApi.service = null;
        PmApi.service = null;
        PublicApi.service = null;
        SessionApi.INSTANCE.setService(null);
        SnsApi.service = null;
        SubAppApi.service = null;
        UserApi.service = null;
        DNSApi.service = null;
        CommentApi.service = null;
    }

    @Override
    public void resolveUrl(Context ctx, @Nullable String url) {
        // The URL reaches the resolver only when Util_stringKt.isNullOrEmpty reports false for it.
        if(!Util_stringKt.isNullOrEmpty(url)) {
            UriResolver.INSTANCE.resolver(ctx,url);
        }
    }

    @Override
    public void processSchema( @NotNull Context ctx,  @NotNull String schema) {
        // Unlike resolveUrl, the schema is passed on without an emptiness check.
        UriResolver.INSTANCE.processSchema(ctx,schema);
    }

    @Override
    public void alertException( @NotNull Context ctx, @NotNull  Throwable e) {
        // Display is delegated to the frame layer's AppUtil, not the app's own AppUtil.
        AppUtil.showExceptionMsg(ctx,e);
    }

    @Override
    public void openFile( @NotNull Context context,  @NotNull String path) {
        FileShareUtil.openFile(context,path);
    }
}
