/*
 * Declares the UI actions the app supplies to the frame, such as the in-app browser, image
 * picking, scanning, sharing and QR result handling, on top of the three interfaces it extends.
 * DelegateManager forwards most of these calls; its token, maintenance, API clearing and download
 * calls reach methods inherited from those interfaces.
 */
package ucux.frame.delegate;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ucux.core.app.FuncDelegate;
import ucux.core.model.ScanEntity;
import ucux.core.net.base.OnTokenInvalidListener;
import ucux.entity.content.BaseContent;
import ucux.entity.sws.common.SwsUserMember;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.network.UserMemberSelectListener;

public interface IUxDelegate extends ICommonDelegate, OnTokenInvalidListener, FuncDelegate {

    ILiveChatRoomManager genLiveDmHelper(String roomId, ILiveChatRoomListener listener);

    void onLinkTextUrlClick(Context context, String url);

    void runInnerBrowser(Context context, String url);

    void runInnerBrowser(Activity context, String url, int requestCode);

    void runSelectMultImg(Activity context, int requestCode, int maxCnt);

    void runSelectMultImg(Activity context, int requestCode, int maxCnt, ArrayList<ImageItem> seldata);

    void runImageScan(Context context, ScanEntity scan);

    void shareContent(Context context, BaseContent bc, ShareConfig.ShareType shareType);

    /**
     * @param targetUrl 此方法即将删除
     */
    @Deprecated
    void shareContent(Context context, BaseContent bc, ShareConfig.ShareType shareType, String targetUrl);

    void handleQRResult(Context context, String result);

    /**
     * DelegateManager has no forwarding method for this one.
     */
    void showUserMemberSelect(AppCompatActivity activity, List<SwsUserMember> users, UserMemberSelectListener listener);
}
