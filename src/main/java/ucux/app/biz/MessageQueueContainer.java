/*
 * Saves, deletes and looks up MessageQueContainer rows by their string key in the local database.
 */
package ucux.app.biz;

import java.util.List;

import ucux.entity.dao.MessageQueContainerDao;
import ucux.entity.session.pm.MessageQueContainer;
import ucux.mgr.db.DBManager;

public class MessageQueueContainer {


    /*
    * 保存数据
    * */
    public static void updataMQC(MessageQueContainer lMQC) {
        MessageQueContainerDao MessageqCD = DBManager.instance().getDaoSession().getMessageQueContainerDao();
        // insertOrReplace overwrites any row with the same primary key.
        MessageqCD.insertOrReplace(lMQC);
    }



    /*
    * 删除数据
    * */
    public static void deleteMQC(String key) {
        String sql = "delete from MESSAGE_QUE_CONTAINER where KEY = ?";
        MessageQueContainerDao mQCDao = DBManager.instance().getDaoSession().getMessageQueContainerDao();
        // The key is bound as a parameter, and every row with that KEY is deleted, whatever its
        // Date.
        mQCDao.getDatabase().execSQL(sql, new Object[]{key});
    }



    /*
   * 通过key查询详细数据，取第一条在本地
   * */
    public static MessageQueContainer queryMQC(String key) {
        MessageQueContainerDao MessageqCD = DBManager.instance().getDaoSession().getMessageQueContainerDao();
        // Rows with the key are sorted by Date ascending and the oldest is returned; null when
        // none match.
        List<MessageQueContainer> lMQCL = MessageqCD.queryBuilder().where(MessageQueContainerDao.Properties.Key.eq(key)).orderAsc(MessageQueContainerDao.Properties.Date).list();
        return ((lMQCL != null && lMQCL.size() > 0) ? lMQCL.get(0) : null);
    }
}
