/*
 * Does the same image upload and send as MPSendPicService, but as a Runnable built directly with
 * the account ID, the message and an IFollowMPMsgCallBack that receives the outcome instead of the
 * EventBus. start parses the content and uploads each image that lacks a thumbnail. It counts
 * finished images against the total and sends through MPBiz when they match. The fields hold this
 * state for a single message.
 */
package ucux.app.hxchat;

import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import ucux.app.biz.MPBiz;
import ucux.app.managers.AttachmentManager;
import ucux.frame.network.ApiResult;
import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.ContentType;
import ucux.enums.Scence;
import ucux.frame.biz.AttachmentBiz;

public class MPSendPicThread implements Runnable {
    private long mpAccountID = -1L;
    BaseContent MpContent;
    AttachmentProcessInfo aMp;
    int imageCurrentTaskIndex = 0;
    int total = 0;
    private List<ImageContent> mListImc = new ArrayList<>();
    private List<ImageContent> mAllImc;
    private IFollowMPMsgCallBack mCallBack;
    private MPMsg lmp;

    @Override
    public void run() {
        this.start();
    }

    public MPSendPicThread(long MPAccountID, MPMsg mpMsg, IFollowMPMsgCallBack callBack) {
        // The fields stay unset unless the message is non-null and the ID is positive.
        if (mpMsg != null && MPAccountID > 0) {
            this.lmp = mpMsg;
            this.mpAccountID = MPAccountID;
            this.mCallBack = callBack;
        }
    }

    public void start() {
        try {
            final ContentType contentType = ContentType.valueOf(lmp.getContType());
            List<ImageContent> icList = null;
            if (lmp.getCont() != null) {
                BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                if (lBase != null) {
                    // Image content becomes a one-element list, while Info and InfoCmt use their
                    // own lists. Other types leave icList and MpContent null, which leads to an
                    // immediate send of the unchanged message.
                    switch (lBase.getType()) {
                        case Image:
                            MpContent = lBase;
                            icList = new ArrayList<>();
                            icList.add((ImageContent) MpContent);
                            break;
                        case Info:
                            MpContent = lBase;
                            icList = ((InfoContent) lBase).getImageList();
                            break;
                        case InfoCmt:
                            MpContent = lBase;
                            icList = ((InfoCmtContent) lBase).getImageList();
                            break;
                    }
                }
            }
            if (icList != null && icList.size() > 0) {
                initAttachProcessInfo();
                total = icList.size();
                mAllImc = icList;
                imageCurrentTaskIndex = 0;
                for (final ImageContent ic : icList) {
                    // An image that already has a thumbnail counts as done without an upload; if
                    // it completes the total, the send happens here.
                    if (!TextUtils.isEmpty(ic.getThumbImg())) {
                        imageCurrentTaskIndex++;
                        checkImageTaskFinish(contentType, mpAccountID);
                        continue;
                    }

                    AttachmentManager.instance().uploadAttacementAsync(
                            aMp, "a.jpg",
                            BitmapUtilKt.getBitmapData(ic.getLocalPath()),
                            new AttachmentManager.ResultCallback() {
                                @Override
                                public void onError(Request request,
                                                    Exception e) {
                                    // Failure does not advance the counter, so the send is never
                                    // reached and only the failure is reported.
                                    sendFailed(lmp);
                                }

                                @Override
                                public void onResponse(
                                        ApiResult<AttachmentApi> response) {
                                    // The counter rises before the fields are written, but the
                                    // check runs afterwards, so the send includes this image's
                                    // URLs.
                                    imageCurrentTaskIndex++;
                                    ic.setThumbImg(response
                                            .getData().getThumbUrl());
                                    ic.setLUrl(response.getData()
                                            .getUrl());
                                    ic.setWidth(response.getData()
                                            .getSWidth());
                                    ic.setHeight(response.getData()
                                            .getSHeight());
                                    mListImc.add(ic);
                                    checkImageTaskFinish(contentType,mpAccountID);
                                }
                            });
                }
            } else {
                checkImageTaskFinish(contentType,mpAccountID);
            }
        } catch (Exception e) {
            System.out.println(e);
            sendFailed(lmp);
        }
    }

    private void initAttachProcessInfo() {
        if (aMp == null) {
            aMp = AttachmentBiz.createPictureAttachInfo(Scence.MP);
            // Unlike the service, this sets SImgMaxWidth to 300 on the attachment info.
            aMp.setSImgMaxWidth(300);
        }
    }

    private void sendFailed(MPMsg info) {
        info.setStatus(2);
        // Status 2 goes on the given message, which is passed to onResultError; this class never
        // calls the callback's onError.
        mCallBack.onResultError(info);
    }

    private void sendSuccess(MPMsg info) {
        // Status 1 is set on lmp rather than on the returned message, and lmp is what the callback
        // receives.
        lmp.setStatus(1);
        ChatUtilBiz.TransDataMPMsg(lmp, info,mpAccountID);
        mCallBack.onSuccess(lmp, true);
    }

    private void checkImageTaskFinish(ContentType tyep, long mpAccountID) {
        if (imageCurrentTaskIndex == total) {
            // When something was uploaded, an Image message is replaced by the first uploaded
            // entry, and Info or InfoCmt content gets back the full ordered list, including
            // skipped images.
            if (mListImc != null && mListImc.size() > 0) {
                switch (MpContent.getType()) {
                    case Image:
                        MpContent = mListImc.get(0);
                        break;
                    case Info:
                        ((InfoContent) MpContent).setImageList(mAllImc);
                        break;
                    case InfoCmt:
                        ((InfoCmtContent) MpContent).setImageList(mAllImc);
                        break;
                }
            }
            if (MpContent != null) {
                lmp.setCont(FastJsonKt.toJson(MpContent));
            }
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

    /**
     * This callback is shared with MPSendVoiceThread; here onSuccess receives the message and
     * true, and onResultError receives the failed message.
     */
    public interface IFollowMPMsgCallBack {
        void onSuccess(Object info, boolean requestNet);

        void onResultError(Object msg);

        void onError(Object throwable);
    }
}
