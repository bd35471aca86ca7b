/*
 * Sends an outgoing MP message that may carry images. An intent delivers the serialized message
 * and account ID, and an MPSendTask uploads each image that lacks a thumbnail, writes the returned
 * URLs and sizes back into the content, reserializes the content into the message and sends it
 * through MPBiz. A counter of finished images is compared with the image total, and the send
 * happens only when they match. The outcome is posted on the EventBus under "NOTIFY_VIEW", with
 * status 1 for sent and 2 for failed.
 */
package ucux.app.hxchat;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.simple.eventbus.EventBus;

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

public class MPSendPicService extends IntentService {
    /**
     * The inner task copies this through its field initializer when it is constructed, so each
     * task keeps the ID from its own intent.
     */
    private long mpAccountID = -1L;
    public MPSendPicService() {
        super(MPSendPicService.class.getName());
    }

    public MPSendPicService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Intents without an "extra_data" entry are ignored; a missing "mpAccountID" gives -1.
            if ((intent.getExtras() != null)
                    && intent.getExtras().containsKey("extra_data")) {
                MPMsg mpMsg = (MPMsg) (intent.getExtras()
                        .getSerializable("extra_data"));
                mpAccountID = intent.getLongExtra("mpAccountID", -1);
                // start only launches asynchronous uploads and returns, so onHandleIntent can
                // finish before the message is sent.
                new MPSendTask(mpMsg).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MPSendTask {
        /**
         * This holds the parsed content, which is updated and reserialized into lmp. It stays null
         * when the message has no content or has a type other than Image, Info or InfoCmt.
         */
        BaseContent MpContent;
        AttachmentProcessInfo aMp;
        /**
         * This counts images already done, whether skipped for having a thumbnail or uploaded.
         */
        int imageCurrentTaskIndex = 0;
        int total = 0;
        /**
         * This holds only images uploaded by this task; mAllImc holds every image in order.
         */
        private List<ImageContent> mListImc = new ArrayList<>();
        MPMsg lmp;
        long mpAccountID = MPSendPicService.this.mpAccountID;
        private List<ImageContent> mAllImc;

        public MPSendTask(MPMsg lmp) {
            this.lmp = lmp;
        }

        private void initAttachProcessInfo() {
            if (aMp == null) {
                aMp = AttachmentBiz.createPictureAttachInfo(Scence.MP);
            }
        }

        public void start() {
            try {
                ContentType contentType = ContentType.valueOf(lmp.getContType());
                List<ImageContent> icList = null;
                if (lmp.getCont() != null) {
                    BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                    if (lBase != null) {
                        // Image content is wrapped as a one-element list, while Info and InfoCmt
                        // supply their own lists. Any other type leaves icList null, so the else
                        // branch sends the message unchanged.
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
                        // An image that already has a thumbnail counts as done. For example, with
                        // three images where the first two have thumbnails, the counter goes to 1
                        // and then 2 here without sending, and the third upload's response makes
                        // it 3, which sends. If all three have thumbnails, the third skip sends
                        // from inside this loop.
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
                                        // The counter is not advanced on an upload error, so total
                                        // is never reached and the message is only marked failed.
                                        sendFailed(lmp);
                                    }

                                    @Override
                                    public void onResponse(
                                            ApiResult<AttachmentApi> response) {
                                        imageCurrentTaskIndex++;
                                        // These values are written into the same ImageContent
                                        // object that mAllImc holds, so the reserialized content
                                        // carries them.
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
                    // With no images, both total and the counter are 0, so the message is sent
                    // immediately.
                    checkImageTaskFinish(contentType,mpAccountID);
                }
            } catch (Exception e) {
                System.out.println(e);
                sendFailed(lmp);
            }
        }
        private void sendFailed(MPMsg info) {
            info.setStatus(2);
            EventBus.getDefault().post(info,"NOTIFY_VIEW");
        }

        private void sendSuccess(MPMsg info) {
            info.setStatus(1);
            // Both the server-returned message and lmp are passed to ChatUtilBiz.TransDataMPMsg
            // before the returned message is posted with status 1.
            ChatUtilBiz.TransDataMPMsg(lmp, info,mpAccountID);
            EventBus.getDefault().post(info, "NOTIFY_VIEW");
        }

        /**
         * This is called after every finished image, and once when there are no images; it sends
         * only on the call where the counter equals total.
         */
        private void checkImageTaskFinish(ContentType tyep, long mpAccountID) {
            if (imageCurrentTaskIndex == total) {
                if (mListImc != null && mListImc.size() > 0) {
                    // When any image was uploaded, the content's image list is set to all its
                    // images with the uploaded URLs; an Image message takes the first entry.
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
                // Without parsed content, lmp keeps its original content string.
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
    }
}
