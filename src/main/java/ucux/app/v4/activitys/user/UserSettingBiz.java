/*
 * Stores each user's settings locally as key/value UserSetting rows in the database, with a
 * converted UserMsgSetting mirrored in UserCache. syncUserSetting fetches the server list,
 * replaces the database rows while carrying over two locally kept push-tracking rows, converts the
 * list, applies it to the alarm and records the sync time. Readers check the cache first and fall
 * back to the database. filterUnequalUserSettings builds key/value rows for only the fields that
 * differ between two UserMsgSetting objects. The two push values are written under fixed setting
 * IDs through insertOrReplace, so each one always updates the same row.
 */
package ucux.app.v4.activitys.user;

import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.utils.AlarmUtil;
import ucux.entity.dao.UserSettingDao;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.api.UserApi;
import ucux.frame.manager.PolicyManger;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;

public class UserSettingBiz {

    /**
     * Row keys that userSettingsToMsgSetting and filterUnequalUserSettings match with equals, so
     * they must match the stored keys exactly, including case.
     */
    public final static String RV_TIME_FROM = "RvMsgTimeFrom";
    public final static String RV_TIME_TO = "RvMsgTimeTo";
    public final static String ALLOW_VOICE = "IsAllowVoice";
    public final static String ALLOW_VIBRA = "IsAllowVibra";
    public final static String ALLOW_NOTIFI = "IsAllowNotifi";
    public final static String ALL_DAY = "IsAllDay";
    public final static String FIND_BY_ADDR_BOOK = "IsFindByAddrBook";
    public final static String IsHideTelToStranger = "IsHideTelToStranger";
    public final static String MATCH_ADDR_BOOK = "IsMatchAddrBook";
    public static final String RV_STRANGER_MSG = "rvStrangerMsg";
    /**
     * 最后的推送消息ID
     */
    private static final String PUSH_LAST_MAX_ID_KEY = "PUSH_LAST_MAX_ID";
    /**
     * 是否第一次获取推送消息
     */
    private static final String PUSH_IS_FIRST_GET_KEY = "PUSH_IS_FIRST_GET";

    /**
     * Fixed positive primary keys: saveUserSettingDB ignores IDs of 0 or less, and keeping the ID
     * constant makes each later save replace the earlier row.
     */
    private static final long ID_LAST_PUSH_MAX_ID_VALUE = 1L;
    private static final long ID_IS_FIRST_GET_PUSH_VALUE = 2L;

    public static Observable<UserMsgSetting> syncUserSetting() {
        // The database write, alarm update and sync-time stamp all happen inside map, so they run
        // only when the API observable emits a list to a subscriber.
        Observable<UserMsgSetting> listObservable = UserApi.getUserSettingAsync().map(new Func1<List<UserSetting>, UserMsgSetting>() {
            @Override
            public UserMsgSetting call(List<UserSetting> userSettingList) {
                UserMsgSetting msgSetting = UserSettingBiz.saveUserSettingsDb(userSettingList);
                AlarmUtil.instance().setUserMsgSetting(msgSetting);//设置闹铃
                UserSettingBiz.setSyncTime();
                return msgSetting;
            }
        });
        return listObservable;
    }

    public static void setSyncTime() {
        long uid = AppDataCache.instance().getUID();
        // The key is per user, for example uid 42 gives "policy_user_setting_42".
        String key = "policy_user_setting_" + uid;
        PolicyManger.setTime(uid, key);
    }

    public static UserMsgSetting saveUserSettingsDb(List<UserSetting> settings) {
        long uid = AppDataCache.instance().getUID();
        UserMsgSetting msgSetting;

        // A null or empty server list resets only the cache to a default UserMsgSetting and leaves
        // the database rows as they were.
        if (Util_collectionKt.isNullOrEmpty(settings)) {
            msgSetting = new UserMsgSetting();
            UserCache.saveUserMsgSetting(uid, msgSetting);
        } else {
            UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();

            //保存缓存信息，避免出现错误导致数据被清空
            List<UserSetting> cacheSettings = dao.loadAll();
            dao.deleteAll();

            try {
                //保存到数据库
                dao.insertInTx(settings);
                // deleteAll removed the two push-tracking rows, so they are put back from the
                // snapshot; insertOrReplace overwrites any row in the server list that has the
                // same setting ID.
                for (UserSetting cacheSetting : cacheSettings) {
                    if (PUSH_LAST_MAX_ID_KEY.equals(cacheSetting.getKey()) || PUSH_IS_FIRST_GET_KEY.equals(cacheSetting.getKey())) {
                        dao.insertOrReplace(cacheSetting);
                    }
                }
                msgSetting = userSettingsToMsgSetting(settings);

                //更新缓存
                UserCache.saveUserMsgSetting(uid, msgSetting);
            } catch (Exception e) {
                // On failure with no earlier rows, defaults are returned and the cache is left
                // unchanged; otherwise the snapshot is reinserted and converted, so the cache
                // matches the restored database.
                if (Util_collectionKt.isNullOrEmpty(cacheSettings)) {
                    msgSetting = new UserMsgSetting();
                } else {
                    dao.insertInTx(cacheSettings);
                    msgSetting = userSettingsToMsgSetting(cacheSettings);
                    UserCache.saveUserMsgSetting(uid, msgSetting);
                }
            }
        }

        return msgSetting;
    }

    /**
     * Returns null when neither the cache nor the database holds anything; a value found in the
     * database is returned but not written back to the cache.
     */
    public static UserMsgSetting getUserMsgSettingDB() {
        UserMsgSetting userMsgSetting = null;
        userMsgSetting = UserCache.loadUserMsgSetting(AppDataCache.instance().getUID());
        if (userMsgSetting == null) {
            UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
            List<UserSetting> userSettings = dao.loadAll();
            if (userSettings != null && userSettings.size() > 0) {
                userMsgSetting = userSettingsToMsgSetting(userSettings);
            }
        }
        return userMsgSetting;
    }

    /**
     * Keys that are not listed, such as the push keys, are skipped, and a missing key keeps the
     * UserMsgSetting default. If a key appears twice, the later row wins. For example, rows
     * IsAllDay="true" and PUSH_LAST_MAX_ID="5" set only isAllDay.
     */
    private static UserMsgSetting userSettingsToMsgSetting(List<UserSetting> userSettings) {
        UserMsgSetting msgSetting = new UserMsgSetting();
        for (UserSetting userSetting : userSettings) {
            if (ALL_DAY.equals(userSetting.getKey())) {
                msgSetting.setIsAllDay(userSetting.getBooleanValue());
            } else if (ALLOW_NOTIFI.equals(userSetting.getKey())) {
                msgSetting.setIsAllowNotifi(userSetting.getBooleanValue());
            } else if (ALLOW_VIBRA.equals(userSetting.getKey())) {
                msgSetting.setIsAllowVibra(userSetting.getBooleanValue());
            } else if (ALLOW_VOICE.equals(userSetting.getKey())) {
                msgSetting.setIsAllowVoice(userSetting.getBooleanValue());
            } else if (RV_TIME_FROM.equals(userSetting.getKey())) {
                msgSetting.setRvMsgTimeFrom(userSetting.getVal());
            } else if (RV_TIME_TO.equals(userSetting.getKey())) {
                msgSetting.setRvMsgTimeTo(userSetting.getVal());
            } else if (RV_STRANGER_MSG.equals(userSetting.getKey())) {
                msgSetting.setRvStrangerMsg(userSetting.getBooleanValue());
            }
        }
        return msgSetting;
    }

    /**
     * Returns null if either argument is null and an empty list if all seven fields match. The
     * rows carry the source's values with no setting ID. For example, source allDay=true against
     * cache false gives one row, IsAllDay="true". The source's time strings must be non-null,
     * because equals is called on them.
     */
    public static List<UserSetting> filterUnequalUserSettings(UserMsgSetting source, UserMsgSetting cache) {
        List<UserSetting> userSettings = null;
        if (source != null && cache != null) {
            userSettings = new ArrayList<>();
            if (source.isIsAllDay() != cache.isIsAllDay()) {
                userSettings.add(genUserSetting(ALL_DAY, String.valueOf(source.isIsAllDay())));
            }

            if (source.isIsAllowNotifi() != cache.isIsAllowNotifi()) {
                userSettings.add(genUserSetting(ALLOW_NOTIFI, String.valueOf(source.isIsAllowNotifi())));
            }

            if (source.isIsAllowVibra() != cache.isIsAllowVibra()) {
                userSettings.add(genUserSetting(ALLOW_VIBRA, String.valueOf(source.isIsAllowVibra())));
            }

            if (source.isIsAllowVoice() != cache.isIsAllowVoice()) {
                userSettings.add(genUserSetting(ALLOW_VOICE, String.valueOf(source.isIsAllowVoice())));
            }

            if (!source.getRvMsgTimeFrom().equals(cache.getRvMsgTimeFrom())) {
                userSettings.add(genUserSetting(RV_TIME_FROM, source.getRvMsgTimeFrom()));
            }

            if (!source.getRvMsgTimeTo().equals(cache.getRvMsgTimeTo())) {
                userSettings.add(genUserSetting(RV_TIME_TO, source.getRvMsgTimeTo()));
            }

            if (source.isRvStrangerMsg() != cache.isRvStrangerMsg()) {
                userSettings.add(genUserSetting(RV_STRANGER_MSG, String.valueOf(source.isRvStrangerMsg())));
            }
        }

        return userSettings;
    }

    private static UserSetting genUserSetting(String key, String value) {
        UserSetting setting = new UserSetting();
        setting.setKey(key);
        setting.setVal(value);
        return setting;
    }

    private static UserSetting genUserSetting(long settingId, String key, String value) {
        UserSetting userSetting = genUserSetting(key, value);
        userSetting.setSettingID(settingId);
        return userSetting;
    }

    /**
     * If no row exists, returns a new row holding the default value that is never saved, so the
     * caller can read a value without checking for null.
     */
    public static UserSetting getUserSettingDB(String key, String defString) {
        UserSetting resultSetting = null;
        UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
        List<UserSetting> settings = dao.queryBuilder().where(UserSettingDao.Properties.Key.eq(key)).limit(1).list();

        if (Util_collectionKt.isNullOrEmpty(settings)) {
            resultSetting = genUserSetting(key, defString);
        } else {
            resultSetting = settings.get(0);
        }

        return resultSetting;
    }

    /**
     * The same lookup, but returns null instead of a default row when the key is absent.
     */
    public static UserSetting getUserSettingDB(String key) {
        UserSetting resultSetting = null;

        UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
        List<UserSetting> settings = dao.queryBuilder().where(UserSettingDao.Properties.Key.eq(key)).limit(1).list();

        if (!Util_collectionKt.isNullOrEmpty(settings)) {
            resultSetting = settings.get(0);
        }

        return resultSetting;
    }

    public static void saveUserSettingDB(UserSetting setting) {
        // Rows with a setting ID of 0 or less, such as those from the two-argument genUserSetting,
        // are dropped without any error.
        if (setting != null && setting.getSettingID() > 0) {
            UserSettingDao dao = DBManager.instance().getDaoSession().getUserSettingDao();
            dao.insertOrReplace(setting);
        }
    }

    public static void setIsFirstGetPushValue(boolean value) {
        UserSetting setting = genUserSetting(ID_IS_FIRST_GET_PUSH_VALUE, PUSH_IS_FIRST_GET_KEY, String.valueOf(value));
        saveUserSettingDB(setting);
    }

    public static boolean getIsFirstGetPushValue(boolean defValue) {
        UserSetting isFirstSetting = getUserSettingDB(PUSH_IS_FIRST_GET_KEY);
        boolean value = defValue;
        // A missing row or an empty value falls back to defValue; otherwise the stored text is
        // read through getBooleanValue.
        if (isFirstSetting != null && !Util_stringKt.isNullOrEmpty(isFirstSetting.getVal())) {
            value = isFirstSetting.getBooleanValue();
        }
        return value;
    }

    public static void setLastPushMaxIdValue(long id) {
        UserSetting maxIdSetting = genUserSetting(ID_LAST_PUSH_MAX_ID_VALUE, PUSH_LAST_MAX_ID_KEY, String.valueOf(id));
        saveUserSettingDB(maxIdSetting);
    }

    public static long getLastPushMaxIdValue(long defValue) {
        long value = defValue;
        // A value that is not a number, such as "abc", makes parseLong throw, the error is caught,
        // and defValue is returned; a database error is handled the same way.
        try {
            UserSetting lastMaxIdSetting = getUserSettingDB(PUSH_LAST_MAX_ID_KEY);
            if (lastMaxIdSetting != null && !Util_stringKt.isNullOrEmpty(lastMaxIdSetting.getVal())) {
                value = Long.parseLong(lastMaxIdSetting.getVal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
