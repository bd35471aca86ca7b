/*
 * Holds the app state saved as JSON per user: environment type, update info, login identity,
 * token, password, last login date and database name. Only the environment type is stored. The
 * AppEnvBase object is excluded from JSON and rebuilt from the type on demand.
 */
package ucux.mgr.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.entity.base.AccessToken;
import ucux.entity.base.VersionInfo;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvType;

/**
 * 应用程序需要本地化存储的数据
 */

public class AppData {

    /**
     * Sentinel uid meaning no user has logged in; AppDataCache.isLogin treats any uid at or below
     * zero as logged out.
     */
    public static final long NO_LAST_LOGIN_UID = -1;
    //应用程序运行环境
    private AppEnvType appEnvType = AppEnvType.PRD;

    //更新包信息
    private VersionInfo ver;
    //登录用户信息
    private long uid = NO_LAST_LOGIN_UID;
    private String token;
    private String userCode;
    private String psd;

    //复合类型
    private Date lastLoginDate;
    private AccessToken accessToken;
    private AppEnvBase appEnv;

    private String dbName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public VersionInfo getVer() {
        return ver;
    }

    public void setVer(VersionInfo ver) {
        this.ver = ver;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    /**
     * Rebuilds the environment when none is held or its type no longer matches appEnvType, for
     * example after setAppEnvType or after JSON parsing, which leaves appEnv unset.
     */
    @JSONField(serialize = false)
    public AppEnvBase getAppEnv() {
        if (appEnv == null || appEnv.getEnvType() != appEnvType)
            appEnv = AppEnvBase.instance(appEnvType);

        return appEnv;
    }

    /*
    *  进行自定义属性保存
    * */
    @JSONField(serialize = false)
    public void setAppEnv(AppEnvBase appEnv) {
        // Keeps the stored type in step, so the next getAppEnv returns this object instead of
        // rebuilding it.
        this.appEnv = appEnv;
        this.appEnvType = appEnv.getEnvType();
    }


    public String getDbName() {
        // Computed once and then kept, even if uid later changes. It reads the appEnv field
        // directly, so an environment must already be set or built. A prefix P and uid 42 give
        // P42.
        if (TextUtils.isEmpty(dbName)) {
            dbName = appEnv.getDbNamePre() + uid;
        }
        return dbName;
    }


    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public AppEnvType getAppEnvType() {
        return appEnvType;
    }

    public void setAppEnvType(AppEnvType appEnvType) {
        this.appEnvType = appEnvType;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
