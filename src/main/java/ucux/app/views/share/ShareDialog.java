/*
 * Shows a bottom sheet of share targets for the content in a ShareConfig and routes each tapped
 * target to the matching share call. onCreate sizes the sheet to the screen width, looks up the
 * views, then picks which target rows are visible from shareConfig.shareType. The click handler
 * reads shareConfig and the owner Activity resolved when the window attaches. A file or video
 * whose server id is not above 0 goes through a confirmation dialog that starts an upload with one
 * of the request codes declared here. Several targets dismiss the sheet after acting.
 */
package ucux.app.views.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_intentKt;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ForwordBiz;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.sns.fblog.room.session.RoomSessionIndexUI;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.AlphaImageView;
import ucux.app.views.widgets.ShareContentView;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.VideoContent;
import ucux.enums.ContentType;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.ShareManager;

public class ShareDialog extends Dialog implements View.OnClickListener {

    LinearLayout shareContentRoot;
    LinearLayout circleMenuLayout;//朋友圈菜单
    AlphaImageView chatImg;
    AlphaImageView weiXinImg;
    AlphaImageView circleImg;
    AlphaImageView qqImg;
    AlphaImageView qzoneImg;
    AlphaImageView infoImg;
    TextView cancelText;
    private ShareConfig shareConfig;
    AlphaImageView pmImg;
    AlphaImageView uxCircleImg;
    AlphaImageView smsImg;
    LinearLayout shareUxLayout;//Ux内部分享，添加到PM或圈子
    LinearLayout shareSocialLayout;//微信、QQ、短信分享
    ShareContentView shareContentView;
    private Context mContext;
    /**
     * Time of the last ACTION_DOWN in milliseconds, used by onTouchEvent to tell a quick tap from
     * a slow press.
     */
    long dTime = 0;

    /**
     * Request codes passed to the upload calls. The two video codes separate a video uploaded for
     * info sharing from one uploaded for circle sharing, while the file code serves both
     * destinations.
     */
    public final static int REQUEST_CODE_SHARE_TO_PM = 0xec01;
    public final static int REQUEST_CODE_UPLOAD_PM_FILE = 0xec02;
    public final static int REQUEST_CODE_UPLOAD_PM_VIDEO_SHARE_TO_INFO = 0xec03;
    public final static int REQUEST_CODE_UPLOAD_PM_VIDEO_SHARE_TO_CIRCLE = 0xec04;
    /**
     * Set in onAttachedToWindow. It is null before attachment, and it stays null when there is no
     * owner Activity and the context is not one. It is passed as is to the ShareManager calls.
     */
    Activity owner = null;
    HorizontalScrollView shareScroll;
    HorizontalScrollView handleScroll;

    public ShareDialog(Context context, ShareConfig shareConfig) {
        this(context, R.style.TranslucentDialog, shareConfig);
    }

    /**
     * shareConfig and its baseContent must be non-null by onCreate, which reads both.
     */
    public ShareDialog(Context context, int theme, ShareConfig shareConfig) {
        super(context, theme);
        mContext = context;
        this.shareConfig = shareConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * Replacing the config after onCreate changes what the click handlers share, but not which
     * rows are visible, since initViews runs only from onCreate.
     */
    public void setShareConfig(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PushUpAnim);
        shareScroll = (HorizontalScrollView) findViewById(R.id.scroll_share);
        ViewGroup.LayoutParams lp = shareScroll.getLayoutParams();
        int scWith = getContext().getResources().getDisplayMetrics().widthPixels;
        // Both scroll rows and the window are set to the screen's pixel width, so the horizontal
        // target rows span the full display.
        lp.width = scWith;
        shareScroll.setLayoutParams(lp);

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = scWith;
        getWindow().setAttributes(wlp);

        handleScroll = (HorizontalScrollView) findViewById(R.id.handle_scroll);
        ViewGroup.LayoutParams lp2 = handleScroll.getLayoutParams();
        lp2.width = scWith;
        handleScroll.setLayoutParams(lp2);
        // findViews must run before initViews, which uses the layouts and the content view it
        // assigns.
        findViews();
        initViews();
    }

    private void initViews() {

        if (shareConfig.shareType == ShareConfig.ShareType.InnerUX) {
            shareUxLayout.setVisibility(View.VISIBLE);
            shareSocialLayout.setVisibility(View.GONE);

            // For video content, the first row container is shown, the second is hidden and the
            // circle menu item is made visible.
            if (shareConfig.baseContent.getType() == ContentType.Video) {
                findViewById(R.id.share_dialog_ll_1).setVisibility(View.VISIBLE);
                findViewById(R.id.share_dialog_ll_2).setVisibility(View.GONE);
                circleMenuLayout.setVisibility(View.VISIBLE);
            }
        } else if (shareConfig.shareType == ShareConfig.ShareType.OutUX) {
            shareUxLayout.setVisibility(View.GONE);
            shareSocialLayout.setVisibility(View.VISIBLE);
        } else if (shareConfig.shareType == ShareConfig.ShareType.Info) {
            circleMenuLayout.setVisibility(View.GONE);
            shareUxLayout.setVisibility(View.VISIBLE);
            shareSocialLayout.setVisibility(View.GONE);
        } else {
            // Any other share type, including null, shows both the UX row and the social row.
            shareUxLayout.setVisibility(View.VISIBLE);
            shareSocialLayout.setVisibility(View.VISIBLE);
        }
        shareContentView.setContent(shareConfig.baseContent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Dismisses on a quick tap above the content panel. The up event must lie above
            // shareContentRoot's top and come within the tap timeout of the down. E.g. down at
            // 1000 ms and up at 1050 ms qualifies when the timeout exceeds 50 ms; slower releases
            // fall through to the default handling.
            if (event.getY() < shareContentRoot.getY() && System.currentTimeMillis() - dTime < ViewConfiguration.getTapTimeout()) {
                dismiss();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dTime = System.currentTimeMillis();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        owner = getOwnerActivity();
        if (owner == null) {
            // Falls back to the constructor context when it is an Activity.
            owner = mContext instanceof Activity ? (Activity) mContext : null;
        }
    }

    private void findViews() {
        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);

        chatImg = (AlphaImageView) findViewById(R.id.share_chat_img);
        chatImg.setOnClickListener(this);

        weiXinImg = (AlphaImageView) findViewById(R.id.share_weixin_img);
        weiXinImg.setOnClickListener(this);
        circleImg = (AlphaImageView) findViewById(R.id.share_circlefriends_img);
        circleImg.setOnClickListener(this);

        qqImg = (AlphaImageView) findViewById(R.id.share_qq_img);
        qqImg.setOnClickListener(this);

        qzoneImg = (AlphaImageView) findViewById(R.id.share_qzone_img);
        qzoneImg.setOnClickListener(this);

        infoImg = (AlphaImageView) findViewById(R.id.share_info_img);
        infoImg.setOnClickListener(this);

        pmImg = (AlphaImageView) findViewById(R.id.share_pm_img);
        pmImg.setOnClickListener(this);

        uxCircleImg = (AlphaImageView) findViewById(R.id.share_circle_img);
        uxCircleImg.setOnClickListener(this);

        smsImg = (AlphaImageView) findViewById(R.id.share_sms_img);
        smsImg.setOnClickListener(this);

        shareUxLayout = (LinearLayout) findViewById(R.id.lot_share_ux);
        shareSocialLayout = (LinearLayout) findViewById(R.id.lot_share_social);

        shareContentView = (ShareContentView) findViewById(R.id.share_content_view);
        circleMenuLayout = (LinearLayout) findViewById(R.id.menu_item_circle);
        shareContentRoot = (LinearLayout) findViewById(R.id.lot_share_content_root);
    }

    @Override
    public void onClick(View v) {

        // An exception from any share call is shown to the user by AppUtil.showExceptionMsg
        // instead of propagating.
        try {
            int vid = v.getId();
            if (vid == R.id.cancel_text) {
                dismiss();
            } else if (vid == R.id.share_chat_img) {
                // 聊天分享暂无操作
            } else if (vid == R.id.share_weixin_img) {
                // The two Wx targets differ only in the last flag, and both leave the sheet open.
                ShareManager.INSTANCE.shareToWx(owner, shareConfig, false);

            } else if (vid == R.id.share_circlefriends_img) {
                ShareManager.INSTANCE.shareToWx(owner, shareConfig, true);

            } else if (vid == R.id.share_qq_img) {
                ShareManager.INSTANCE.shareToQQ(owner, shareConfig);
                dismiss();
            } else if (vid == R.id.share_qzone_img) {
                ShareManager.INSTANCE.shareToQZone(owner, shareConfig);
                dismiss();
            } else if (vid == R.id.share_info_img) {
                // Dismisses right after shareToInfo, so when an upload prompt appears the sheet
                // closes and only the prompt remains.
                shareToInfo();
                dismiss();
            } else if (vid == R.id.share_pm_img) {
                onSharePmClick();
            } else if (vid == R.id.share_circle_img) {
                // shareToCircle dismisses the sheet itself where needed, so no dismiss() follows
                // here.
                shareToCircle();
            } else if (vid == R.id.share_sms_img) {
                // Opens an SMS composer with no recipient and a body built from the content.
                Util_intentKt.startIntentForSMS(mContext, "", ForwordBiz.GetUXForwardSMS(shareConfig.baseContent));
                dismiss();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getContext(), e);
        }
    }

    private void showUploadFileDialog(FileContent fc) {

        // Captured as final so the confirm callback can use it after this method returns.
        final String localFilePath = fc.LocalFileUrl;
        // Without a local copy there is nothing to upload, so a toast is shown and no prompt
        // opens.
        if (TextUtils.isEmpty(localFilePath)) {
            ucux.frame.util.AppUtil.showToast(mContext, "文件尚未下载,无法分享.");
            return;
        }
        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("文件还未上传到服务器,需要先上传才能分享,是否上传");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmText("上传").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                  @Override
                                                                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                      sweetAlertDialog.dismiss();
                                                                      // The upload needs an Activity; with any other
                                                                      // context, confirming only closes the prompt and the
                                                                      // sheet stays open.
                                                                      if (mContext instanceof Activity) {
                                                                          FileShareUtil.uploadFile((Activity) mContext, localFilePath, REQUEST_CODE_UPLOAD_PM_FILE);
                                                                          dismiss();
                                                                      }
                                                                  }
                                                              }
        );
        dialog.setCancelText("取消");
        dialog.show();
    }

    private void showUploadVideoDialog(final VideoContent vc, final int requestCode) {
        if (TextUtils.isEmpty(vc.getLocalDataUrl())) {
            ucux.frame.util.AppUtil.showToast(mContext, "视频尚未下载,无法分享.");
            return;
        }
        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("视频还未上传到服务器,需要先上传才能分享,是否上传");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmText("上传").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                  @Override
                                                                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                      sweetAlertDialog.dismiss();
                                                                      if (mContext instanceof Activity) {
                                                                          FileShareUtil.uploadVideo((Activity) mContext, vc.getLocalDataUrl(), requestCode);
                                                                      }
                                                                      // Unlike the file prompt, this one dismisses the
                                                                      // sheet on confirm even when the context is not an
                                                                      // Activity.
                                                                      dismiss();
                                                                  }
                                                              }
        );
        dialog.setCancelText("取消");
        dialog.show();
    }


    private void shareToInfo() {
        BaseContent bc = shareConfig.baseContent;
        // Uploaded files and videos, and every other content type, go straight to
        // ShareUtil.shareToInfo; only files and videos not yet uploaded get the upload prompt.
        if (bc.getType() == ContentType.File) {
            FileContent fc = (FileContent) bc;
            // 自定义文件,已经上传的才可以分享到信息列表
            if (fc.FID > 0) {
                ShareUtil.shareToInfo(mContext, bc);
            } else {
                showUploadFileDialog(fc);
            }
        } else if (bc.getType() == ContentType.Video) {
            VideoContent vc = (VideoContent) bc;
            if (vc.getFid() > 0) {
                ShareUtil.shareToInfo(mContext, bc);
            } else {
                showUploadVideoDialog(vc, REQUEST_CODE_UPLOAD_PM_VIDEO_SHARE_TO_INFO);
            }
        } else {
            ShareUtil.shareToInfo(mContext, bc);
        }
    }

    private void shareToCircle() {
        BaseContent bc = shareConfig.baseContent;
        if (bc.getType() == ContentType.File) {
            FileContent fc = (FileContent) bc;
            if (fc.FID > 0) {
                shareContentToFblogInternal(fc);
                dismiss();
            } else {
                // The sheet stays open behind the prompt and closes only if the user confirms with
                // an Activity context.
                showUploadFileDialog(fc);
            }
        } else if (bc.getType() == ContentType.Video) {
            VideoContent vc = (VideoContent) bc;
            if (vc.getFid() > 0) {
                shareContentToFblogInternal(vc);
            } else {
                showUploadVideoDialog(vc, REQUEST_CODE_UPLOAD_PM_VIDEO_SHARE_TO_CIRCLE);
            }
            // Videos close the sheet in both cases, even while the upload prompt is showing.
            dismiss();
        } else {
            shareContentToFblogInternal(bc);
            dismiss();
        }
    }

    private void shareContentToFblogInternal(BaseContent content) {
        // Opens the room session screen for the content, started from the dialog's context.
        Intent it = RoomSessionIndexUI.newIntent(mContext, content);
        mContext.startActivity(it);

    }

    private void onSharePmClick() {
        // Forwards the content to PM, then closes the sheet.
        PBIntentUtl.runForwordToPM(mContext, shareConfig.baseContent);
        dismiss();
    }
}
