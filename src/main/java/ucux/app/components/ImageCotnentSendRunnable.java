/*
 * Uploads the local files of a list of image contents through the attachment manager, rewrites
 * each content with the returned URLs and size, and tells a listener when every image is done or
 * when an upload fails. run starts the uploads; a counter is advanced by items that are already
 * remote and by each upload response, and checkImageTaskFinish compares it with the list size to
 * detect completion. Success or failure clears isRunning, which stops the loop from starting
 * further uploads.
 */
package ucux.app.components;

import android.text.TextUtils;

import java.util.List;

import okhttp3.Request;

import ucux.app.managers.AttachmentManager;
import ucux.frame.network.ApiResult;
import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.enums.Scence;
import ucux.frame.biz.AttachmentBiz;

public class ImageCotnentSendRunnable implements Runnable {

    int imageCurrentTaskIndex = 0;

    int total = 0;

    List<ImageContent> imageContents;

    AttachmentProcessInfo aInfo;

    OnImageSendListener onImageSendListener;

    boolean isRunning = false;

    Scence scence;

    public ImageCotnentSendRunnable(List<ImageContent> imageContents, Scence scence) {
        this.imageContents = imageContents;
        this.scence = scence;
    }

    /**
     * Created once and reused by later runs, so the single-image size settings stay on it once
     * applied.
     */
    private void initAttachProcessInfo() {
        if (aInfo == null)
            aInfo = AttachmentBiz.createPictureAttachInfo(scence);
    }

    public void setOnImageSendListener(OnImageSendListener onImageSendListener) {
        this.onImageSendListener = onImageSendListener;
    }

    @Override
    public void run() {
        try {
            isRunning = true;
            if (imageContents != null && imageContents.size() > 0) {
                initAttachProcessInfo();
                total = imageContents.size();
                // A lone image gets SImg max width 300 and resize mode 1; lists of two or more
                // keep the values from the created info.
                if (total == 1) {
                    aInfo.setSImgMaxWidth(300);
                    aInfo.setSImgResizeMode(1);
                }
                imageCurrentTaskIndex = 0;
                for (final ImageContent ic : imageContents) {
                    // An item with no local path but a thumbnail counts as already uploaded and is
                    // only counted; e.g. with 3 items of which 1 is remote, success needs 2 upload
                    // responses.
                    if (TextUtils.isEmpty(ic.getLocalPath()) && !TextUtils.isEmpty(ic.getThumbImg())) {
                        imageCurrentTaskIndex++;
                        checkImageTaskFinish();
                    } else {
                        // Once a failure has cleared the flag, the loop ends without starting
                        // uploads for the remaining items.
                        if (isRunning) {
                            AttachmentManager.instance().uploadAttacementAsync(aInfo, "a.jpg", BitmapUtilKt.getBitmapData(ic.getLocalPath()), new AttachmentManager.ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    sendFailed(e);
                                }

                                @Override
                                public void onResponse(ApiResult<AttachmentApi> response) {
                                    imageCurrentTaskIndex++;
                                    ic.setThumbImg(response.getData().getThumbUrl());
                                    ic.setLUrl(response.getData().getUrl());
                                    // Clearing the local paths while the thumbnail is set makes a
                                    // later run count this item instead of uploading it again.
                                    ic.setLocalPath("");
                                    ic.setSchemaPath("");
                                    ic.setWidth(response.getData().getSWidth());
                                    ic.setHeight(response.getData().getSHeight());
                                    checkImageTaskFinish();
                                }
                            });
                        } else
                            break;
                    }
                }
            } else
                checkImageTaskFinish();
        } catch (Exception e) {
            sendFailed(e);
        }
    }

    private void checkImageTaskFinish() {
        if (imageCurrentTaskIndex == total) {
            isRunning = false;
            sendSuccess();
        }
    }

    private void sendFailed(Exception e) {
        isRunning = false;
        if (onImageSendListener != null)
            onImageSendListener.onImageSendFailed(e, imageContents);
    }

    private void sendSuccess() {
        isRunning = false;
        if (onImageSendListener != null)
            onImageSendListener.onImageSendSuccess(imageContents);
    }

    public interface OnImageSendListener {
        void onImageSendSuccess(List<ImageContent> imageContents);

        void onImageSendFailed(Exception e, List<ImageContent> imageContents);
    }
}
