/*
 * Caches blog data (tags, rooms and topics) in local greenDAO tables from DBManager, and builds
 * comments and a verification-code dialog. Room saves upsert rows, while the tag save replaces the
 * whole table. Each room's topics are split by IsTop into a top set and a main set, and each set
 * is replaced by a delete followed by an upsert. Sub-topics are grouped by RoomID and PID, and
 * reads return them ordered by FloorNo. getRoomSync blocks on the network fetch, stores the
 * result, and can then post an update event. Recommended rooms are stored through UserCache and
 * read through FblogBiz, not through a DAO here.
 */
package ucux.app.biz;

import android.content.Context;
import android.text.InputType;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;

import self.lucio.component.sweetdialog.InputAlertDialog;

import ucux.app.sns.fblog.FblogBiz;
import ucux.app.sns.fblog.FblogEvent;
import ucux.app.sns.fblog.FblogSupport;
import ucux.entity.dao.RoomDao;
import ucux.entity.dao.TagDao;
import ucux.entity.dao.TopicDao;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.enums.ContentType;
import ucux.enums.RoomStatus;
import ucux.enums.Scence;
import ucux.frame.api.FBlogApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;
import ucux.model.sns.fblog.Topic;

/**
 * @description:蜂鸟相关db操作
 */
public class FBlogBiz {

    /**
     * Page and batch sizes; in the code here, TOPIC_PAGE_SIZE limits getMainTopic to 20 rows.
     */
    public static final int TAG_AND_ROOM_SIZE=20;
    public static final int COMMENT_PAGE_SIZE=20;
    public static final int TOPIC_PAGE_SIZE=20;
    public static final int FOLLOW_PAGE_SIZE=500;

    // 同步拉取Room，除了本地数据更新外，还可post事件
    public static Room getRoomSync(long roomId, boolean withUpdateEvent){
        // toBlocking().first() holds the calling thread until the fetch emits, and errors from the
        // fetch surface here as exceptions.
        Room roomTemp = FBlogApi.getRoomAsync(roomId).toBlocking().first();
        // Storing before the event means listeners that read the database already see the fetched
        // room; a null room is ignored by saveRoom.
        FBlogBiz.saveRoom(roomTemp);
        if(withUpdateEvent){
            FblogEvent.notifyFollowedRoomUpdated();
        }
        return roomTemp;
    }

    public static List<Tag> getTags(){
        TagDao tagDao=DBManager.instance().getDaoSession().getTagDao();
        return tagDao.loadAll();
    }

    /**
     * A null or empty list leaves the stored tags untouched; otherwise all old tags are deleted
     * and the new list inserted in one batch.
     */
    public static void saveTagsAfterClear(List<Tag> allTags){
        if(allTags == null || allTags.size() == 0)
            return;

        TagDao tagDao=DBManager.instance().getDaoSession().getTagDao();
        tagDao.deleteAll();
        tagDao.insertInTx(allTags);
    }

    /**
     * Only delegates to saveRoom(List), which upserts and deletes no other rows.
     */
    public static void saveAterClearUnFollowed(List<Room> rooms){
        saveRoom(rooms);
    }

    /**
     * 存储room，已存在则替换
     * @param rooms 待存储room
     */
    public static void saveRoom(List<Room> rooms){
        // Null or empty input is a no-op.
        if(rooms == null || rooms.size() == 0)
            return;

        RoomDao roomDao = DBManager.instance().getDaoSession().getRoomDao();
        // insertOrReplace overwrites a row with the same key, so rooms already stored are
        // refreshed rather than duplicated.
        roomDao.insertOrReplaceInTx(rooms);
    }

    public static void saveRoom(Room room){
        if(room == null)
            return;

        RoomDao roomDao = DBManager.instance().getDaoSession().getRoomDao();
        roomDao.insertOrReplace(room);
    }

    /**
     * Returns the first room with the id, or null when none is stored.
     */
    public static Room getRoom(long roomId){
        RoomDao roomDao = DBManager.instance().getDaoSession().getRoomDao();
        List<Room> rooms=roomDao.queryBuilder().where(RoomDao.Properties.RoomID.eq(roomId)).list();
        if(rooms !=null && rooms.size()!=0){
            return rooms.get(0);
        }
        return null;
    }

    /**
     * Limited to one row; null when no room has this group id.
     */
    public static Room getRoomByGid(long gid){
        RoomDao roomDao = DBManager.instance().getDaoSession().getRoomDao();
        List<Room> rooms= roomDao.queryBuilder().where(RoomDao.Properties.GID.eq(gid))
                .limit(1).list();
        if(rooms !=null && rooms.size()!=0){
            return rooms.get(0);
        }
        return null;
    }

    /**
     * Rooms that are not followed, have Privacy equal to 2 and are in the Approved status.
     */
    public static List<Room> getUnfollowedPBRooms(){
        RoomDao roomDao = DBManager.instance().getDaoSession().getRoomDao();
        return roomDao.queryBuilder().where(RoomDao.Properties.IsFollowed.eq(false),
                RoomDao.Properties.Privacy.eq(2),
                RoomDao.Properties.Status.eq(RoomStatus.Approved))
                .list();
    }

    public static void saveRecmmdRoomsAfterClear(List<Room> recmmdRooms){
        // Stored under the current user's UID, so each signed-in user keeps a separate list.
        UserCache.setRecommandRooms(AppDataCache.instance().getUID(),recmmdRooms);
    }

    public static List<Room> getRecommandRooms(){
        return FblogBiz.INSTANCE.getRecommendRoomsDB();
    }

    /**
     * Clears the room's top topics and then upserts the given list; a null list just leaves the
     * room with no top topics.
     */
    public static void saveTopTopics(Room room,List<Topic> topics){
        TopicDao topicDao=DBManager.instance().getDaoSession().getTopicDao();
        DeleteQuery<Topic> deleteQuery = topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(room.getRoomID()),
                TopicDao.Properties.IsTop.eq(true))
                .buildDelete();
        // forCurrentThread gives a query instance bound to this thread, as greenDAO requires, and
        // the delete keeps already loaded Topic objects in the session cache.
        deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();
        if(topics!=null){
            topicDao.insertOrReplaceInTx(topics);
        }
    }

    /**
     * Same replace step as saveTopTopics, for the room's non-top topics.
     */
    public static void saveMainTopics(Room room,List<Topic> topics){
        TopicDao topicDao=DBManager.instance().getDaoSession().getTopicDao();
        DeleteQuery<Topic> deleteQuery = topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(room.getRoomID()),
                TopicDao.Properties.IsTop.eq(false))
                .buildDelete();
        deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();
        if(topics!=null){
            topicDao.insertOrReplaceInTx(topics);
        }
    }

    /**
     * When flushTopics is true, matching topics in the room are deleted before the upsert. The
     * filter matches sub-topics whose PID is topicid.
     */
    public static void saveSubTopic(List<Topic> topics, long roomid,long topicid, boolean flushTopics){
        TopicDao topicDao = DBManager.instance().getDaoSession().getTopicDao();
        // When false, existing sub-topics stay and the list is only upserted over them.
        if(flushTopics) {
            DeleteQuery<Topic> deleteQuery = topicDao.queryBuilder().where(
                    TopicDao.Properties.RoomID.eq(roomid),
                    TopicDao.Properties.PID.eq(topicid))
                    .buildDelete();
            deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();
        }

        if(topics != null){
            topicDao.insertOrReplaceInTx(topics);
        }
    }

    /**
     * The delete is filtered by room and by sub-topics whose PID is topicid.
     */
    public static void clearAllSubTopic(long roomid,long topicid){
        // Removes the sub-topics of one topic in one room, for example before a full reload.
        TopicDao topicDao = DBManager.instance().getDaoSession().getTopicDao();
        DeleteQuery<Topic> deleteQuery = topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(topicid))
                .buildDelete();
        deleteQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();

    }
    /**
     * Newest reply first, at most TOPIC_PAGE_SIZE rows, so the cached first page matches what
     * saveMainTopics stored.
     */
    public static List<Topic> getMainTopic(Room room){
        TopicDao topicDao=DBManager.instance().getDaoSession().getTopicDao();
        return topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(room.getRoomID()),
                TopicDao.Properties.IsTop.eq(false))
                .orderDesc(TopicDao.Properties.RplDate)
                .limit(TOPIC_PAGE_SIZE)
                .list();
    }

    /**
     * Dialog for a join verification code, limited to 4 ems and numeric input; the caller adds
     * listeners and shows it.
     */
    public static InputAlertDialog getInputAlertDialog(Context context) {
        final InputAlertDialog iDialog = new InputAlertDialog(context);
        iDialog.setContentText("验证码");
        iDialog.setHintText("请输入验证码加入");
        iDialog.setMaxEms(4);
        iDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        iDialog.setConfirmText("确定");
        iDialog.setCancelText("取消");
        return iDialog;
    }

    /**
     * Sub-topics of one parent in ascending FloorNo, that is, floor order.
     */
    public static List<Topic> getSequenceSubTopics(long roomid,long pid){
        TopicDao topicDao = DBManager.instance().getDaoSession().getTopicDao();
        return topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(pid))
                .orderAsc(TopicDao.Properties.FloorNo)
                .list();
    }

    /**
     * Same filter as getSequenceSubTopics, in descending FloorNo.
     */
    public static List<Topic> getReversSubTopics(long roomid,long pid){
        TopicDao topicDao=DBManager.instance().getDaoSession().getTopicDao();
        return topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(pid))
                .orderDesc(TopicDao.Properties.FloorNo)
                .list();
    }

    /**
     * Same query and order as getReversSubTopics.
     */
    public static List<Topic> getFloorSubTopics(long roomid,long topicid){
        TopicDao topicDao=DBManager.instance().getDaoSession().getTopicDao();
        return topicDao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(topicid))
                .orderDesc(TopicDao.Properties.FloorNo)
                .list();
    }

    /**
     * Comment on the topic itself: parent comment id 0 marks a top-level comment, with the topic's
     * author as the parent user and the topic's description as the parent text; the author is the
     * current user from AppDataCache.
     */
    public static Comment createComment(Topic topic, String contStr, ContentType contentType) {
        Comment comment = new Comment();
        comment.setScence(Scence.Fblog.getValue());
        comment.setBID(topic.getTopicID());
        comment.setBRID(topic.getRoomID());
        comment.setBUID(topic.getUID());
        comment.setPCommID(0L);
        comment.setPUID(topic.getUID());
        comment.setPUName(topic.getUName());
        comment.setPDesc(FblogSupport.getTopicDesc(topic));

        comment.setUID(AppDataCache.instance().getUID());
        comment.setUName(AppDataCache.instance().getUser().getName());
        comment.setCont(contStr);
        comment.setContType(contentType.getValue());


        return comment;
    }

    /**
     * Reply to an existing comment: parent fields come from pcomment, whose InfoCmtContent must be
     * non-null for the description.
     */
    public static Comment createComment(Topic topic, Comment pcomment, String contStr, ContentType contentType) {
        Comment comment = new Comment();
        comment.setScence(Scence.Fblog.getValue());
        comment.setBID(topic.getTopicID());
        comment.setBRID(topic.getRoomID());
        comment.setBUID(topic.getUID());
        comment.setPCommID(pcomment.getCommID());
        comment.setPUID(pcomment.getUID());
        comment.setPUName(pcomment.getUName());
        comment.setPDesc(pcomment.getInfoCmtContent().getDesc());

        comment.setUID(AppDataCache.instance().getUID());
        comment.setUName(AppDataCache.instance().getUser().getName());

        comment.setCont(contStr);
        comment.setContType(contentType.getValue());
        return comment;
    }
}
