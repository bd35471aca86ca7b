/*
 * Callbacks for the lecturer's Q&A list. They are the same as the course-detail comment view's
 * callbacks except for addCommentSuccess, so this view reports replies and deletions but no new
 * comments.
 */
package ucux.live.activity.home;

import java.util.List;

import ucux.frame.mvp.MvpView;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

/**
 * The lecturer's Q&A list as CourseCmtManagerPresenter drives it.
 */
public interface CourseCmtManagerMvpView extends MvpView {

    void renderCommentList(boolean isPullDown, List<CourseComment> comments);

    void getCommentListFail(boolean isPullDown);

    void addReplySuccess(long commentId, CourseReply reply);

    void deleteCommentSuccess(long commId);

    void deleteReplySuccess(long commId, long replyId);

    void showLoading(String message);

    void hideLoading();

    void showError(String message);
}
