/*
 * Wraps the MTA statistics SDK behind static methods that share one flag, MTAEnabled. activeMTA
 * must run first: it starts the stat service with the key from the platform configuration, and it
 * sets the flag only if startup throws no MtaSDkException. Until then, every report, page-tracking
 * and event method returns without doing anything. The named event helpers build parallel arrays
 * of parameter names and values and pass them to postCKVEvent, which turns them into a Properties
 * object for a custom key-value event.
 */
package ucux.app.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Arrays;
import java.util.Properties;

import ms.tool.StringUtil;

import ucux.entity.common.AD;
import ucux.entity.common.SubApp;
import ucux.lib.LibApp;
import ucux.mgr.cache.AppDataCache;

/**
 * 这是腾讯MTA统计的管理者
 */
public class MTAManager {
    public static final String TAG = "MTAManager";

    /******* Event ID *******/
    /**
     * 登录
     **/
    public static final String EVENT_ID_LOGIN = "101";
    /**
     * 注册
     **/
    public static final String EVENT_ID_REGISTER = "102";
    /**
     * 忘记密码
     **/
    public static final String EVENT_ID_FORGET_PWD = "103";
    /**
     * 发现公众号
     **/
    public static final String EVENT_ID_FOUND_APP = "104";
    /**
     * 广告
     **/
    public static final String EVENT_ID_AD = "105";
    /**
     * 订阅公众号
     **/
    public static final String EVENT_ID_SUB_APP = "106";

    /******* Event ID *******/

    /******* Param Name *******/
    public static final String EVENT_PARAMS_NAME = "name";
    public static final String EVENT_PARAMS_AREA = "area";
    /******* Param Name *******/

    /*********** 页面ID 定义 ********/
    public static final String PAGE_FBLOG_VCARD = "3001";
    public static final String PAGE_FBLOG = "3002";
    public static final String PAGE_INVITE_MEMBER = "2020";
    public static final String PAGE_GROUP_DETAIL = "2019";
    public static final String PAGE_ADD_MEMBER = "2021";
    public static final String PAGE_SHARE_PM_CARD = "2022";
    public static final String PAGE_ADD = "2010";
    public static final String PAGE_FRIEND_REQUEST_FROM_ADD = "2011";
    public static final String PAGE_GROUP_REQUEST_FROM_ADD = "2012";
    public static final String PAGE_CREATE_GROUP_FROM_ADD = "2013";
    public static final String PAGE_JOIN_GROUP_FROM_ADD = "2014";
    public static final String PAGE_INVITE_JOIN_FROM_ADD = "2015";
    public static final String PAGE_ADD_FRIEND_FROM_DETAIL = "2017";
    public static final String PAGE_SEND_PM_FROM_DETAIL = "2018";
    public static final String PAGE_SEARCH_MP = "2016";
    public static final String PAGE_SHARE_MP_CARD = "2023";
    public static final String PAGE_SHARE_GROUP_CARD = "2024";

    public static final String PAGE_SZY = "4001";
    public static final String PAGE_HDZX = "4002";
    public static final String PAGE_YXYG = "4003";

    /*********** 页面ID 定义 ********/

    private static boolean MTAEnabled = false;

    /**
     * 腾讯MTA统计，登录事件
     *
     * @param context
     * @param name    真实姓名
     * @param areaID  地区
     * @param school  学校名
     */
    public static void postLoginEvent(Context context, String name, String areaID, String school) {
        // The try block keeps any exception from the reporting path, such as a null argument, from
        // reaching the caller; the exception is only printed.
        try {
            if (MTAEnabled) {
                // Login sends three parameters; postCKVEvent drops a null or empty name, area or
                // school instead of sending it.
                postCKVEvent(context, EVENT_ID_LOGIN, new String[]{EVENT_PARAMS_NAME, EVENT_PARAMS_AREA, "school"},
                        new String[]{name, areaID, school});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯MTA统计，忘记密码事件
     *
     * @param context
     * @param tel     手机号
     */
    public static void postForgetPwdEvent(Context context, String tel) {
        try {
            if (MTAEnabled) {
                postCKVEvent(context, EVENT_ID_FORGET_PWD, new String[]{"tel"},
                        new String[]{tel});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯MTA统计，发现公众号事件
     *
     * @param context
     * @param sub
     */
    public static void postFoundAppEvent(Context context, SubApp sub) {
        try {
            if (MTAEnabled) {
                // The area key is filled with the current user's getRName from AppDataCache. If
                // there is no user, the resulting exception is caught below and no event is sent.
                postCKVEvent(context, EVENT_ID_FOUND_APP, new String[]{EVENT_PARAMS_NAME, EVENT_PARAMS_AREA},
                        new String[]{sub.getName(), AppDataCache.instance().getUser().getRName()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯MTA统计，广告事件
     *
     * @param context
     * @param ad
     */
    public static void postADEvent(Context context, AD ad) {
        try {
            if (MTAEnabled) {
                // As in postFoundAppEvent, the ad title goes under name and the user's getRName
                // goes under area.
                postCKVEvent(context, EVENT_ID_AD, new String[]{EVENT_PARAMS_NAME, EVENT_PARAMS_AREA},
                        new String[]{ad.getTitle(), AppDataCache.instance().getUser().getRName()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯MTA统计，订阅公众号事件
     *
     * @param context
     * @param sub
     */
    public static void postSubAppEvent(Context context, SubApp sub) {
        try {
            if (MTAEnabled) {
                postCKVEvent(context, EVENT_ID_SUB_APP, new String[]{EVENT_PARAMS_NAME},
                        new String[]{sub.getName()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void activeMTA(Context context) {
        // Once activation has succeeded, further calls are ignored, so the service is started at
        // most once while the flag stays true.
        if (MTAEnabled) {
            Log.d(TAG, "MTA已激活，不执行激活方法");
            return;
        }

        try {
            // The application context is passed here rather than the given context, so no Activity
            // context is handed to the service start.
            StatService.startStatService(context.getApplicationContext(), LibApp.Companion.instance().getPfConfigs().getTencentMTAKey(), "3.0.1");
            StatConfig.setDebugEnable(false);
            Log.d(TAG, "MTA是否开启调试模式：false");
            StatService.trackCustomEvent(context, "onCreate", "");
            MTAEnabled = true;
            Log.d(TAG, "MTA激活成功");
        } catch (MtaSDkException e) {
            Log.d(TAG, "MTA激活失败，禁用所有MTA功能");
            MTAEnabled = false;
        }
    }

    public static void reportEx(Context context, Exception ex) {
        if (MTAEnabled) {
            StatService.reportException(context, ex);
        }
    }

    public static void reportMsg(Context context, String tag, Exception ex) {
        if (MTAEnabled) {
            // The error text is the tag, the exception message and the stack frames joined by
            // Arrays.toString, each on its own line. For tag "Login" and message "timeout", it
            // starts with "Login：\nMessage:timeout".
            StatService.reportError(context, String.format("%s：\nMessage:%s\nStackTrace:%s", tag, ex.getMessage(), Arrays.toString(ex.getStackTrace())));
        }
    }

    public static void reportMsg(Context context, String msg) {
        if (MTAEnabled) {
            StatService.reportError(context, msg);
        }
    }

    public static void trackBeginPage(Context context, String pageName) {
        // A null or empty page name is skipped, so for such a name both the begin call and its
        // matching end call send nothing.
        if (MTAEnabled && !TextUtils.isEmpty(pageName)) {
            StatService.trackBeginPage(context, pageName);
        }
    }

    public static void trackEndPage(Context context, String pageName) {
        if (MTAEnabled && !TextUtils.isEmpty(pageName)) {
            StatService.trackEndPage(context, pageName);
        }
    }

    /**
     * Custom key-value event
     *
     * @param context 上下文
     * @param eid     事件ID
     * @param name    参数name的值
     */
    public static void postCKVEvent(Context context, String eid, String name) {
        if (MTAEnabled) {
            Properties prop = new Properties();
            // The single value always goes under the key "name", the same key as
            // EVENT_PARAMS_NAME.
            prop.setProperty("name", name);
            StatService.trackCustomKVEvent(context, eid, prop);
        }
    }

    public static void postCKVEvent(Context context, String eventId, String[] paramsNames, String[] paramsValues) {
        if (MTAEnabled) {
            Properties prop = new Properties();
            String key;
            String value;
            // The loop walks paramsNames and reads paramsValues at the same index, so the values
            // array must be at least as long as the names array; extra values are ignored.
            for (int i = 0; i < paramsNames.length; i++) {
                key = paramsNames[i];
                value = paramsValues[i];
                // Pairs with a null or empty key or value are skipped, since Properties cannot
                // hold nulls. For example, names {name, area} with values {"A", ""} send only
                // name=A.
                if (StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(value))
                    continue;
                prop.setProperty(paramsNames[i], paramsValues[i]);
            }
            // The event is still sent when every pair was skipped, carrying an empty Properties.
            StatService.trackCustomKVEvent(context, eventId, prop);
        }
    }
}
