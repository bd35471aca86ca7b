/*
 * Caches the recommended rooms under the current UID, then posts a refresh event; a null list is
 * cached as null but posted as an empty list.
 */
package ucux.frame.biz;

import java.util.ArrayList;
import java.util.List;

import ucux.entity.session.blog.Room;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class FBlogBiz {

    public static void saveRecommendRoomsWithEvent(List<Room> rooms) {
        UserCache.setRecommandRooms(AppDataCache.instance().getUID(), rooms);

        if (null == rooms) {
            EventCenter.CircleEvent.postRefreshRecommandRoomsEvent(new ArrayList<Room>());

        } else {
            EventCenter.CircleEvent.postRefreshRecommandRoomsEvent(rooms);
        }
    }
}
