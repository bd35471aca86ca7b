/*
 * Uploads a list of image contents one after another through the Rx chain that buildRequest
 * returns. Items with no local path pass through unchanged; local ones are uploaded with attach
 * info built from mPath, and the returned URLs and size are written back onto the same object.
 * Every item that reaches onNext is added to mSuccessList, and when the stream completes or fails
 * the listener gets the source list and that list. Nothing runs until the Observable is
 * subscribed, and mSuccessList is never cleared, so a second subscription appends to it again.
 */
package ucux.app.managers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

import ucux.core.util.BitmapUtilKt;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.frame.api.BaseApi;
import ucux.frame.biz.AttachmentBiz;

/**
 * 依次上传一组图片内容（path 为上传场景）：本地图片上传后填入服务器地址，已有地址的直接通过；
 * buildRequest 每上传成功一张发出一次，全部结束后 Listener 收到原列表和成功的列表。
 */
public class ImageContentListUploader {

    public interface Listener {
        void onComplete(List<ImageContent> soucesList, List<ImageContent> successList);
    }

    private final String mPath;
    private final List<ImageContent> mContents;
    private final Listener mListener;
    private final List<ImageContent> mSuccessList = new ArrayList<>();

    public ImageContentListUploader(String path, List<ImageContent> contents, Listener listener) {
        mPath = path;
        // A null list becomes an empty one, so the stream completes at once and the listener
        // receives two empty lists.
        mContents = contents == null ? new ArrayList<ImageContent>() : contents;
        mListener = listener;
    }

    public Observable<ImageContent> buildRequest() {
        // concatMap waits for each inner Observable before starting the next, so uploads run one
        // at a time in list order. An error from any item ends the whole stream, so later items
        // are neither uploaded nor added to the success list.
        return Observable.from(mContents)
                .concatMap(new Func1<ImageContent, Observable<ImageContent>>() {
                    @Override
                    public Observable<ImageContent> call(final ImageContent ic) {
                        // An item without a local path is treated as already uploaded and emitted
                        // as it is.
                        if (TextUtils.isEmpty(ic.getLocalPath())) {
                            return Observable.just(ic);
                        }
                        try {
                            String path = ic.getLocalPath();
                            // The dot is added here, and the same extension is used both for the
                            // attach info and for the upload name "pic" + extName.
                            String extName = "." + AttachmentBiz.fetchSuffixOrDefaultForImage(path);
                            AttachmentProcessInfo info = AttachmentBiz.createJSPictureAttachInfo(mPath, extName);
                            // Building the info and reading the bitmap data happen synchronously
                            // inside call. A failure there is caught below and turned into an
                            // error of the stream instead of being thrown out of concatMap.
                            return BaseApi.uploadFileAsync(info, "pic" + extName, BitmapUtilKt.getBitmapData(path))
                                    .map(new Func1<AttachmentApi, ImageContent>() {
                                        @Override
                                        public ImageContent call(AttachmentApi result) {
                                            // The ImageContent object from mContents is changed in
                                            // place, so the source list handed to the listener
                                            // already carries the server URLs and sizes.
                                            ic.setThumbImg(result.getThumbUrl());
                                            ic.setLUrl(result.getUrl());
                                            ic.setWidth(result.getSWidth());
                                            ic.setHeight(result.getSHeight());
                                            return ic;
                                        }
                                    });
                        } catch (Exception ex) {
                            return Observable.error(ex);
                        }
                    }
                })
                .doOnNext(new rx.functions.Action1<ImageContent>() {
                    @Override
                    public void call(ImageContent imageContent) {
                        // Runs for every emitted item, including those passed through without an
                        // upload.
                        mSuccessList.add(imageContent);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate runs on both completion and error, so the listener is
                        // called once per finished subscription. After an error, successList holds
                        // only the items emitted before it.
                        if (mListener != null)
                            mListener.onComplete(mContents, mSuccessList);
                    }
                });
    }
}
