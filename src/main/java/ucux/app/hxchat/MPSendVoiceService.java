/*
 * Sends an MP voice message. The intent carries the serialized message and account ID, and
 * MPSendTask uploads the voice file, stores the returned URL as the content's DataUrl,
 * reserializes the content into the message and sends it through MPBiz. Unlike the picture
 * service, it reports only by a toast on success or failure and leaves the message status
 * unchanged.
 */
package ucux.app.hxchat;

import android.app.IntentService;
import android.content.Intent;

import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;

import okhttp3.Request;

import ucux.app.UXApp;
import ucux.app.biz.MPBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.utils.AppUtil;
import ucux.frame.network.ApiResult;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VoiceContent;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.ContentType;
import ucux.enums.Scence;
import ucux.frame.biz.AttachmentBiz;

public class MPSendVoiceService extends IntentService {
    private long mpAccountID;

    public MPSendVoiceService() {
        super(MPSendVoiceService.class.getName());
    }

    public MPSendVoiceService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing "mpAccountID" gives -1, and any exception here is swallowed without
            // feedback.
            if ((intent.getExtras() != null)
                    && intent.getExtras().containsKey("extra_data")) {
                MPMsg mpMsg = (MPMsg) (intent.getExtras()
                        .getSerializable("extra_data"));
                mpAccountID = intent.getLongExtra("mpAccountID", -1);
                new MPSendTask(mpMsg).start();
            }
        } catch (Exception e) {
        }
    }

    public class MPSendTask {
        VoiceContent MpContent;
        AttachmentProcessInfo aMp;
        /**
         * Neither counter is changed in this class, so both stay 0.
         */
        int imageCurrentTaskIndex = 0;
        int total = 0;
        MPMsg lmp;

        public MPSendTask(MPMsg lmp) {
            this.lmp = lmp;
        }

        private void initAttachProcessInfo() {
            if (aMp == null) {
                // This reads MpContent, so it must run after parsing. For non-Voice content
                // MpContent is null, and the exception reaches the catch in start, which reports
                // failure.
                aMp = AttachmentBiz.createVoiceAttachInfo(Scence.MP, MpContent.LocalPath);
            }
        }

        public void start() {
            try {
                final ContentType contentType = ContentType.valueOf(lmp.getContType());
                // The ID is copied into a final local so the upload callback can pass it on.
                final long accountID = mpAccountID;
                if (lmp.getCont() != null) {
                    BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                    if (lBase != null && lBase.getType() == ContentType.Voice) {
                        MpContent = (VoiceContent) lBase;
                    }
                }
                initAttachProcessInfo();
                File lFile = new File(MpContent.FileName);
                // Both the uploaded file and its upload name come from FileName.
                AttachmentManager.instance().uploadAttacementAsync(aMp, MpContent.FileName, lFile, new AttachmentManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        sendFailed(e);
                    }

                    @Override
                    public void onResponse(ApiResult<AttachmentApi> response) {
                        MpContent.DataUrl = response.getData().getUrl();
                        checkVoiceTaskFinish(contentType, accountID);
                    }
                });
            } catch (Exception e) {
                sendFailed(e);
            }
        }

        private void sendFailed(Throwable e) {
            // Only a toast is shown; the message is neither updated nor posted.
            AppUtil.showTostMsg(UXApp.mInstance, "发送失败");
        }

        private void sendSuccess(MPMsg info) {
            AppUtil.showTostMsg(UXApp.mInstance, "发送成功");
        }

        private void checkVoiceTaskFinish(ContentType tyep, final long mpAccountID) {
            // With both counters at 0 the first test always holds, so every successful upload
            // leads to a send.
            if (imageCurrentTaskIndex == total || mpAccountID > 0) {
                lmp.setCont(FastJsonKt.toJson(MpContent));
                MPBiz.sendMPMessage(mpAccountID, lmp, new MPBiz.ISendMPMsgApiCallBack() {
                    @Override
                    public void onSuccess(MPMsg isSuccess, boolean requestNet) {
                        sendSuccess(isSuccess);
                    }

                    @Override
                    public void onResultError(Exception msg) {
                        sendFailed(msg);
                    }

                    @Override
                    public void onError(Throwable msg) {
                        sendFailed(msg);
                    }
                });
            }
        }
    }
}
