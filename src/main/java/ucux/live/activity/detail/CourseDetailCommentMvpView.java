/*
 * Callbacks for the course Q&A view. List results and load failures carry isPullDown. Add and
 * delete results carry the new object or the ids involved, and the last three methods cover
 * progress and error messages.
 */
package ucux.live.activity.detail;

import java.util.List;

import ucux.frame.mvp.MvpView;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

/**
 * The course Q&A list as CourseDetailCommentPresenter drives it.
 */
public interface CourseDetailCommentMvpView extends MvpView {

    void renderCommentList(boolean isPullDown, List<CourseComment> courseList);

    void getCommentListFail(boolean isPullDown);

    void addCommentSuccess(CourseComment comment);

    void addReplySuccess(long commentId, CourseReply reply);

    void deleteCommentSuccess(long commId);

    void deleteReplySuccess(long commId, long replyId);

    void showLoading(String message);

    void hideLoading();

    void showError(String message);
}
