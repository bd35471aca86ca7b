/*
 * Reads cached comments for one scene a page at a time and replaces a scene's cached comments in
 * bulk; the three scene-specific getters just fix the scene.
 */
package ucux.app.biz;

import java.util.List;

import ucux.entity.dao.CommentDao;
import ucux.entity.session.Comment;
import ucux.enums.Scence;
import ucux.mgr.db.DBManager;

public class CommentBiz {
    public static final int COMMENT_PAGE_SIZE = 20;
    /**
     * A maxId of 0 returns the 20 newest comments of the scene by Date; any other value restricts
     * the page to comments whose CommID is below maxId.
     */
    public static List<Comment> getComments(Scence appType, long maxId){
        CommentDao commentDao =DBManager.instance().getDaoSession().getCommentDao();
        List<Comment> comments = null;
        if(maxId == 0){
            comments= commentDao.queryBuilder()
                    .where(CommentDao.Properties.Scence.eq(appType.getValue()))
                    .orderDesc(CommentDao.Properties.Date)
                    .limit(COMMENT_PAGE_SIZE).list();
        }
        else{
            comments = commentDao.queryBuilder()
                    .where(CommentDao.Properties.Scence.eq(appType.getValue()),CommentDao.Properties.CommID.lt(maxId))
                    .orderDesc(CommentDao.Properties.Date)
                    .limit(COMMENT_PAGE_SIZE).list();
        }
        return comments;
    }

    public static List<Comment> getInfoComments(long maxId){
        return getComments(Scence.Info, maxId);
    }

    public static List<Comment> getFBlogComments(long maxId){
        return getComments(Scence.Fblog, maxId);
    }

    public static List<Comment> getGTopicComments(long maxId){
        return getComments(Scence.DNSce, maxId);
    }

    /**
     * Null or empty input returns before the delete, so the existing cache for the scene is kept.
     * Otherwise every row of the scene is removed and the new comments are inserted.
     */
    public static void saveCommentsAndClear(List<Comment> comments, Scence appScence){
        if(comments == null || comments.size()==0)
            return;
        CommentDao commentDao =DBManager.instance().getDaoSession().getCommentDao();
        commentDao.queryBuilder()
                .where(CommentDao.Properties.Scence.eq(appScence.getValue()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        commentDao.insertOrReplaceInTx(comments);
    }
}
