/*
 * Holds one greenDAO connection to the current user's SQLite database, whose file name comes from
 * AppDataCache. connect opens the database, or reopens it after closing the old one when the name
 * has changed. The getters open it lazily on first use. The master, the session and the name are
 * shared state on the single instance, and each session is created without an identity scope.
 */
package ucux.mgr.db;

import android.text.TextUtils;

import com.fenrovio.util.Util_stringKt;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import ucux.entity.dao.DaoMaster;
import ucux.entity.dao.DaoSession;
import ucux.lib.LibApp;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

/**
 * 数据库管理类
 */
public class DBManager {
    private static final String TAG = "DBManager";

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private String DBName = "";

    private DBManager() {
    }

    public static DBManager instance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        /**
         * Built when SingleHolder is first loaded, on the first instance() call; class
         * initialisation runs once, so every caller gets this same object.
         */
        private static DBManager instance = new DBManager();
    }

    /**
     * 清空IdentityScope缓存
     */
    public void clearIdentityScope() {
        try {
            // Errors here, such as a session that was never opened, are printed and ignored.
            DBManager.instance().daoSession.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据库链接状态
     */
    public boolean isConnecting() {
        return !Util_stringKt.isNullOrEmpty(DBName) && daoMaster != null && daoSession != null;
    }


    /**
     * 获取当前用户数据库 并连接
     */
    public void connect() {
        String dbName = AppDataCache.instance().getDBName();
        if (TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("参数错误，数据库名字不能为空");
        }
        // Reconnects only when the cached name differs or nothing is open. The old database is
        // closed first, so its file is released before the new one opens.
        if (!dbName.equals(DBName) || daoMaster == null) {
            if (daoMaster != null) {
                daoMaster.getDatabase().close();
                daoMaster = null;
            }
            DBName = dbName;
            connectDB();
        }
    }

    /**
     * 连接数据，一般不直接调用此方法
     * 所在请使用 getDaoSession()，getDaoMaster() 连接数据库
     */
    private void connectDB() {
        DaoMaster.OpenHelper helper = new DBOpenHelper(LibApp.Companion.instance(), DBName, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        QueryBuilder.LOG_SQL = AppConfig.isDebuggable;
        QueryBuilder.LOG_VALUES = AppConfig.isDebuggable;
        // With no identity scope, each query returns freshly loaded entity objects instead of
        // shared cached instances.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    public String getDBName() {
        return DBName;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // With no remembered name, connect() must read one from AppDataCache and throws if
            // that name is empty. Otherwise the last name is reopened.
            if (TextUtils.isEmpty(DBName)) {
                connect();
            } else {
                connectDB();
            }
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // A session is built on the existing master without reconnecting, so it uses whichever
            // database is open at that moment.
            daoSession = daoMaster.newSession(IdentityScopeType.None);
        }
        return daoSession;
    }


}
