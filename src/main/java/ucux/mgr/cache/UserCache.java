/*
 * Keeps per-user settings in a private SharedPreferences file named "user_cache_" plus the UID, so
 * each UID's data is in its own file. Most entries are a getter with a default paired with a
 * setter that writes through apply(). Objects and lists are turned into JSON strings with
 * FastJsonKt and parsed back on read. Some keys repeat the UID as a suffix and others are fixed
 * names that rely on the file alone to keep users apart. isLogEnable is the one reader that can
 * also write: it turns logging off once its close date has passed.
 */
package ucux.mgr.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.entity.common.HomeWebPage;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.session.blog.Room;
import ucux.lib.LibApp;

/**
 * 用户缓存
 */

public class UserCache {

    private static final String TAG = "UserCache";

    /**
     * The file name and the UID-suffixed keys come from the same UID. For example, uid 42 opens
     * "user_cache_42" and reads "user_book_first_upload_flag_42" inside it.
     */
    private static String getFileName(long uid) {
        return "user_cache_" + uid;
    }



    private static String getUserBookFirstUploadFlagKey(long uid) {
        return "user_book_first_upload_flag_" + uid;
    }

    /**
     * 通讯录是否首次上传
     */
    public static boolean getUserBookUploadFlag(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        // A missing entry reads as true, so a user counts as not yet uploaded until
        // setUserBookFirstUploadFlag stores false.
        boolean isFirstUpload = preferences.getBoolean(getUserBookFirstUploadFlagKey(uid),
                true);
        return isFirstUpload;
    }

    /**
     * 标记通讯录是否首次上传
     */
    public static void setUserBookFirstUploadFlag(long uid, boolean val) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(getUserBookFirstUploadFlagKey(uid), val);
        preferencesEditor.apply();
    }



    private static String getLastLoginDateKey(long uid) {
        return "user_last_login_date_" + uid;
    }

    /**
     * 标记最后一次登录时间
     */
    public static void setLastLoginDate(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putLong(getLastLoginDateKey(uid), System.currentTimeMillis());
        preferencesEditor.apply();
    }

    /**
     * 获取最后一次登录时间
     */
    public static long getLastLoginDate(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        // Returns 0 when no sign-in time has been recorded for this UID; otherwise it returns the
        // wall-clock milliseconds written by setLastLoginDate.
        return preferences.getLong(getLastLoginDateKey(uid),0);
    }



    private static String getFirstLoadKey(long uid) {
        return "user_first_load_data_" + uid;
    }

    private static String getUserMsgSettingKey(long uid) {
        return "user_msg_setting_data_" + uid;
    }

    private static String getRecommadRoomKey(long uid) {
        return "user_recommand_room_data_" + uid;
    }


    /**
     * 第一次加载数据
     */
    public static boolean isFirstLoadData(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        // Defaults to true until setFirstLoadValue stores false for this UID.
        boolean isFirstRun = preferences.getBoolean(getFirstLoadKey(uid), true);
        Log.d(TAG, "第一次加载数据：" + isFirstRun);
        return isFirstRun;
    }

    /**
     * 是否需要重新拉取通讯录
     */
    public static boolean isNeedRefreshContactBy201604211(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        // Unlike the keys built by the helpers, this key has no UID suffix and is per user only
        // because it sits in that user's file. The true default is what
        // PBCache.isNeedRefreshWhenUpdate201604211 reads as "refresh needed".
        boolean isFirstRun = preferences.getBoolean("isNeedRefreshContactBy201604211", true);
        Log.d(TAG, "第一次加载数据：" + isFirstRun);
        return isFirstRun;
    }

    /**
     * Takes no value argument, so it can only set the flag to false; nothing in this class sets it
     * back to true.
     */
    public static void setIsNeedRefreshContactBy201604211(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("isNeedRefreshContactBy201604211", false);
        preferencesEditor.apply();
    }


    /**
     * The key uses gid alone, and the uid passed to the getter and setter selects the file. For
     * example, uid 42 with gid 7 gives key "last_played_minutes_7" in "user_cache_42".
     */
    private static String getLastPlayedMinutesKey(long gid) {
        return "last_played_minutes_" + gid;
    }

    /**
     * 上次播放进度（分钟）
     */
    public static int getLastPlayedMinutes(long uid, long gid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        // Returns 0 when no progress has been stored for that gid.
        return preferences.getInt(getLastPlayedMinutesKey(gid),0);
    }

    public static void setLastPlayedMinutes(long uid, long gid, int minutes) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(getLastPlayedMinutesKey(gid), minutes);
        preferencesEditor.apply();
    }


    /**
     * 标记第一次加载数据
     */
    public static void setFirstLoadValue(long uid, boolean isFirstRun) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(getFirstLoadKey(uid), isFirstRun);

        Log.d(TAG, "更改第一次加载数据标记值：" + isFirstRun);
        preferencesEditor.apply();
    }


    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be read, because
     * any exception in the block is caught; callers have to handle null.
     */
    public static UserMsgSetting loadUserMsgSetting(long uid) {
        UserMsgSetting userMsgSetting = null;
        try {
            SharedPreferences preferences = LibApp.Companion.instance()
                    .getSharedPreferences(getFileName(uid),
                            Context.MODE_PRIVATE);
            String dataJson = preferences.getString(getUserMsgSettingKey(uid), "");
            if (TextUtils.isEmpty(dataJson)) {
                userMsgSetting = null;
            } else {
                userMsgSetting = FastJsonKt.toObject(dataJson, UserMsgSetting.class);
            }
        } catch (Exception e) {
            userMsgSetting = null;
        }
        return userMsgSetting;
    }


    /**
     * 保存用户消息通知设置信息
     */
    public static void saveUserMsgSetting(long uid, UserMsgSetting userMsgSetting) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String dataJson = FastJsonKt.toJson(userMsgSetting);
        preferencesEditor.putString(getUserMsgSettingKey(uid), dataJson);
        preferencesEditor.apply();
    }


    /**
     * A null or empty list is stored as "", which getRecommandRooms turns into a new empty list,
     * so both cases read back the same way.
     */
    public static void setRecommandRooms(long uid, List<Room> rooms) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String data = "";
        if (rooms != null && rooms.size() > 0) {
            data = FastJsonKt.toJson(rooms);
        }
        preferencesEditor.putString(getRecommadRoomKey(uid), data);
        preferencesEditor.apply();
    }

    public static List<Room> getRecommandRooms(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        String data = preferences.getString(getRecommadRoomKey(uid), "");
        // An empty stored string yields a new ArrayList; any other value is parsed as a JSON list
        // of Room.
        return TextUtils.isEmpty(data) ? new ArrayList<Room>() : FastJsonKt.toObjectList(data, Room.class);
    }



    /**
     * 日志功能是否开启
     * @return true：开启， false：关闭
     */
    public static boolean isLogEnable(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        boolean isEnable = preferences.getBoolean("log_enable", false);
        // Logging counts as on only while the stored close date is still in the future. Example:
        // enabled with a date one hour ahead gives true; once that hour has passed the check
        // fails, false is stored, and later calls return false without comparing dates until
        // setLogEnable runs again. With no date stored, time 0 is the epoch, so an enabled flag
        // with no date is switched off at once.
        if (isEnable) {
            long time = preferences.getLong("log_auto_close_date", 0);
            Date dt = new Date(time);
            isEnable = dt.after(new Date());
            if (!isEnable) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean("log_enable", isEnable);
                preferencesEditor.apply();
            }
        }
        return isEnable;
    }

    /**
     * 更改日志功能开启标记
     */
    public static void setLogEnable(long uid, boolean enable, Date date) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("log_enable", enable);
        // date must be non-null, because its getTime() is read even when enable is false;
        // isLogEnable compares this stored close time with the current time.
        preferencesEditor.putLong("log_auto_close_date", date.getTime());
        preferencesEditor.apply();
    }


    /**
     * 获取最后一次上传日志的时间
     */
    public static long getLastUploadLogTime(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        // Returns 0 when no upload time has been recorded for this UID.
        return preferences.getLong("last_upload_log_time", 0);
    }

    public static void setLastUploadLogTime(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        // Records the moment of the call rather than a passed-in time.
        preferencesEditor.putLong("last_upload_log_time", System.currentTimeMillis());
        preferencesEditor.apply();
    }


    /**
     * 照片扫描模式，默认为小模式
     */
    public static boolean isAlbumScanBigMode(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        boolean isBigMode = preferences.getBoolean("album_scan_mode", false);
        return isBigMode;
    }

    public static void setAlbumScanMode(long uid, boolean isMode) {
        SharedPreferences preferences = LibApp.Companion.instance()
                .getSharedPreferences(getFileName(uid),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("album_scan_mode", isMode);
        preferencesEditor.apply();
    }

    /** 保存用户扩展信息数据  */
    public static void saveUserAddrBookExtInfo(long uid, UserAddrBookMatchExtApiModel userAddrBookMatchExtApiModel) {
        // The fixed key "addrbook_ext_info" has no UID suffix; only the per-user file keeps users
        // apart.
        SharedPreferences preferences = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String data = FastJsonKt.toJson(userAddrBookMatchExtApiModel);
        preferencesEditor.putString("addrbook_ext_info", data);
        preferencesEditor.apply();
    }

    /** 获取用户扩展信息数据  */
    public static UserAddrBookMatchExtApiModel getUserAddrBookExtInfo(long uid) {
        // Follows the same null rule as loadUserMsgSetting: both an empty stored value and
        // unreadable JSON return null.
        UserAddrBookMatchExtApiModel addrBookExt;
        try {
            SharedPreferences preferences = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
            String dataJson = preferences.getString("addrbook_ext_info", "");
            if (TextUtils.isEmpty(dataJson)) {
                addrBookExt = null;
            } else {
                addrBookExt = FastJsonKt.toObject(dataJson, UserAddrBookMatchExtApiModel.class);
            }
        } catch (Exception e) {
            addrBookExt = null;
        }

        return addrBookExt;
    }

    /** 获取用户文件关键字搜索最近的关键字 */
    public static List<String> getLatestFileSearchKeywords(long uid) {
        // The keywords are stored as one JSON array string, so they are read back in the order
        // saveLatestFileSearchKeywords received them; this method neither trims nor removes
        // duplicates.
        SharedPreferences preferences = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        String data = preferences.getString("user_file_search_keyword_latest", "");
        return TextUtils.isEmpty(data) ? new ArrayList<String>() : FastJsonKt.toObjectList(data, String.class);
    }

    /** 保存用户文件关键字搜索最近的关键字 */
    public static void saveLatestFileSearchKeywords(long uid, List<String> keywords) {
        SharedPreferences preferences = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String data = "";
        // null or empty keywords store "", which the getter turns into a new empty list.
        if (keywords != null && keywords.size() > 0) {
            data = FastJsonKt.toJson(keywords);
        }
        preferencesEditor.putString("user_file_search_keyword_latest", data);
        preferencesEditor.apply();
    }

    /** 获取用户首页Web展示最新页面 */
    public static HomeWebPage getHomeWebPage(long uid) {
        SharedPreferences preferences = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        String data = preferences.getString("user_home_web_page", "");
        // An empty stored string returns null. Unlike in loadUserMsgSetting, a parse failure is
        // not caught here and reaches the caller.
        return TextUtils.isEmpty(data) ? null : FastJsonKt.toObject(data, HomeWebPage.class);
    }

    /** 保存用户首页Web展示最新页面 */
    public static void saveHomeWebPage(long uid, HomeWebPage homeWebPage) {
        SharedPreferences preferences = LibApp.Companion.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String data = "";
        // A null page stores "", so getHomeWebPage returns null for it afterwards; passing null
        // clears the saved page.
        if (homeWebPage != null) {
            data = FastJsonKt.toJson(homeWebPage);
        }
        preferencesEditor.putString("user_home_web_page", data);
        preferencesEditor.apply();
    }
}
