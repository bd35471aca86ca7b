/*
 * Background service that reads a Topic parcel from the "extra_data" extra and passes it to
 * send(). The private helpers wrap attachment uploads as RxJava Observables. uploadImage,
 * uploadVideoThumbImage and uploadVoiceContent each upload one local file and write the returned
 * server URLs and sizes back into the same content object. uploadImageList merges several image
 * uploads into a single list emission. sendSuccess and sendFailed post circle events and either
 * delete the stored draft or save the topic back into it.
 */
package ucux.app.circle;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.app.biz.DraftBoxBiz;
import ucux.app.sns.fblog.FblogSupport;
import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.common.DraftBox;
import ucux.entity.content.ImageContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.VoiceContent;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.manager.EventCenter;
import ucux.model.sns.fblog.Topic;

/**
 * 发表微博服务
 */
@Deprecated
public class TopicSendService extends IntentService {

    /**
     * Android creates services through the no-argument constructor. The class name becomes the
     * name of the IntentService worker thread.
     */
    public TopicSendService() {
        super(TopicSendService.class.getName());
    }

    public TopicSendService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent it) {
        try {
            // A missing intent, missing extras, missing key or null Topic all return without
            // calling send().
            if (it == null) {
                return;
            }

            if (it.getExtras() == null || !it.getExtras().containsKey("extra_data")) {
                return;
            }
            Topic topic = it.getExtras().getParcelable("extra_data");
            if (topic == null) {
                return;
            }
            send(topic);
        } catch (Exception ex) {
        }
    }

    /**
     * An image is left out only when it has no local path but already has a thumbnail URL. An
     * image with a local path is kept even if thumbImg is set, and an image with neither is also
     * kept.
     */
    private List<ImageContent> filterUploadImageList(List<ImageContent> imageList) {
        List<ImageContent> uploadImages = new ArrayList<>();
        if (!Util_collectionKt.isNullOrEmpty(imageList)) {
            //没有本地路径且thumbImg有值的图片已在网络上，无需上传
            for (ImageContent ic : imageList) {
                if (TextUtils.isEmpty(ic.getLocalPath()) &&
                        !TextUtils.isEmpty(ic.getThumbImg())) {
                    //什么也不做
                } else {
                    uploadImages.add(ic);
                }
            }
        }
        return uploadImages;
    }

    private Observable<ImageContent> uploadImage(final ImageContent ic, final AttachmentProcessInfo processInfo) {
        return Observable.create(new Observable.OnSubscribe<AttachmentApi>() {
            @Override
            public void call(Subscriber<? super AttachmentApi> subscriber) {
                try {
                    // The image bytes come from the local path and are uploaded with a blocking
                    // call under the fixed name "a.jpg". Any exception on the way goes to onError.
                    byte[] datas = BitmapUtilKt.getBitmapData(ic.getLocalPath());

                    AttachmentApi attachment = BaseApi.uploadFileAsync(processInfo, "a.jpg", datas).toBlocking().first();
                    subscriber.onNext(attachment);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<AttachmentApi, ImageContent>() {
            @Override
            public ImageContent call(AttachmentApi attachmentApi) {
                // After upload the object points at server copies. Local and schema paths are
                // cleared, so if the returned thumbnail URL is non-empty, filterUploadImageList
                // will skip this image next time.
                if (attachmentApi != null) {
                    ic.setThumbImg(attachmentApi.getThumbUrl());
                    ic.setLUrl(attachmentApi.getUrl());
                    ic.setLocalPath("");
                    ic.setSchemaPath("");
                    ic.setWidth(attachmentApi.getSWidth());
                    ic.setHeight(attachmentApi.getSHeight());
                }
                return ic;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<VideoContent> uploadVideoThumbImage(final VideoContent vc) {
        // Video thumbnails always use the single-picture attachment settings, whatever the number
        // of images.
        final AttachmentProcessInfo processInfo = AttachmentBiz.createSinglePictureAttachInfo(Scence.Fblog);

        return Observable.create(new Observable.OnSubscribe<AttachmentApi>() {
            @Override
            public void call(Subscriber<? super AttachmentApi> subscriber) {
                try {
                    byte[] datas = BitmapUtilKt.getBitmapData(vc.getLocalThumbUrl());

                    AttachmentApi attachment = BaseApi.uploadFileAsync(processInfo, "a.jpg", datas).toBlocking().first();

                    subscriber.onNext(attachment);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<AttachmentApi, VideoContent>() {
            @Override
            public VideoContent call(AttachmentApi attachmentApi) {
                // Only the thumbnail URL and its size are changed. The video's own file fields
                // stay as they were.
                if (attachmentApi != null) {
                    vc.setThumbImg(attachmentApi.getThumbUrl());
                    vc.setWidth(attachmentApi.getSWidth());
                    vc.setHeight(attachmentApi.getSHeight());
                }
                return vc;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<VoiceContent> uploadVoiceContent(final VoiceContent vc) {
        File file = new File(vc.LocalPath);
        // A missing recording fails at once as an error Observable, without contacting the server.
        if (!file.exists()) {
            return Observable.error(new Exception("录音文件不存在，无法上传."));
        }

        return BaseApi.uploadVoiceAsync(Scence.Fblog.name(), file.getName(), file)
                .map(new Func1<AttachmentApi, VoiceContent>() {
                    @Override
                    public VoiceContent call(AttachmentApi attachmentApi) {
                        if (attachmentApi != null) {
                            // The server URL replaces the local file, and LocalPath is cleared so
                            // the content no longer refers to the device file.
                            vc.DataUrl = attachmentApi.getUrl();
                            vc.LocalPath = "";
                        }
                        return vc;
                    }
                }).subscribeOn(Schedulers.io());
    }

    private Observable<List<ImageContent>> uploadImageList(List<ImageContent> imageContentList) {
        // A lone image uses the single-picture attachment info, while two or more use the
        // multi-picture info.
        boolean isSingleImage = imageContentList.size() == 1;
        List<Observable<ImageContent>> tasks = new ArrayList<>();
        for (ImageContent ic : imageContentList) {
            tasks.add(uploadImage(ic, isSingleImage ? AttachmentBiz.createSinglePictureAttachInfo(Scence.Fblog)
                    : AttachmentBiz.createPictureAttachInfo(Scence.Fblog)));
        }

        // Uploads run at the same time on the io scheduler, and merge emits them in the order they
        // finish, so the list order can differ from the input. buffer(size) emits once all have
        // arrived. An error in any upload ends the whole stream. The input must be non-empty,
        // because RxJava rejects buffer(0).
        return Observable.merge(tasks).buffer(imageContentList.size());
    }

    private void sendFailed(Throwable e, Topic topic, DraftBox draft) {
        //发送失败时，不清空草稿箱
        EventCenter.CircleEvent.postSendFailedEvent(topic);

        //更新草稿箱
        if (draft != null && draft.getId() != null) {
            // The content is serialized into the topic's cont field before the whole topic is
            // stored as the draft value with status 2. This lets the failed post be restored from
            // the draft box.
            topic.setCont(FastJsonKt.toJson(FblogSupport.getTopicInfoContent(topic)));
            draft.setValue(FastJsonKt.toJson(topic));
            draft.setStatus(2);
            DraftBoxBiz.update(draft);
        }
    }

    private void sendSuccess(Topic topic, DraftBox draft) {
        EventCenter.CircleEvent.postSendSuccessEvent(topic);
        //发送成功时清空上传过的的草稿箱项
        if (draft != null && draft.getId() != null) {
            // Only a draft that has an id, meaning it is already stored, is deleted.
            DraftBoxBiz.delete(draft.getId());
        }
    }

    public void send(Topic topic) {
    }
}
