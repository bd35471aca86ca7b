/*
 * Uploads an MP voice message's audio and then sends the message, as a Runnable that reports
 * through MPSendPicThread.IFollowMPMsgCallBack. start parses the Voice content, uploads the file
 * at LocalPath under FileName and stores the returned URL as DataUrl. checkVoiceTaskFinish then
 * reserializes the content and sends it through MPBiz, and status 1 or 2 is set on the message
 * given to the callback.
 */
package ucux.app.hxchat;

import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;

import okhttp3.Request;

import ucux.app.biz.MPBiz;
import ucux.app.managers.AttachmentManager;
import ucux.frame.network.ApiResult;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VoiceContent;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.ContentType;
import ucux.enums.Scence;
import ucux.frame.biz.AttachmentBiz;

public class MPSendVoiceThread implements Runnable {
    private long mpAccountID;
    VoiceContent MpContent;
    AttachmentProcessInfo aMp;
    int imageCurrentTaskIndex = 0;
    int total = 0;
    MPMsg lmp;
    private MPSendPicThread.IFollowMPMsgCallBack mCallBack;

    @Override
    public void run() {
        this.start();
    }
    public MPSendVoiceThread(long MPAccountID, MPMsg mpMsg, MPSendPicThread.IFollowMPMsgCallBack callBack) {
        // The fields stay unset unless the message is non-null and the ID is positive.
        if(mpMsg!=null&&MPAccountID>0){
            this.lmp = mpMsg;
            this.mpAccountID=MPAccountID;
            this.mCallBack=callBack;
        }
    }
    public void start() {
        try {
            final ContentType contentType = ContentType.valueOf(lmp.getContType());
            if (lmp.getCont() != null) {
                BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                // Non-Voice content leaves MpContent null, so initAttachProcessInfo throws and the
                // catch reports the message as failed.
                if (lBase != null && lBase.getType() == ContentType.Voice) {
                    MpContent = (VoiceContent) lBase;
                }
            }
            initAttachProcessInfo();
            File lFile = new File(MpContent.LocalPath);
            AttachmentManager.instance().uploadAttacementAsync(aMp, MpContent.FileName, lFile, new AttachmentManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    sendFailed(lmp);
                }

                @Override
                public void onResponse(ApiResult<AttachmentApi> response) {
                    MpContent.DataUrl = response.getData().getUrl();
                    checkVoiceTaskFinish(contentType, mpAccountID);
                }
            });
        } catch (Exception e) {
            sendFailed(lmp);
        }
    }

    private void initAttachProcessInfo() {
        if (aMp == null) {
            // Here the attachment info is built from FileName, while the uploaded file comes from
            // LocalPath.
            aMp = AttachmentBiz.createVoiceAttachInfo(Scence.MP, MpContent.FileName);
        }
    }

    private void sendFailed(MPMsg info) {
        info.setStatus(2);
        mCallBack.onResultError(info);
    }

    private void sendSuccess(MPMsg info) {
        // Status 1 is set on the server-returned message, which the callback receives after
        // ChatUtilBiz.TransDataMPMsg has been given both it and lmp.
        info.setStatus(1);
        ChatUtilBiz.TransDataMPMsg(lmp, info,mpAccountID);
        mCallBack.onSuccess(info,true);
    }

    private void checkVoiceTaskFinish(ContentType tyep, final long mpAccountID) {
        // Both counters stay 0, so this test always passes and a send follows every successful
        // upload.
        if (imageCurrentTaskIndex == total || mpAccountID > 0) {
            lmp.setCont(FastJsonKt.toJson(MpContent));
            MPBiz.sendMPMessage(mpAccountID, lmp, new MPBiz.ISendMPMsgApiCallBack() {
                @Override
                public void onSuccess(MPMsg isSuccess, boolean requestNet) {
                    sendSuccess(isSuccess);
                }

                @Override
                public void onResultError(Exception msg) {
                    sendFailed(lmp);
                }

                @Override
                public void onError(Throwable msg) {
                    sendFailed(lmp);
                }
            });
        }
    }
}
