/*
 * Stores app-wide settings in one private SharedPreferences file, "pb_xml", as opposed to the
 * per-user data kept by UserCache: first-run and quick-help flags, the cached app version, last
 * sign-in details, push token, pending APK download ID and ad JSON. Each method opens the file
 * through the LibApp instance on every call, so the application object must exist first. Writes
 * use apply(), which updates the in-memory copy at once and saves to disk in the background. Both
 * version checks read the "app_version" key, so running isNewVersion(true) first changes what
 * isNeedRefreshWhenUpdate201604211 sees.
 */
package ucux.mgr.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenrovio.android.util.Util_apkKt;

import ucux.frame.api.BaseApi;
import ucux.frame.biz.CommonBiz;
import ucux.lib.LibApp;
import ucux.lib.env.AppEnvType;

public class PBCache {

    public static final String TAG = "InitialLoader";

    /**
     * logout() stores this in place of the last UID so readers can tell that no user is signed in.
     */
    public static final long NO_LAST_LOGIN_UID = -1;

    /** 无下载任务 */
    public static final long NO_DOWNLOAD_APK_TASTK_ID = -1;


    /**
     * Returns true until setFirstAppValue(false) has been stored, because a missing
     * "first_run_app" entry reads as true.
     */
    public static boolean isFirstRunApp() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        boolean isFirstRun = mPrefs.getBoolean("first_run_app", true);
        Log.d(TAG, "第一次使用APP：" + isFirstRun);
        return isFirstRun;
    }

    public static void setFirstAppValue(boolean isFirstRun) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("first_run_app", isFirstRun);
        Log.d(TAG, "更改第一次使用APP标记值：" + isFirstRun);
        mPrefsEditor.apply();
    }


    public static long getLastWhiteListCheckTime() {
        return LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE)
                .getLong("last_check_white_list", 0);
    }

    /**
     * Records the moment of the call rather than a passed-in time; getLastWhiteListCheckTime
     * returns 0 until this has run once.
     */
    public static void setLastWhiteListCheckTime() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        mPrefs.edit().putLong("last_check_white_list", System.currentTimeMillis()).apply();
    }


    /**
     * Compares the stored "app_version" as text, character by character and ignoring case, not
     * numerically. For example, stored "3.0.5" against "3.0.604211" first differs at '5' versus
     * '6', which gives res < 0. An empty stored version is replaced by the threshold itself, so
     * res is 0 and a fresh install needs no refresh.
     */
    public static boolean isNeedRefreshWhenUpdate201604211() {
        boolean isNeedRefresh = false;
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        String oldVersion = mPrefs.getString("app_version", "");
        String verName = "3.0.604211";
        if (TextUtils.isEmpty(oldVersion)) {
            oldVersion = verName;
        }
        int res = oldVersion.compareToIgnoreCase(verName);
        // 在3.0.604211版本之前的需要重新拉一次通讯录
        if (res < 0) {
            // The per-user flag defaults to true and is not cleared on this path, so repeated
            // calls keep returning true for that UID until setIsNeedRefreshContactBy201604211 runs
            // for it.
            if (UserCache.isNeedRefreshContactBy201604211(AppDataCache.instance().getUID())){
                isNeedRefresh = true;
            }else {
                // Reached only when the flag already reads false, so this write stores the same
                // false value again.
                UserCache.setIsNeedRefreshContactBy201604211(AppDataCache.instance().getUID());
            }
        }
        return isNeedRefresh;
    }

    /**
     * With writeCache true, this also records the installed name. Example: stored "3.1.0" and
     * installed "3.2.0" give true and store "3.2.0"; the next call then compares equal and returns
     * false.
     */
    public static boolean isNewVersion(boolean writeCache) {
        boolean isNew = false;
        boolean compareEqual = false;
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        String oldVersion = mPrefs.getString("app_version", "");
        String verName = Util_apkKt.getVersionName(LibApp.Companion.instance());
        if (TextUtils.isEmpty(oldVersion)) {
            Log.d(TAG, "本地无版本号数据记录，视为刚安装App，则为新版本");
            isNew = true;
        } else {
            // Compared numerically part by part; a stored version that sorts after the
            // installed one (res > 0) counts as neither new nor equal.
            int res = CommonBiz.compareVersionNames(oldVersion, verName);
            if (res < 0) {
                Log.d(TAG, "本地缓存版本 < App版本");
                isNew = true;
            } else if (res == 0) {
                compareEqual = true;
                Log.d(TAG, "本地缓存版本 = App版本");
            }
        }
        // This also writes when the stored version sorts after the installed one, so after a
        // downgrade the lower installed name replaces the higher stored one.
        if (writeCache && !compareEqual)//相同如果连续写会写进去不需要的。
        {
            SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
            mPrefsEditor.putString("app_version", verName);
            mPrefsEditor.apply();
            Log.d(TAG, "缓存版本号到本地文件：" + verName);
        }
        return isNew;
    }


    /**
     * defValue comes back only when no UID has ever been stored; after logout() the stored
     * NO_LAST_LOGIN_UID (-1) is returned instead.
     */
    public static long getLastLoginUID(long defValue) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getLong("last_login_uuid", defValue);
    }

    public static void setLastLoginUID(long UID) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putLong("last_login_uuid", UID);
        mPrefsEditor.apply();
    }

    public static String getLastLoginUserCode() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getString("last_login_usercode", "");
    }

    /**
     * A null userCode is stored as an empty string, the same value getLastLoginUserCode returns
     * when nothing is stored.
     */
    public static void setLastLoginUserCode(String userCode) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();

        mPrefsEditor.putString("last_login_usercode", userCode == null ? "" : userCode);
        mPrefsEditor.apply();
    }


    public static String getLastLoginPsd() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getString("last_login_psd", "");
    }

    /**
     * A null or empty psd stores "". If wrapping throws, the exception is only printed and apply()
     * still runs with no new value, so the previously stored entry stays.
     */
    public static void setLastLoginPsd(String psd) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        // Kept in the form the sign-in sends, not as the plain password.
        try {
            mPrefsEditor.putString("last_login_psd", TextUtils.isEmpty(psd) ? "" : BaseApi.wrapMd5Password(psd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPrefsEditor.apply();
    }

    public static AppEnvType getLastLoginAppEnv() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        // With nothing stored, the integer of AppEnvType.PRD is what gets handed to
        // AppEnvType.valueOf.
        return AppEnvType.valueOf(mPrefs.getInt("last_login_env", AppEnvType.PRD.getValue()));
    }

    public static void setLastLoginAppEnv(AppEnvType appEnvType) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("last_login_env", appEnvType.getValue());
        mPrefsEditor.apply();
    }


    /**
     * False until setShowedQuickHelp runs; the setter only writes true, so nothing here turns the
     * flag back off.
     */
    public static boolean haveShowedQuickHelp() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getBoolean("is_show_quick_help", false);
    }

    public static void setShowedQuickHelp() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("is_show_quick_help", true);
        mPrefsEditor.apply();
    }


    public static String getPushToken() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getString("device_push_token", "");
    }

    /**
     * Unlike setLastLoginUserCode, the token is stored exactly as given, without mapping null to
     * "".
     */
    public static void setPushToken(String token) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("device_push_token", token);
        mPrefsEditor.apply();
    }


    /**
     * Returns NO_DOWNLOAD_APK_TASTK_ID (-1) when no download ID has been stored.
     */
    public static long getDownloadApkId() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getLong("down_load_apk_id", NO_DOWNLOAD_APK_TASTK_ID);
    }

    public static void setDownloadApkId(long id) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putLong("down_load_apk_id", id);
        mPrefsEditor.apply();
    }


    /**
     * App登出
     */
    public static void logout() {
        // Only the UID is reset; the stored user code, password form, environment and every other
        // entry stay in place.
        setLastLoginUID(NO_LAST_LOGIN_UID);
    }

    /**
     * Returns "" when nothing has been stored; the ad JSON is kept and returned as an unparsed
     * string.
     */
    public static String getADResponsesTempJson() {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        return mPrefs.getString("ADResponse", "");
    }

    public static void setADResponsesTempJson(String json) {
        SharedPreferences mPrefs = LibApp.Companion.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("ADResponse", json);
        mPrefsEditor.apply();
    }
}
