/*
 * Keeps one process-wide AppData in memory and persists it as JSON in a per-user SharedPreferences
 * file, chosen by the last login uid recorded in PBCache. Accessors call checkData first, which
 * loads the cache on first use or after logout, so they work on a non-null appData. The URL, push
 * and app credential getters delegate to the environment rebuilt from the stored type. Setter
 * changes live only in memory until saveCache writes them and records the uid as the last login.
 * The User is loaded from the database on demand and reloaded when the uid changes.
 */
package ucux.mgr.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.Date;

import ucux.biz.UserBiz;
import ucux.entity.base.AccessToken;
import ucux.entity.base.VersionInfo;
import ucux.entity.relation.user.User;
import ucux.lib.LibApp;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvType;

/**
 * App重要状态数据获取和存储
 */
public class AppDataCache {

    public static final String TAG = "AppDataCache";

    /**
     * Null until the first load and again after logout; checkData refills it.
     */
    private AppData appData;
    /**
     * Only stored and returned here; callers set it and read it.
     */
    private boolean isInitFromLogin = false;
    /**
     * Cached user for the current uid; checkUser replaces it when the uid differs.
     */
    private User user;

    public static AppDataCache instance() {
        return Holder.instance;
    }

    //是否登录成功后首次initiallize
    public boolean isInitFromLogin() {
        return isInitFromLogin;
    }

    public void setInitFromLogin(boolean value){
        this.isInitFromLogin = value;
    }

    /**
     * Holder class initialization creates the single instance on the first instance() call, not
     * when AppDataCache itself loads.
     */
    private static class Holder {
        final static AppDataCache instance = new AppDataCache();
    }

    /**
     * File and key both embed the uid, so uid 42 is stored under key app_data_42 in file
     * user_cache_42.
     */
    public static String getFileName(long uid) {
        return CacheConfig.USER_CACHE_FILE_NAME_PRE + uid;
    }

    public static String getAppDataKey(long uid) {
        return CacheConfig.APP_CACHE_FILE_NAME_PRE + uid;
    }

    /**
     * Drops only the in-memory data, leaving the user's stored JSON in place. The next accessor
     * then runs loadCache again through checkData.
     */
    public void logout() {
        appData = null;
        PBCache.logout();
    }

    public String getAppDataJson(Context context, long uid) {
        String fileName = getFileName(uid);
        String keyName = getAppDataKey(uid);
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns an empty string when nothing is stored, which callers treat as no data.
        return sp.getString(keyName, "");
    }

    /**
     * Fills appData and reports the outcome: -1 for no previous login uid, -2 for nothing stored,
     * -404 for stored data older than five days, -3 when parsing yields null, and 100 when the
     * data is loaded. Each failure code still installs a fresh AppData in the last login
     * environment, so appData is non-null afterwards.
     */
    public int loadCache() {
        Log.d("AppDataCache", "loadCache");
        long uid = PBCache.getLastLoginUID(AppData.NO_LAST_LOGIN_UID);
        if (uid == AppData.NO_LAST_LOGIN_UID) {
            Log.d("AppDataCache", "之前未登陆过");
            appData = new AppData();
            appData.setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
            return -1;
        }

        String dataJson = getAppDataJson(LibApp.Companion.instance(), uid);
        if (TextUtils.isEmpty(dataJson)) {
            appData = new AppData();
            appData.setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
            Log.d("AppDataCache", "本地文件数据为空");
            return -2;
        }

        AppData tempData = FastJsonKt.toObject(dataJson, AppData.class);
        if (tempData != null) {
            long lastLoginTime = UserCache.getLastLoginDate(tempData.getUid());
            // Five days is 5*24*3600*1000 = 432,000,000 ms, small enough for int arithmetic. Data
            // last logged in six days ago falls past it and is discarded.
            if (System.currentTimeMillis() - lastLoginTime > (5 * 24 * 3600 * 1000)) {
                // Marks the stale user for a first load before the stored data is dropped.
                UserCache.setFirstLoadValue(tempData.getUid(), true);
                appData = new AppData();
                appData.setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
                return -404;
            }

            appData = tempData;
            Log.d("AppDataCache", "DataJson loaded");
        } else {
            // Falls back to a fresh AppData with the last used environment, like the other branches.
            appData = new AppData();
            appData.setAppEnv(AppEnvBase.instance(PBCache.getLastLoginAppEnv()));
            return -3;
        }

        return 100;
    }

    /**
     * 加载本地存储数据
     */
    public AppData loadAppDataCache() {
        // Read-only twin of loadCache that leaves appData untouched. It returns null for no uid,
        // for empty data or for data older than five days, and otherwise whatever the parse
        // yields.
        long uid = PBCache.getLastLoginUID(AppData.NO_LAST_LOGIN_UID);
        if (uid == AppData.NO_LAST_LOGIN_UID)
            return null;

        String dataJson = getAppDataJson(LibApp.Companion.instance(), uid);
        if (!TextUtils.isEmpty(dataJson)) {

            AppData tempData = FastJsonKt.toObject(dataJson, AppData.class);
            if (tempData != null) {
                long lastLoginTime = UserCache.getLastLoginDate(tempData.getUid());
                if (System.currentTimeMillis() - lastLoginTime > (5 * 24 * 3600 * 1000))
                    return null;
            }
            return tempData;
        } else {

            return null;
        }
    }

    /**
     * checkData runs first so appData is present. apply() updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public void saveCache() {
        checkData();
        Log.d("AppDataCache", "saveCache");

        String fileName = getFileName(appData.getUid());
        String keyName = getAppDataKey(appData.getUid());

        Log.d("AppDataCache", "fileName:" + fileName + "  keyName:" + keyName);

        SharedPreferences sp = LibApp.Companion.instance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String dataJson = FastJsonKt.toJson(appData);
        editor.putString(keyName, dataJson);
        editor.apply();

        /*
        * 如果当前appData存储的UID大于0才赋值给最后登陆UID
        * */
        if (appData.getUid() > 0) {
            Log.d("AppDataCache", "uid = " + appData.getUid());
            PBCache.setLastLoginUID(appData.getUid());
        }


    }

    //////////////////////////////////运行时数据///////////////////////////////////////////////////////////////////////////////////


    public void checkData() {
        if (appData == null) {
            loadCache();
        }
    }

    /**
     * Both the -1 sentinel and 0 count as logged out.
     */
    public boolean isLogin() {
        checkData();
        return appData.getUid() > 0;
    }

    public long getUID() {
        checkData();
        return appData.getUid();
    }

    public String getToken() {
        checkData();
        return appData.getToken();
    }

    /**
     * Copies the token, uid and version out of the AccessToken and stamps the login date as now.
     * Nothing is persisted until saveCache runs.
     */
    public void setAccessToken(AccessToken accessToken) {
        checkData();
        appData.setAccessToken(accessToken);
        appData.setToken(accessToken.Token);
        appData.setUid(accessToken.UID);
        appData.setVer(accessToken.Ver);
        appData.setLastLoginDate(new Date(System.currentTimeMillis()));
    }

    public AccessToken getAccessToken(){
        checkData();
        return appData.getAccessToken();
    }

    public VersionInfo getUpdateVer() {
        checkData();
        return appData.getVer();
    }

    /**
     * Passing true writes the whole AppData at once; false keeps the change in memory only.
     */
    public void setUpdateVer(VersionInfo ver, boolean saveCache) {
        checkData();
        appData.setVer(ver);
        if (saveCache) {
            saveCache();
        }
    }

    public AppEnvBase getAppEnv() {
        checkData();
        return appData.getAppEnv();
    }

    /**
     * Also updates the stored environment type, which is the part saveCache persists.
     */
    public void setAppEnv(AppEnvBase appEnv) {
        checkData();
        appData.setAppEnv(appEnv);
    }

    public void setUserCode(String userCode) {
        checkData();
        appData.setUserCode(userCode);
    }

    public User getUser() {
        checkData();
        checkUser();
        return user;
    }

    /**
     * Stored as given; checkUser replaces it on the next getUser if its UID differs from the
     * current uid.
     */
    public void setUser(User user) {
        this.user = user;
    }

    private void checkUser() {
        // Reloads from the database when no user is cached or the cached one belongs to another
        // uid. An empty User stands in when the database has none, so getUser and getTel never get
        // null.
        if (user == null || appData.getUid() != user.getUID()) {
            user = UserBiz.getUserDB(appData.getUid());
            if (user == null)
                user = new User();
        }
    }

    public String getTel() {
        checkData();
        checkUser();
        return user.getTel();
    }

    public String getUserCode() {
        checkData();
        return appData.getUserCode();
    }

    public String getPassword() {
        checkData();
        return appData.getPsd();
    }

    public void setPassword(String psd) {
        checkData();
        appData.setPsd(psd);
    }

    /**
     * This getter and those after it read from getAppEnv, which rebuilds the environment if its
     * type has changed.
     */
    public String getAppEnvDesc() {
        checkData();
        return appData.getAppEnv().getDesc();
    }

    public AppEnvType getAppEnvType() {
        checkData();
        return appData.getAppEnv().getEnvType();
    }

    public long getPushID() {
        checkData();
        return appData.getAppEnv().getPushID();
    }

    public String getPushKey() {
        checkData();
        return appData.getAppEnv().getPushKey();
    }

    public String getBaseUrl() {
        checkData();
        return appData.getAppEnv().getBaseUrl();
    }

    public String getSubscribeServiceUrl() {
        checkData();
        return appData.getAppEnv().getSubscribeServiceUrl();
    }

    public String getBasePreUrl() {
        checkData();
        return appData.getAppEnv().getBasePreUrl();
    }

    public String getAuthPreUrl() {
        checkData();
        return appData.getAppEnv().getAuthPreUrl();
    }

    public String getMpPreUrl() {
        checkData();
        return appData.getAppEnv().getMpPreUrl();
    }

    public String getSnsPreUrl() {
        checkData();
        return appData.getAppEnv().getSnsPreUrl();
    }

    public String getInfoPreUrl() {
        checkData();
        return appData.getAppEnv().getInfoPreUrl();
    }

    public String getFBlogPreUrl() {
        checkData();
        return appData.getAppEnv().getFBlogPreUrl();
    }

    public String getPublicPreUrl() {
        checkData();
        return appData.getAppEnv().getPublicPreUrl();
    }

    public String getPMPreUrl() {
        checkData();
        return appData.getAppEnv().getPMPreUrl();
    }

    public String getCommentPreUrl() {
        checkData();
        return appData.getAppEnv().getCommentPreUrl();
    }

    public String getQuestionnaireUrl() {
        checkData();
        return appData.getAppEnv().getQuestionnaire();
    }

    /**
     * AppData computes the name once and keeps it, so it reflects the uid at the first call.
     */
    public String getDBName() {
        checkData();
        Log.d("AppDataCache", "dbname=" + appData.getDbName());
        return appData.getDbName();
    }

    public int getAppID() {
        checkData();
        return appData.getAppEnv().getAppID();
    }

    public String getAppSecret() {
        checkData();
        return appData.getAppEnv().getAppSecret();
    }

    public String getCorrelationUrl() {
        checkData();
        return appData.getAppEnv().getCorrelationUrl();
    }

    public String getHomeWebPageUrl() {
        checkData();
        return appData.getAppEnv().getHomeWebPageUrl();
    }

    public String getDNSTaskDetailUrl() {
        checkData();
        return appData.getAppEnv().getDNSTaskDetailUrl();
    }

    public String getDNSSubTaskDetailUrlStu() {
        checkData();
        return appData.getAppEnv().getDNSSubTaskDetailUrlStu();
    }

    public String getDNSSubTaskDetailUrlTeac() {
        checkData();
        return appData.getAppEnv().getDNSSubTaskDetailUrlTeac();
    }
}
