/*
 * Sends a comment to the server, first uploading its images when it has any. With images, an
 * ImageCotnentSendRunnable runs on the shared pool, and the comment is sent from a further pool
 * task once the upload succeeds. Results reach the OnCommentSendListener from whichever thread did
 * the last step, with no switch to the main thread.
 */
package ucux.app.components;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.List;

import ucux.app.managers.TheadPoolManager;
import ucux.entity.content.ImageContent;
import ucux.entity.session.Comment;
import ucux.enums.Scence;
import ucux.frame.api.InfoApi;

public class CommentSendRunnable implements Runnable {

    Comment comment;
    OnCommentSendListener listener;
    Scence scence;

    public CommentSendRunnable(Comment comment, OnCommentSendListener listener, Scence scence) {
        this.comment = comment;
        this.listener = listener;
        this.scence = scence;
    }

    @Override
    public void run() {
        try {
            // A null or empty image list skips the upload, and the comment is sent straight away
            // on the calling thread.
            List<ImageContent> imageContents = comment.getInfoCmtContent().getImageList();
            if (imageContents != null && imageContents.size() > 0) {
                ImageCotnentSendRunnable imgRunnable = new ImageCotnentSendRunnable(imageContents, scence);
                imgRunnable.setOnImageSendListener(new ImageCotnentSendRunnable.OnImageSendListener() {
                    @Override
                    public void onImageSendSuccess(final List<ImageContent> imageContents) {
                        TheadPoolManager.getInstance().start(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The uploaded image list is written back and the content is
                                    // re-serialised into cont before sending, so the server gets
                                    // the list returned by the upload.
                                    comment.getInfoCmtContent().setImageList(imageContents);
                                    comment.setCont(FastJsonKt.toJson(comment.getInfoCmtContent()));
                                    sendCommentSync(comment);
                                } catch (Exception e) {
                                    // On a send failure the same write-back is repeated before
                                    // reporting, so the comment handed back carries the uploaded
                                    // images.
                                    comment.getInfoCmtContent().setImageList(imageContents);
                                    comment.setCont(FastJsonKt.toJson(comment.getInfoCmtContent()));
                                    listener.onCommentSendFailed(e,comment);
                                }
                            }
                        });
                    }

                    @Override
                    public void onImageSendFailed(Exception e, List<ImageContent> imageContents) {
                        try {
                            // Even when the upload fails, the returned list is stored and
                            // serialised, so the listener gets the comment with whatever image
                            // state the upload reported. Exceptions here are dropped.
                            comment.getInfoCmtContent().setImageList(imageContents);
                            comment.setCont(FastJsonKt.toJson(comment.getInfoCmtContent()));
                            listener.onCommentSendFailed(e,comment);
                        } catch (Exception ex) {
                        }
                    }
                });
                TheadPoolManager.getInstance().start(imgRunnable);

            } else {
                sendCommentSync(comment);
            }
        } catch (Exception e) {
            listener.onCommentSendFailed(e,comment);
        }
    }


    protected void sendCommentSync(Comment bean) {
        try {
            // Blocks until the first item from the add-comment call arrives. That returned
            // Comment, not the one sent, goes to onCommentSendSuccess.
            Comment result = InfoApi.addComment(bean).toBlocking().first();
            listener.onCommentSendSuccess(result);
        } catch (Exception e) {
            listener.onCommentSendFailed(e,comment);
        }
    }


    public interface OnCommentSendListener {
        void onCommentSendSuccess(Comment resultBean);
        void onCommentSendFailed(Exception ex,Comment bean);
    }

}
