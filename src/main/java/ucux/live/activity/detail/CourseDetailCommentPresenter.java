/*
 * Drives a course's comment section over RxJava: it loads comment pages, posts comments and
 * replies, and deletes either. Each request calls LiveApi on the io scheduler and hands its result
 * to the attached view on the Android main thread. Every request keeps its Subscription both in
 * its own field and in one shared CompositeSubscription, so attachView and detachView can drop all
 * pending callbacks together. When a comment or reply has images, uploadImageListTask uploads them
 * first, and the returned server image list replaces the local one before the content is turned
 * into JSON and posted. The callbacks check getMvpView for null because the view may leave while a
 * request is still running.
 */
package ucux.live.activity.detail;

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

public class CourseDetailCommentPresenter extends BasePresenter<CourseDetailCommentMvpView> {
    static final private int MAX_BIG_PIC_WIDTH = 800;
    static final private int MAX_BIG_PIC_HEIGHT = 800;

    /**
     * Holds every running request. Once detachView unsubscribes it, RxJava unsubscribes anything
     * later added to it at once, so attachView must replace it before new requests can deliver
     * results.
     */
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(CourseDetailCommentMvpView view) {
        super.attachView(view);
        if (mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        //不执行回调和取消回调
        mCompositeSubscription.clear();
    }

    /**
     * Runs when the view leaves, so no network callback reaches a view that is gone. The composite
     * stays unusable until the next attachView builds a new one.
     */
    @Override
    public void detachView() {
        super.detachView();
        //取消所有回调
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription.clear();
    }

    private Subscription mGetCourseComments;

    /**
     * Loads one page of comments for courseId, with minId and pageSize passed to LiveApi as paging
     * arguments. isPullDown is never sent to the server; it is only handed back to the view on
     * success and on failure, so the view can tell a refresh from a further page.
     */
    public void getCourseComments(final long courseId, long minId, int pageSize, final boolean isPullDown) {
        checkViewAttached();

        if (mGetCourseComments != null && mGetCourseComments.isUnsubscribed()) {
            mGetCourseComments.unsubscribe();
            mCompositeSubscription.remove(mGetCourseComments);
        }

        // The same Subscription is stored in the field and in the composite, so both detachView
        // and a later call of this method can reach it.
        mGetCourseComments = LiveApi.getCourseComments(courseId, minId, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CourseComment>>() {
                    @Override
                    public void onCompleted() {
                        CourseDetailCommentMvpView view = getMvpView();
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CourseDetailCommentMvpView view = getMvpView();
                        if (view != null) {
                            view.showError(ExceptionUtil.getMessage(e));
                            view.hideLoading();
                            // hideLoading must run here because RxJava never calls onCompleted
                            // after onError.
                            view.getCommentListFail(isPullDown);
                        }
                    }

                    @Override
                    public void onNext(List<CourseComment> commentList) {
                        CourseDetailCommentMvpView view = getMvpView();
                        if (view != null) {
                            // The loader is hidden as soon as the page arrives, before rendering;
                            // onCompleted hides it again, which is harmless.
                            view.hideLoading();
                            view.renderCommentList(isPullDown, commentList);
                        }
                    }
                });

        mCompositeSubscription.add(mGetCourseComments);
    }

    private Subscription mAddCourseComment;

    /**
     * Posts a top-level comment with knowledgeId as BRID and sectionId as BID, and the whole
     * InfoContent serialised to JSON in Cont. Without images this is a single request. With
     * images, the comment request waits until every upload has finished.
     */
    public void addCourseComment(long knowledgeId, long sectionId, final InfoContent infoContent) {
        checkViewAttached();

        Observable<CourseComment> task;
        // Declared final so the flatMap callback below can fill Cont after the uploads finish.
        final CourseComment comment = new CourseComment();
        comment.BRID = knowledgeId;
        comment.BID = sectionId;
        comment.ContType = 101;

        List<ImageContent> imgList = infoContent.getImageList();

        // A null image list and an empty one both take the direct path, so uploadImageListTask is
        // only reached with at least one image.
        if (Util_collectionKt.isNullOrEmpty(imgList)) {
            comment.Cont = FastJsonKt.toJson(infoContent);
            task = LiveApi.addCourseComment(comment);
        } else {
            //1.上传图片 -> 2.添加评论 返回评论
            task = uploadImageListTask(imgList).flatMap(new Func1<List<ImageContent>, Observable<CourseComment>>() {
                @Override
                public Observable<CourseComment> call(List<ImageContent> imgList) {
                    // The caller's InfoContent is changed in place. Its images become the
                    // server-built ImageContent objects, so the posted JSON carries the uploaded
                    // URLs and sizes instead of the local entries.
                    infoContent.setImageList(imgList);
                    comment.Cont = FastJsonKt.toJson(infoContent);
                    return LiveApi.addCourseComment(comment);
                }
            });
        }

        if (mAddCourseComment != null && mAddCourseComment.isUnsubscribed()) {
            mAddCourseComment.unsubscribe();
            mCompositeSubscription.remove(mAddCourseComment);
        }

        // Shown before subscribing. It stays up until onCompleted or onError hides it, because
        // onNext here does not hide it.
        getMvpView().showLoading("正在添加提问...");

        mAddCourseComment = task
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseComment>() {
                    @Override
                    public void onCompleted() {
                        if (getMvpView() != null)
                            getMvpView().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().showError(ExceptionUtil.getMessage(e));
                        }
                    }

                    @Override
                    public void onNext(CourseComment comment) {
                        if (getMvpView() != null) {
                            getMvpView().addCommentSuccess(comment);
                        }
                    }
                });

        mCompositeSubscription.add(mAddCourseComment);
    }

    private Subscription mAddCourseReply;

    /**
     * Posts a reply under comment commId addressed to user puid, with knowledgeId and sectionId
     * filling BRID and BID as in addCourseComment. The server answers with a CourseComment, and
     * the view receives that comment's CommID together with one reply from its SubComments.
     */
    public void addCourseReply(final long knowledgeId, long sectionId, long commId, long puid, final InfoContent infoContent) {
        checkViewAttached();

        Observable<CourseComment> task;
        final CourseReply reply = new CourseReply();
        reply.PCommID = commId;
        reply.PUID = puid;
        reply.BRID = knowledgeId;
        reply.BID = sectionId;
        reply.ContType = 101;

        List<ImageContent> imgList = infoContent.getImageList();
        if (Util_collectionKt.isNullOrEmpty(imgList)) {
            reply.Cont = FastJsonKt.toJson(infoContent);
            task = LiveApi.addCourseReply(reply);
        } else {
            //1.上传图片 -> 2.添加评论 返回评论
            task = uploadImageListTask(imgList).flatMap(new Func1<List<ImageContent>, Observable<CourseComment>>() {
                @Override
                public Observable<CourseComment> call(List<ImageContent> imgList) {
                    // As in addCourseComment, the caller's InfoContent now holds the uploaded
                    // images before Cont is built.
                    infoContent.setImageList(imgList);
                    reply.Cont = FastJsonKt.toJson(infoContent);
                    return LiveApi.addCourseReply(reply);
                }
            });
        }

        if (mAddCourseReply != null && mAddCourseReply.isUnsubscribed()) {
            mAddCourseReply.unsubscribe();
            mCompositeSubscription.remove(mAddCourseReply);
        }

        getMvpView().showLoading("正在添加回复...");

        mAddCourseReply = task
                .subscribeOn(Schedulers.io())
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
                    public void onNext(CourseComment courseComment) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            // If SubComments is null or empty, the loader is hidden but
                            // addReplySuccess is not called.
                            if (!Util_collectionKt.isNullOrEmpty(courseComment.SubComments)) {
                                // Only the first sub-comment is taken as the new reply. For
                                // example, if the server returns comment 7 with replies [r1, r2],
                                // the view gets addReplySuccess(7, r1).
                                CourseReply reply = courseComment.SubComments.get(0);
                                getMvpView().addReplySuccess(courseComment.CommID, reply);
                            }
                        }
                    }
                });

        mCompositeSubscription.add(mAddCourseReply);
    }

    ///region 图片上传

    private Observable<List<ImageContent>> uploadImageListTask(List<ImageContent> imgList) {
        // One attachment info for the Course scene is built per call and shared by every upload in
        // the batch.
        final AttachmentProcessInfo aInfo = AttachmentBiz.createPictureAttachInfo(Scence.Course);

        // For three images this makes three uploads in turn and three mapped ImageContent values.
        // buffer(3) then emits them as one list, so the flatMap in the callers runs once. buffer
        // needs a positive count, and the callers' empty-list check keeps it above zero.
        return Observable
                .from(imgList)
                .concatMap(new Func1<ImageContent, Observable<AttachmentApi>>() {
                    @Override
                    public Observable<AttachmentApi> call(ImageContent imageContent) {
                        try {
                            // Each upload subscribes on the io scheduler by itself. concatMap runs
                            // the uploads one after another, so results keep the chosen order.
                            return BaseApi.uploadFileAsync(aInfo, "a.jpg",
                                    BitmapUtilKt.getBitmapData(imageContent.getLocalPath()))
                                    .subscribeOn(Schedulers.io());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // RxJava routes this exception to the subscriber's onError. A failure
                            // in reading the bitmap or starting an upload therefore stops the
                            // whole chain, and no comment or reply is posted.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .map(new Func1<AttachmentApi, ImageContent>() {
                    @Override
                    public ImageContent call(AttachmentApi attachmentApi) {
                        // Built only from the server's attachment data: thumb URL, large URL, and
                        // the width and height the server reports. Nothing from the local
                        // ImageContent is copied.
                        ImageContent imgContent = new ImageContent();
                        imgContent.setThumbImg(attachmentApi.getThumbUrl());
                        imgContent.setLUrl(attachmentApi.getUrl());
                        imgContent.setWidth(attachmentApi.getSWidth());
                        imgContent.setHeight(attachmentApi.getSHeight());
                        return imgContent;
                    }
                })
                .buffer(imgList.size());
    }

    //endregion

    private Subscription mRemoveReply;

    /**
     * Deletes reply replyId. commId is not sent to the server; it is only passed back to the view
     * so the view can find the parent comment.
     */
    public void deleteReply(final long commId, final long replyId) {
        checkViewAttached();

        if (mRemoveReply != null && mRemoveReply.isUnsubscribed()) {
            mRemoveReply.unsubscribe();
            mCompositeSubscription.remove(mRemoveReply);
        }

        getMvpView().showLoading("正在删除回复...");

        // Replies and comments are removed through the same endpoint, keyed only by id.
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

                    // The response value is ignored; any emitted item counts as a successful
                    // deletion.
                    @Override
                    public void onNext(Object o) {
                        if (getMvpView() != null) {
                            getMvpView().deleteReplySuccess(commId, replyId);
                        }
                    }
                });

        mCompositeSubscription.add(mRemoveReply);
    }

    private Subscription mRemoveComment;

    /**
     * Deletes a whole comment by its id, through the same endpoint that deleteReply uses.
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

        // Tracked in the composite so that detachView drops the deletion callback if the view
        // leaves before the server answers.
        mCompositeSubscription.add(mRemoveComment);
    }
}
