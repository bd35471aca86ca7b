package ucux.biz;

import ucux.entity.relation.user.User;
import ucux.mgr.db.DBManager;

/**
 * Users stored in the signed-in user's database.
 */
public class UserBiz {

    /**
     * The stored user with this uid, or null.
     */
    public static User getUserDB(long uid) {
        return DBManager.instance().getDaoSession().getUserDao().load(uid);
    }
}
