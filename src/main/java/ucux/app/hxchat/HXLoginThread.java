/*
 * Logs the current user into the chat SDK with an account name and a password derived from the
 * cached user, then loads groups and conversations on success. Failures go through
 * onErrorEventDeal, which retries by calling run again after a growing sleep and posts a message
 * on the event bus once retries run out. The retry count lives in a static field shared by every
 * instance.
 */
package ucux.app.hxchat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenrovio.android.util.Util_encoderKt;

import org.simple.eventbus.EventBus;

import ucux.app.UXApp;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;

/**环信登陆（只尝试五次登陆，登陆无效关闭线程）
 * 事件监听类要使用的事件标示为：HXLoginThread.EVENT_HXERROR_LOG
 * 接收到事件时，返回对象为错误提示信息
 */
public class HXLoginThread implements Runnable {
    @Override
    public void run() {

        if (AppDataCache.instance().getUser() == null)
            return;

        final String lHxKey = AppDataCache.instance().getUser().getKey();
        if (lHxKey == null || TextUtils.isEmpty(lHxKey.trim())) {
            onErrorEventDeal("lHxKey == null");
            return;
        }
        try {
            long lUid = AppDataCache.instance().getUser().getUID();
            final String mUserName = AppConfig.generateIMAccount(lUid);//环信登录名称
            // The password is the MD5 of the decimal UID followed by the key; UID 42 with key k1
            // hashes the string 42k1.
            final String lpassword = Util_encoderKt.toMd5(String.valueOf(lUid) + lHxKey);//环信登录密码

            EMChatManager.getInstance().login(mUserName, lpassword, new EMCallBack() {

                public void onSuccess() {
                    try {
                        UXApp.mInstance.setUserName(lHxKey);
                        UXApp.mInstance.setPassword(lpassword);
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onProgress(int progress, String status) {

                }


                @Override
                public void onError(int code, final String error) {
                    onErrorEventDeal(error);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 程序启动五次登陆环信聊天系统
     *
     * @param error
     */
    private void onErrorEventDeal(final String error) {
        // Bad credentials and a missing key post the failure at once; other errors retry. With the
        // counter starting at 1, failures raise it to 2, 3, 4 and 5 with sleeps of 2 to 5 seconds,
        // so the fifth failed attempt posts the event.
        if (error.contains("invalid user or password")) {
            String resultStr = "连接聊天系统失败，请和客服人员联系";
            EventBus.getDefault().post(resultStr, EVENT_HXERROR_LOG);
            return;
        } else if (EVENT_HXLOGIN_ERROR == 5||error.contains("lHxKey == null")) {
            String resultStr = "连接聊天系统失败，请和客服人员联系";
            EventBus.getDefault().post(resultStr, EVENT_HXERROR_LOG);
            return;
        } else {
            EVENT_HXLOGIN_ERROR++;
        }
        try {
            // The sleep and the retried run happen on whichever thread delivered the error.
            Thread.sleep(EVENT_HXLOGIN_ERROR * 1000);
            run();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static int EVENT_HXLOGIN_ERROR = 1;

    public static String EVENT_HXERROR_LOG = "EVENT_HXERROR_LOG";
}
