/*
 * Presenter for a lecturer's course comment screen: it loads the comment list, posts a reply
 * (uploading any local images first), and deletes comments or replies through LiveApi. Each
 * request runs on the io scheduler, delivers on the Android main thread, and reports back to the
 * attached CourseCmtManagerMvpView. Every callback checks the view for null first, because the
 * view may have detached meanwhile. Each subscription is kept both in its own field and in one
 * shared CompositeSubscription, which detachView unsubscribes and attachView replaces, so
 * attachView must run before any request.
 */
package ucux.live.activity.home;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.core.util.BitmapUtilKt;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.mvp.BasePresenter;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

public class CourseCmtManagerPresenter extends BasePresenter<CourseCmtManagerMvpView> {

    /**
     * Holds every running request so detachView can cancel them together. Once unsubscribed it
     * can't be reused, because RxJava unsubscribes anything added to it afterwards.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Subscription mGetLecturerComments;
    private Subscription mAddCourseReply;
    private Subscription mRemoveComment;
    private Subscription mRemoveReply;

    @Override
    public void attachView(CourseCmtManagerMvpView mvpView) {
        super.attachView(mvpView);
        // Replaces the composite left unsubscribed by an earlier detachView; otherwise new
        // requests added to it would be cancelled at once.
        if (mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.clear();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels every request still in flight so no callback reaches the detached view.
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription.clear();
    }

    //获取问答列表
    public void getLecturerComments(long commId, int count, final boolean isPullDown) {
        checkViewAttached();

        // Drops the last list request from the composite once it has ended, so finished
        // subscriptions don't pile up there. The condition is false while that request is still
        // running, so a running request is left to finish.
        if (mGetLecturerComments != null && mGetLecturerComments.isUnsubscribed()) {
            mGetLecturerComments.unsubscribe();
            mCompositeSubscription.remove(mGetLecturerComments);
        }

        mGetLecturerComments = LiveApi.getLecturerComments(commId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CourseComment>>() {
                    @Override
                    public void onCompleted() {
                        CourseCmtManagerMvpView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CourseCmtManagerMvpView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.showError(ExceptionUtil.getMessage(e));
                            mvpView.hideLoading();
                            // isPullDown is handed back unchanged so the view can tell which kind
                            // of load failed.
                            mvpView.getCommentListFail(isPullDown);
                        }
                    }

                    @Override
                    public void onNext(List<CourseComment> list) {
                        CourseCmtManagerMvpView mvpView = getMvpView();
                        if (mvpView != null) {
                            mvpView.hideLoading();
                            // The same isPullDown flag given to this call goes with the list, so
                            // the view handles it according to how the load began.
                            mvpView.renderCommentList(isPullDown, list);
                        }
                    }
                });
        mCompositeSubscription.add(mGetLecturerComments);
    }

    /**
     * Posts a reply to comment pCommId for user pUid, with info serialized to JSON as the body.
     * When info has images, they are uploaded first and info's own image list is overwritten with
     * the remote results before serializing, so the caller's InfoContent is changed.
     */
    public void addCourseReply(long brId, long blkId, long pCommId, long pUid, final InfoContent info) {
        checkViewAttached();
        final CourseReply reply = new CourseReply();
        reply.PCommID = pCommId;
        reply.PUID = pUid;
        reply.BRID = brId;
        reply.BID = blkId;
        // Fixed content type for every reply sent from here.
        reply.ContType = 101;

        final List<ImageContent> imgList = info.getImageList();
        Observable<CourseComment> observable;
        // Text-only reply: there is no upload step, so the JSON is built now and posted directly.
        if (Util_collectionKt.isNullOrEmpty(imgList)) {
            reply.Cont = FastJsonKt.toJson(info);
            observable = LiveApi.addCourseReply(reply);
        } else {
            Observable<List<ImageContent>> observableImgList = uploadImageListTask(imgList);
            // flatMap waits for the single list emitted by uploadImageListTask and only then posts
            // the reply. An upload error skips the post and goes to onError.
            observable = observableImgList.flatMap(new Func1<List<ImageContent>, Observable<CourseComment>>() {
                @Override
                public Observable<CourseComment> call(List<ImageContent> rList) {
                    //用远程链接
                    info.setImageList(rList);
                    reply.Cont = FastJsonKt.toJson(info);
                    return LiveApi.addCourseReply(reply);
                }
            });
        }

        if (mAddCourseReply != null && mAddCourseReply.isUnsubscribed()) {
            mAddCourseReply.unsubscribe();
            mCompositeSubscription.remove(mAddCourseReply);
        }
        // Called without a null check, relying on checkViewAttached above.
        getMvpView().showLoading("正在添加回复...");
        mAddCourseReply = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseComment>() {

                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(CourseComment result) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            // The server's result is the parent comment, and its first sub-comment
                            // is treated as the new reply. If SubComments is null or empty, the
                            // view gets no success callback, only hideLoading.
                            if (!Util_collectionKt.isNullOrEmpty(result.SubComments)) {
                                getMvpView().addReplySuccess(result.CommID, result.SubComments.get(0));
                            }

                        }
                    }
                });
        mCompositeSubscription.add(mAddCourseReply);
    }

    /**
     * Uploads each local image and collects the remote ImageContent results into one list.
     * concatMap runs the uploads one after another, so the results keep the input order.
     */
    private Observable<List<ImageContent>> uploadImageListTask(List<ImageContent> ucuxImgs) {
        // One attachment info object is shared by all uploads in this batch.
        final AttachmentProcessInfo aInfo = AttachmentBiz.createPictureAttachInfo(Scence.Course);
        return Observable.from(ucuxImgs)
                .concatMap(new Func1<ImageContent, Observable<AttachmentApi>>() {
                    @Override
                    public Observable<AttachmentApi> call(ImageContent ucuxImg) {
                        // Loads the bytes to upload from the image's local path.
                        byte[] datas = BitmapUtilKt.getBitmapData(ucuxImg.getLocalPath());
                        // Every image is sent under the same file name. Each upload is subscribed
                        // on the io scheduler.
                        return BaseApi.uploadFileAsync(aInfo, "a.jpg", datas).subscribeOn(Schedulers.io());
                    }
                })
                .map(new Func1<AttachmentApi, ImageContent>() {
                    @Override
                    public ImageContent call(AttachmentApi attachmentApi) {
                        // Builds the remote form of an image from the upload response: thumbnail
                        // URL, full URL and the server-reported size.
                        ImageContent rImg = new ImageContent();
                        rImg.setThumbImg(attachmentApi.getThumbUrl());
                        rImg.setLUrl(attachmentApi.getUrl());
                        rImg.setWidth(attachmentApi.getSWidth());
                        rImg.setHeight(attachmentApi.getSHeight());
                        return rImg;
                    }
                })
                .buffer(ucuxImgs.size());
    }

    /**
     * 删除回复
     */
    public void deleteReply(final long commId, final long replyId) {
        checkViewAttached();

        if (mRemoveReply != null && mRemoveReply.isUnsubscribed()) {
            mRemoveReply.unsubscribe();
            mCompositeSubscription.remove(mRemoveReply);
        }

        getMvpView().showLoading("正在删除回复...");
        // Replies and comments are removed through the same endpoint, keyed by id.
        mRemoveReply = LiveApi.removeCourseCommentOrReply(replyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // hideLoading is left to onCompleted, which follows onNext on success.
                        if (getMvpView() != null) {
                            getMvpView().deleteReplySuccess(commId, replyId);
                        }
                    }
                });
        mCompositeSubscription.add(mRemoveReply);
    }

    /**
     * 删除问题
     */
    public void deleteComment(final long commId) {
        checkViewAttached();

        if (mRemoveComment != null && mRemoveComment.isUnsubscribed()) {
            mRemoveComment.unsubscribe();
            mCompositeSubscription.remove(mRemoveComment);
        }

        getMvpView().showLoading("正在删除提问...");
        mRemoveComment = LiveApi.removeCourseCommentOrReply(commId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (getMvpView() != null) {
                            getMvpView().deleteCommentSuccess(commId);
                        }
                    }
                });
        mCompositeSubscription.add(mRemoveComment);
    }
}
