/*
 * Runs as a background intent service that publishes an Info post. It saves the post as a draft,
 * uploads any local images and a local video thumbnail, writes the returned URLs into the post's
 * content, and then submits it through InfoApi.addInfo. send builds an RxJava chain whose shape
 * depends on which uploads are needed; uploads run on the io scheduler and results are handled on
 * the main thread. On success the draft is deleted and the post is stored locally and merged into
 * its app session. On failure the draft is rewritten with the partly uploaded content, and an
 * error message is shown and broadcast.
 */
package ucux.app.info.send;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import ucux.app.UXApp;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.core.util.BitmapUtilKt;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.common.DraftBox;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.VideoContent;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.api.InfoApi;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;

public class InfoSendService extends IntentService {

    /**
     * IntentService uses the name for its worker thread.
     */
    public InfoSendService(String name) {
        super(name);
    }

    /**
     * No-argument form the system needs to create the service; the class name becomes the worker
     * thread name.
     */
    public InfoSendService() {
        super(InfoSendService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent.getExtras() != null && intent.getExtras().containsKey("extra_data")) {
                Info info = intent.getExtras().getParcelable("extra_data");
                if (info != null)
                    send(info);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Called on the main thread from the send subscriber. The draft is rewritten only when it has
     * a database id. updateCont runs before serializing, so the JSON saved as the draft value
     * carries any image URLs uploaded before the failure.
     */
    private void onInfoSendFailed(Throwable e, Info info, DraftBox draft) {
        String errorMsg = "发送失败,已保存到草稿箱," + "原因：" + ExceptionUtil.getMessage(e);
        info.setSendErrorMsg(errorMsg);
        EventCenter.InfoEvent.postSendFailedEvent(info);
        if (draft != null && draft.getId() != null) {
            info.updateCont();
            draft.setValue(FastJsonKt.toJson(info));
            draft.setStatus(2);
            DraftBoxBiz.update(draft);
        }
        AppUtil.showTostMsg(UXApp.instance(), errorMsg);
    }

    /**
     * Receives the Info emitted by addInfo, not the one passed to send. A failed draft delete is
     * only printed, so the success event, the local insert and the session update still happen.
     */
    private void onInfoSendSuccess(Info info, DraftBox draft) {
        AppUtil.showTostMsg(UXApp.instance(), "信息发送成功。");
        try {
            if (draft != null && draft.getId() != null) {
                DraftBoxBiz.delete(draft.getId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        EventCenter.InfoEvent.postSendSuccessEvent(info);

        DaoMaster.INSTANCE.getInfoDao().insertOrReplace(info);
        // If a session row exists for the post's group id, the post is merged into that session's
        // description and data, the row is saved, and the update is posted through UnreadHelper.
        AppSD appSD = DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(info.getGID());
        if (appSD != null) {
            InfoBiz.mergeAppSdDescAndDataByInfo(appSD, info);
            DaoMaster.INSTANCE.getAppSdDao().insertOrReplace(appSD);
            UnreadHelper.instance().postUpdateAppSd(appSD);
        }
    }

    /**
     * Wraps one upload as an Observable that blocks on the upload call inside its subscription, on
     * the io scheduler. On success the map step writes the server URLs and scaled size into ic in
     * place and clears its local and schema paths, so filterUploadImageList skips the image if the
     * post is sent again.
     */
    private Observable<ImageContent> uploadImage(final ImageContent ic, final AttachmentProcessInfo processInfo) {
        return Observable.create(new Observable.OnSubscribe<AttachmentApi>() {
            @Override
            public void call(Subscriber<? super AttachmentApi> subscriber) {
                try {
                    AttachmentApi attachment = BaseApi.uploadFileAsync(processInfo, "a.jpg", BitmapUtilKt.getBitmapData(ic.getLocalPath())).toBlocking().first();
                    subscriber.onNext(attachment);
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<AttachmentApi, ImageContent>() {
            @Override
            public ImageContent call(AttachmentApi attachmentApi) {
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

    /**
     * Example: three images each get multi-picture attachment info, and their uploads run
     * concurrently. merge emits each ImageContent as it finishes, so the list is in completion
     * order, and buffer(3) emits one list once all three are done. A single image gets
     * single-picture info. If any upload errors, no list is emitted and the error passes on. The
     * list must be non-empty because buffer needs a positive count; send checks this.
     */
    private Observable<List<ImageContent>> uploadImageList(List<ImageContent> imageContentList) {
        boolean isSingleImage = imageContentList.size() == 1;
        List<Observable<ImageContent>> tasks = new ArrayList<>();
        for (ImageContent ic : imageContentList) {
            tasks.add(uploadImage(ic, isSingleImage ? AttachmentBiz.createSinglePictureAttachInfo(Scence.Info) : AttachmentBiz.createPictureAttachInfo(Scence.Info)));
        }
        return Observable.merge(tasks).buffer(imageContentList.size());
    }

    public void send(final Info info) {
        // Listeners are told first. The draft is saved up front so the result handlers can update
        // or delete it.
        EventCenter.InfoEvent.postSendingEvent(info);
        final DraftBox draft = DraftBoxBiz.save(info, true, 1);
        InfoContent infoContent = info.getInfoContent();
        // For info type 11 the description gets the bracketed subject name as a prefix unless it
        // already starts with it, so resending does not stack prefixes. Example: subject Math and
        // desc hw give [Math]hw; a later pass sees [Math] and leaves it.
        String subjectPrefix = String.format("[%s]", info.getSubjectName());
        if (info.getInfoTypeID() == 11 && (infoContent.getDesc() == null || !infoContent.getDesc().startsWith(subjectPrefix))) {
            String desc = String.format("[%s]%s", info.getSubjectName(), infoContent.getDesc());
            infoContent.setDesc(desc);
            info.updateCont();
        }
        Observable<List<ImageContent>> uploadImageTask = null;
        Observable<VideoContent> uploadVideoThumbImageTask = null;
        // Only images still needing upload are kept. The video thumbnail is uploaded only when a
        // local thumbnail path is set.
        List<ImageContent> imageList = filterUploadImageList(infoContent.getImageList());
        if (!Util_collectionKt.isNullOrEmpty(imageList)) {
            uploadImageTask = uploadImageList(imageList);
        }
        if (infoContent.getVideoContent() != null) {
            String localThumb = infoContent.getVideoContent().getLocalThumbUrl();
            if (!TextUtils.isEmpty(localThumb)) {
                uploadVideoThumbImageTask = uploadVideoThumbImage(infoContent.getVideoContent());
            }
        }

        // Four cases. Both uploads are zipped so addInfo waits for both; a single upload is
        // followed by addInfo; with nothing to upload addInfo is called directly. In the upload
        // cases updateCont runs after the uploads have written URLs into the content objects and
        // before addInfo.
        Observable<Info> task;
        if (uploadImageTask != null && uploadVideoThumbImageTask != null) {
            task = Observable.zip(uploadImageTask, uploadVideoThumbImageTask, new Func2<List<ImageContent>, VideoContent, Info>() {
                @Override
                public Info call(List<ImageContent> imageContentList, VideoContent videoContent) {
                    info.updateCont();
                    return info;
                }
            }).flatMap(new Func1<Info, Observable<Info>>() {
                @Override
                public Observable<Info> call(Info info) {
                    return InfoApi.addInfo(info);
                }
            });
        } else if (uploadImageTask != null) {
            task = uploadImageTask.flatMap(new Func1<List<ImageContent>, Observable<Info>>() {
                @Override
                public Observable<Info> call(List<ImageContent> imageContentList) {
                    info.updateCont();
                    return InfoApi.addInfo(info);
                }
            });
        } else if (uploadVideoThumbImageTask != null) {
            task = uploadVideoThumbImageTask.flatMap(new Func1<VideoContent, Observable<Info>>() {
                @Override
                public Observable<Info> call(VideoContent videoContent) {
                    info.updateCont();
                    return InfoApi.addInfo(info);
                }
            });
        } else {
            task = InfoApi.addInfo(info);
        }
        // An error from any upload or from addInfo reaches onInfoSendFailed with the original
        // info. Each Info emitted by the server reaches onInfoSendSuccess.
        task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Info>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onInfoSendFailed(e, info, draft);
                    }

                    @Override
                    public void onNext(Info info) {
                        onInfoSendSuccess(info, draft);
                    }
                });
    }

    /**
     * Returns a new list, which is empty for null or empty input. An image is skipped when it has
     * no local path but already has a thumbnail URL, as uploadImage leaves it. Any image with a
     * local path is uploaded.
     */
    private List<ImageContent> filterUploadImageList(List<ImageContent> imageList) {
        List<ImageContent> uploadImages = new ArrayList<>();
        if (!Util_collectionKt.isNullOrEmpty(imageList)) {
            for (ImageContent ic : imageList) {
                if (TextUtils.isEmpty(ic.getLocalPath()) && !TextUtils.isEmpty(ic.getThumbImg())) continue;
                uploadImages.add(ic);
            }
        }
        return uploadImages;
    }

    /**
     * Same pattern as uploadImage, but for the video's local thumbnail, always with single-picture
     * attachment info. The map step sets only the thumbnail URL and size on vc and keeps its local
     * thumbnail path.
     */
    private Observable<VideoContent> uploadVideoThumbImage(final VideoContent vc) {
        final AttachmentProcessInfo processInfo = AttachmentBiz.createSinglePictureAttachInfo(Scence.Info);
        return Observable.create(new Observable.OnSubscribe<AttachmentApi>() {
            @Override
            public void call(Subscriber<? super AttachmentApi> subscriber) {
                try {
                    AttachmentApi attachment = BaseApi.uploadFileAsync(processInfo, "a.jpg", BitmapUtilKt.getBitmapData(vc.getLocalThumbUrl())).toBlocking().first();
                    subscriber.onNext(attachment);
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<AttachmentApi, VideoContent>() {
            @Override
            public VideoContent call(AttachmentApi attachmentApi) {
                if (attachmentApi != null) {
                    vc.setThumbImg(attachmentApi.getThumbUrl());
                    vc.setWidth(attachmentApi.getSWidth());
                    vc.setHeight(attachmentApi.getSHeight());
                }
                return vc;
            }
        }).subscribeOn(Schedulers.io());
    }
}
