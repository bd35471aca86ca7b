/*
 * Keeps the local tables for user requests, friends and the user profile in step with the server
 * through UserApi. Requests and friends are written straight to greenDAO tables from the shared
 * DBManager session. The two profile methods return Rx Observables whose map step stores each User
 * both in the database and in AppDataCache, so those stores change only when a caller subscribes.
 * getUserFriendsSync instead blocks until the server answers and then replaces the whole friends
 * table.
 */
package ucux.app.biz;

import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.entity.dao.UserDao;
import ucux.entity.dao.UserFriendDao;
import ucux.entity.dao.UserRequestDao;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class UserBiz {

    /**
     * Adds only requests whose ReqID is not stored yet. A request already present keeps its stored
     * row even if the incoming copy differs, unlike in saveUserRequestOrReplace.
     */
    public static void saveNewUserRequest(List<UserRequest> userRequests) {
        if (userRequests == null || userRequests.size() == 0) {
            return;
        }

        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();

        for (UserRequest userRequest : userRequests) {
            // One matching row is enough to show presence, hence limit(1).
            if (dao.queryBuilder()
                    .where(UserRequestDao.Properties.ReqID.eq(userRequest.getReqID()))
                    .limit(1)
                    .count() <= 0) {
                dao.insertOrReplace(userRequest);
            }
        }
    }

    public static void saveUserRequestOrReplace(UserRequest userRequest) {
        if (userRequest == null) {
            return;
        }

        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.insertOrReplace(userRequest);
    }

    public static List<UserRequest> getUserRequestsLocal() {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        // Newest first by Date.
        return dao.queryBuilder().orderDesc(UserRequestDao.Properties.Date).list();
    }

    public static UserRequest getUserRequestLocal(long reqId) {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        List<UserRequest> userRequest = dao.queryBuilder()
                .where(UserRequestDao.Properties.ReqID.eq(reqId)).list();

        // Returns the first row matching reqId, or null when there is none.
        if (userRequest == null || userRequest.size() == 0) return null;
        return userRequest.get(0);
    }

    public static void delUserRequestLocal(UserRequest userRequest) {
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.delete(userRequest);
    }

    /**
     * 保存当前用户的信息
     */
    public static Observable<User> updateCurrentUserInfo() {
        return UserApi.getCurrentUserInfo().map(new Func1<User, User>() {
            @Override
            public User call(User user) {
                // Writes to the database first, then to the in-memory cache; setUserInfoAsync does
                // the same two steps in the opposite order.
                saveUser(user);
                AppDataCache.instance().setUser(user);
                return user;
            }
        });
    }

    /**
     * subscribeOn(Schedulers.io()) runs the request on an IO thread, but toBlocking().first()
     * still parks the calling thread until the first list arrives. The caller therefore waits for
     * the whole network round trip. An observable that completes without emitting makes first()
     * throw.
     */
    public static List<UserFriend> getUserFriendsSync() throws InterruptedException, ExecutionException {
        List<UserFriend> response = UserApi.getAllUserFriends().subscribeOn(Schedulers.io())
                .toBlocking().first();
        saveUserFriendsAfterClear(response);
        return response;
    }

    public static void saveUserFriendsAfterClear(List<UserFriend> response) {
        UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
        // Full replacement: the table is cleared first, so a null or empty response leaves no
        // friends stored.
        dao.deleteAll();

        if (response != null && response.size() != 0) {
            dao.insertInTx(response);
        }
    }

    /**
     * 更新用户信息，同时维护用户缓存
     */
    public static Observable<User> setUserInfoAsync() {
        // Sends the User currently held in AppDataCache, then caches and stores whatever the
        // server returns in its place.
        return UserApi.setUserInfo(AppDataCache.instance().getUser()).map(new Func1<User, User>() {
            @Override
            public User call(User user) {
                AppDataCache.instance().setUser(user);
                saveUser(user);
                return user;
            }
        });
    }

    /**
     * 保存用户信息
     */
    public static void saveUser(User user) {
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        // Overwrites any stored row with the same key.
        userDao.insertOrReplace(user);
    }
}
