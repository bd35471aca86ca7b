/*
 * Binds the DAO base to greenDAO's RoomDao and declares room lookups by roomId and by followed
 * state.
 */
package ucux.frame.db.dao;

import java.util.List;

import ucux.entity.session.blog.Room;
import ucux.mgr.db.DBManager;

/**
 * 圈子(Room)的本地数据
 */
public abstract class RoomDao extends BaseDaoImpl<Room> {

    @Override
    public ucux.entity.dao.RoomDao getDao() {
        return DBManager.instance().getDaoSession().getRoomDao();
    }

    public abstract Room queryRoom(long roomId);

    public abstract List<Room> queryFollowedRooms();

    public abstract void deleteAllFollowedRooms();
}
