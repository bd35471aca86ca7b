/*
 * Holds the app-wide chat SDK state. A subclass supplies the local model, options, notification
 * provider and listeners, and onInit wires them up once. The constructor registers the newest
 * instance as the one getInstance returns, so a subclass must be constructed before getInstance is
 * used. Login id and password are cached in fields and written through to the model, and a missing
 * cached value is read from the model on demand.
 */
package ucux.app.hxchat;

import android.content.Context;

import com.easemob.EMCallBack;

/**
 * 聊天SDK的应用级封装：初始化、登录账号的保存、通知与登出。一个进程只有一个实例，
 * 由子类构造时登记，getInstance()取回。
 */
public abstract class HXSDKHelper {

    /**
     * The most recently constructed helper; null before any subclass is built.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;

    protected HXSDKModel hxModel = null;

    protected HXNotifier notifier = null;

    private String hxId = null;

    private String password = null;

    private boolean sdkInited = false;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 只初始化一次；返回是否已初始化
     */
    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }
        // The application context, so the helper holds no Activity.
        appContext = context.getApplicationContext();
        hxModel = createModel();
        initHXOptions();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        initListener();
        sdkInited = true;
        return true;
    }

    protected abstract HXSDKModel createModel();

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /**
     * 通知栏内容的提供者，null时用默认内容
     */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    /**
     * 子类在此设置聊天选项
     */
    protected void initHXOptions() {
    }

    /**
     * 子类在此登记监听
     */
    protected void initListener() {
    }

    /**
     * 账号在别处登录
     */
    protected void onConnectionConflict() {
    }

    /**
     * 账号已被删除
     */
    protected void onCurrentAccountRemoved() {
    }

    public Context getAppContext() {
        return appContext;
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * A null from the model is not cached, so the model is asked again on the next call.
     */
    public String getHXId() {
        if (hxId == null && hxModel != null) {
            hxId = hxModel.getHXId();
        }
        return hxId;
    }

    /**
     * Before onInit there is no model, so the id is kept only in the field and not saved.
     */
    public void setHXId(String hxId) {
        this.hxId = hxId;
        if (hxModel != null) hxModel.setHXId(hxId);
    }

    public String getPassword() {
        if (password == null && hxModel != null) {
            password = hxModel.getPwd();
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        if (hxModel != null) hxModel.setPwd(password);
    }

    /**
     * 有保存的账号与密码即为已登录
     */
    public boolean isLogined() {
        return getHXId() != null && getPassword() != null;
    }

    /**
     * 清除保存的密码与通知，然后回调
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Only the password is cleared, so isLogined turns false while getHXId still returns the
        // id; the callback runs at once with success.
        setPassword(null);
        if (notifier != null) notifier.reset();
        if (callback != null) callback.onSuccess();
    }
}
