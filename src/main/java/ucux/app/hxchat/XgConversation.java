/*
 * Stores, deletes and pages through public-account messages (MPMsg) in the local database through
 * the MPMsgDao taken from the DB manager's session. All state is static, so the singleton instance
 * carries none. A shared pagination anchor, the oldest message currently loaded, links the reads.
 * The first-page read and loadMoreMsgFromDB set it to the oldest message they return.
 * getConversationByACountID uses it to choose between a fresh newest page and a reload from that
 * anchor, and initMessages clears it so the next read starts over from the newest page.
 */
package ucux.app.hxchat;

import java.util.Collections;
import java.util.List;

import ucux.entity.dao.MPMsgDao;
import ucux.entity.session.mp.MPMsg;
import ucux.mgr.db.DBManager;

public class XgConversation {
    /**
     * Row limit for the first-page read and for each loadMoreMsgFromDB call.
     */
    private static final int pagesize = 20;
    private static XgConversation mInstance = null;

    /**
     * 当前已加载消息中最早的一条，作为分页起点
     */
    private static MPMsg mMPMsgs = null;

    /**
     * Lazily creates the shared instance on first call, with no locking around the null check.
     */
    public static XgConversation getInstance() {
        if (mInstance == null) {
            mInstance = new XgConversation();
        }
        return mInstance;
    }


    /**
     * 将消息逐条写入数据库，列表为空时返回false
     */
    public static boolean setMPMsg(List<MPMsg> Msgs) {
        boolean result = true;
        // A null or empty list returns false without touching the database.
        if ((Msgs == null) || (Msgs.size() < 1)) {
            result = false;
        } else {
            for (int i = 0; i < Msgs.size(); i++) {
                // insertOrReplace overwrites a stored row with the same key, so writing the same
                // message twice leaves one row.
                MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
                dao.insertOrReplace(Msgs.get(i));
            }
        }

        // True means at least one message was handed to the DAO.
        return result;
    }

    /**
     * 添加消息到数据库
     *
     * @param mpmsg
     */
    public static boolean addMessage(MPMsg mpmsg) {
        boolean result = false;
        if (mpmsg == null) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            // one from the server (no local id yet) lists by its time, as a sent one's local id (its time) does
            if (mpmsg.getLOCALID() == null && mpmsg.getDate() != null)
                mpmsg.setLOCALID(mpmsg.getDate().getTime());
            // The local id set above decides where this message sorts in the LOCALID-ordered reads
            // below.
            dao.insertOrReplace(mpmsg);
            result = true;
        }
        return result;
    }

    public static boolean deleteMsyByAccountID(long MPAccountID) {
        boolean result = false;
        // Only negative ids are rejected; zero still runs the delete.
        if (MPAccountID < 0) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            // The id is a long, so the concatenated SQL holds only digits; every message of that
            // account is removed.
            String sql = "delete from MPMSG where MPACCOUNT_ID = " + MPAccountID;
            dao.getDatabase().execSQL(sql);
            result = true;
        }
        return result;
    }

    public static boolean deleteMsyByLocalID(long localID) {
        boolean result = false;
        if (localID < 0) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            String sql = "delete from MPMSG where LOCALID = " + localID;
            dao.getDatabase().execSQL(sql);
            result = true;
        }
        return result;
    }

    public static boolean deleteMsyByMsgID(long MPMSG_ID) {
        boolean result = false;
        if (MPMSG_ID < 0) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            String sql = "delete from MPMSG where MPMSG_ID = " + MPMSG_ID;
            dao.getDatabase().execSQL(sql);
            result = true;
        }
        return result;
    }

    /**
     * Clears the whole table, across all accounts, and always reports true.
     */
    public static boolean deleteAllMsg() {
        MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
        dao.deleteAll();
        return true;
    }

    /**
     * 获取该账号ID的聊天内容：首次取最新一页，之后从已加载的分页起点开始取
     */
    public static List<MPMsg> getConversationByACountID(long MPAccountID) {
        List<MPMsg> lMPMsg = null;
        MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
        // No anchor yet means nothing has been loaded, so the newest page is read.
        if (mMPMsgs == null) {
            // Descending order plus the limit picks the 20 newest messages, then they are reversed
            // to ascending order and the first (oldest) becomes the anchor. With LOCALIDs 1..50
            // the list is 31..50 and the anchor is 31.
            lMPMsg = dao.queryBuilder()
                    .where(MPMsgDao.Properties.MPAccountID.eq(MPAccountID))
                    .orderDesc(MPMsgDao.Properties.LOCALID)
                    .limit(pagesize)
                    .list();
            if (lMPMsg != null && lMPMsg.size() > 0) {
                Collections.reverse(lMPMsg);
                mMPMsgs = lMPMsg.get(0);
            }

        } else {
            // The anchor branch runs the account queries only when this full-table list comes back
            // non-null.
            List<MPMsg> lMPMsss = dao.queryBuilder().list();
            if (lMPMsss != null) {
                // Collects every message of the account that is older than the anchor, in
                // ascending order.
                lMPMsg = dao.queryBuilder()
                        .where(MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                                MPMsgDao.Properties.LOCALID.lt(mMPMsgs.getLOCALID()))
                        .orderAsc(MPMsgDao.Properties.LOCALID)
                        .list();
                if (lMPMsg != null && lMPMsg.size() > 0) {
                    // When older messages exist, the reload starts at the newest of them. With
                    // anchor 31 and older ids 1..30, the last one is 30, so 30..50 is returned and
                    // the anchor itself is not moved.
                    lMPMsg =
                            dao.queryBuilder()
                                    .where(MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                                            MPMsgDao.Properties.LOCALID
                                                    .ge(lMPMsg
                                                            .get(lMPMsg.size() - 1)
                                                            .getLOCALID()))
                                    .orderAsc(MPMsgDao.Properties.LOCALID)
                                    .list();
                } else {
                    // With nothing older, the reload returns the anchor and everything after it,
                    // e.g. 31..50.
                    lMPMsg =
                            dao.queryBuilder()
                                    .where(MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                                            MPMsgDao.Properties.LOCALID.ge(mMPMsgs.getLOCALID()))
                                    .orderAsc(MPMsgDao.Properties.LOCALID)
                                    .list();
                }

            }
        }

        // The first branch can return an empty list. The anchor branch returns null only if the
        // full-table list was null.
        return lMPMsg;
    }


    public static List<MPMsg> loadMoreMsgFromDB(long MPAccountID, long LOCALID) {
        List<MPMsg> lMPMsg = null;
        MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
        // Descending order combined with the limit picks the 20 highest LOCALIDs below the given
        // one, then they are reversed to ascending. With LOCALIDs 1..30 below it, the result is 11..30.
        lMPMsg = dao.queryBuilder()
                .where(MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                        MPMsgDao.Properties.LOCALID.lt(LOCALID))
                .orderDesc(MPMsgDao.Properties.LOCALID)
                .limit(pagesize)
                .list();
        // An empty result leaves the anchor unchanged, so a later getConversationByACountID still
        // reloads from the previous start.
        if (lMPMsg != null && lMPMsg.size() > 0) {
            Collections.reverse(lMPMsg);
            mMPMsgs = lMPMsg.get(0);
        }
        return lMPMsg;
    }

    /**
     * 返回当前的分页起点消息
     */
    public static MPMsg getAllMessages() {

        // Null until a read has returned at least one message, or after initMessages.
        return mMPMsgs;
    }


    /**
     * 重置分页起点
     */
    public static void initMessages() {
        // After this, the next getConversationByACountID reads the newest page again.
        mMPMsgs = null;
    }

}
