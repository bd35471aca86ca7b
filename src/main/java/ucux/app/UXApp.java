package ucux.app;

import ucux.frame.FrameApp;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

/**
 * 应用层的Application基类
 */
public abstract class UXApp extends FrameApp {

    public static UXApp mInstance;

    /** 登录页是否正在显示 */
    public static boolean isLoginActivity = false;

    public static UXApp instance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        mInstance = this;
        super.onCreate();
    }

    /**
     * 当前用户的本地日志是否开启
     */
    public static boolean isLogEnable() {
        return UserCache.isLogEnable(AppDataCache.instance().getUID());
    }
}
