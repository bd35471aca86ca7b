/*
 * Receives push notices, pulls pending push messages from the server in pages, stores them in a
 * local BASE_PUSH_MSG table and executes each command. doPushTask fetches everything newer than
 * the saved maximum PID through doPushTaskAsync. doPushTaskAsync re-requests while a page holds
 * 200 or more rows, and it shares the isDoing flag with the response listener so that pages
 * accumulate until the last one arrives. The processXGPush overloads either trigger such a pull,
 * when a notice carries the None command, or save the notice as Pending and start PushExecutor;
 * processPushMsg maps one message's command to contact, session, app, cache or version work, and
 * pushUserMemberChangeSync writes its outcome back through saveBasePushMsgLocal.
 * startPushScheduleTask and stopPushScheduleTask manage a repeating alarm that starts the polling
 * service.
 */
package ucux.app.biz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.fenrovio.android.util.Util_apkKt;
import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_fileKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.Nullable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import ucux.app.App;
import ucux.app.UXApp;
import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.contact.addmanager.presenter.GroupReloadProcessor;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.hxchat.XgConversation;
import ucux.app.managers.UnreadHelper;
import ucux.app.push.PushExecutor;
import ucux.app.push2.service.PushScheduleService2;
import ucux.app.push2.service.XGPushBindService2;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.home.TabBiz;
import ucux.app.v4.activitys.sys.ClearCacheActivity;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.PathUtil;
import ucux.entity.base.TabApiModel;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.ADPushMsg;
import ucux.entity.push.msg.AppLogMsg;
import ucux.entity.push.msg.CloudSDPushMsg;
import ucux.entity.push.msg.GroupPushMsg;
import ucux.entity.push.msg.GrpSubAppMsg;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.push.msg.MPAccountMsg;
import ucux.entity.push.msg.MemberPushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;
import ucux.entity.push.msg.ReLoginPushMsg;
import ucux.entity.push.msg.RoomPushMsg;
import ucux.entity.push.msg.SubAppNewTipMsg;
import ucux.entity.push.msg.ToastPushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;
import ucux.entity.push.msg.UserRequestMsg;
import ucux.entity.push.msg.XGPushMsg;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.sd.AppSD;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.api.BaseApi;
import ucux.frame.api.OtherApi;
import ucux.frame.api.SnsApi;
import ucux.frame.api.UserApi;
import ucux.frame.api.base.ApiResponseListener;
import ucux.frame.biz.CommonBiz;
import ucux.frame.biz.PluginBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.LogFileUploader;
import ucux.frame.manager.LogManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * Used as a singleton because it holds instance state (the throttle stamp and the paging flag);
 * most helpers are static and need no instance.
 */
public class PushBiz {

    /**
     * Tag value matching the literal used in this class's Log.d calls.
     */
    public static final String TAG="XG_PUSH";

    ///构建一个删除SQL语句
    private static final String DELETE_SQL = String.format("DELETE FROM %s WHERE %s < (SELECT %s FROM %s ORDER BY %s DESC LIMIT %d,1)",
            "BASE_PUSH_MSG", BasePushMsgDao.Properties.PID.columnName, BasePushMsgDao.Properties.PID.columnName, "BASE_PUSH_MSG", BasePushMsgDao.Properties.PID.columnName, 499);



    /**
     * Private so that the only instance is the one held by Holder.
     */
    private PushBiz() {
    }

    public static PushBiz instance() {
        return Holder.instance;
    }

    /**
     * Holder is loaded on the first call to instance(), and JVM class initialization creates the
     * singleton exactly once, even when instance() is called concurrently.
     */
    private static class Holder {
        public static PushBiz instance = new PushBiz();
    }
    /**
     * Integer.MIN_VALUE widened to long makes the first now minus this value far exceed 20000, so
     * the first non-urgent pull is never throttled.
     */
    private long lastGetPushConfirmTime = Integer.MIN_VALUE;
    /**
     * True while a paged pull still has a request outstanding; set and cleared by doPushTaskAsync
     * and read by the listener in doPushTask.
     */
    private boolean isDoing = false;
    /**
     * Pulls unread push messages and hands them to local storage and the executor. The callback
     * may be null. Request errors reach it through onPushTaskError via doPushTaskAsync, and
     * exceptions thrown while the final response is handled reach it the same way.
     */
    public void doPushTask(final boolean atOnce,final OnPushTaskComplete callback) {
        // The network and login checks run before any state changes, so a cancelled call does not
        // move the throttle stamp.
        if (!Util_deviceKt.isNetworkConnected(UXApp.instance())) {
            Log.d("XG_PUSH","doPushConfirm-无网络连接返回");
            if(callback != null)
                callback.onPushTaskCancel();
            return;
        }
        if (!AppDataCache.instance().isLogin()) {
            Log.d("XG_PUSH","doPushConfirm-用户未登陆");
            if(callback != null)
                callback.onPushTaskCancel();
            return;
        }
        final long now = new Date().getTime();
        if (!atOnce) {
            // Example: a pull stamped at t=100000 followed by a non-urgent call at t=115000 is
            // cancelled, because 15000 < 20000; atOnce skips this check.
            if (now - lastGetPushConfirmTime < 20000) {
                if(callback != null)
                    callback.onPushTaskCancel();
                return;
            }
        }
        // The stamp is taken before the request, so a pull that later fails still holds off
        // non-urgent pulls for the next 20 s.
        lastGetPushConfirmTime = now;
        // Only messages after this PID are requested, with 0 when nothing was stored yet;
        // isFirstGet defaults to true and is cleared once a final response is handled.
        final long lastMaxId = UserSettingBiz.getLastPushMaxIdValue(0);
        final boolean isFirstGet = UserSettingBiz.getIsFirstGetPushValue(true);
        // Shared by every page callback of this pull, so paged responses collect here until the
        // last page arrives.
        final List<BasePushMsg> pushMsgs = new ArrayList<>();
        // The callback also serves as the error listener, because OnPushTaskComplete extends
        // OnPushTaskErrorListener.
        doPushTaskAsync(lastMaxId, isFirstGet, new ApiResponseListener<List<BasePushMsg>>() {

            @Override
            public void onApiResponse(List<BasePushMsg> response) {
                try {

                    // While a follow-up page request is still pending, this page is only
                    // collected, and processing waits for the last page.
                    if (isDoing) {
                        pushMsgs.addAll(response);
                        return;
                    }
                    if (response != null && response.size() > 0) {
                        pushMsgs.addAll(response);
                    }
                    UserSettingBiz.setIsFirstGetPushValue(false);


                    //如果无消息需要处理，直接唤醒后台任务
                    if (pushMsgs.size() == 0) {
                        // With nothing collected, the callback receives null and PushExecutor is
                        // still started before returning; no maximum PID is stored in this case.
                        if (callback != null) {
                            callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                        }
                        PushExecutor.startPushExecutor();
                        return;
                    }

                    long maxId;
                    // Sorting by ascending PID puts the highest PID last, and that PID becomes the
                    // next starting point. Example: PIDs 7, 3, 9 sort to 3, 7, 9 and 9 is stored;
                    // a single message needs no sort.
                    if (pushMsgs.size() > 1) {
                        Collections.sort(pushMsgs, new BasePushMsgComparator());
                        maxId = pushMsgs.get(pushMsgs.size() - 1).getPID();
                    } else {
                        maxId = pushMsgs.get(0).getPID();
                    }
                    // The logging is guarded on its own, so a serialization or write failure only
                    // prints a stack trace and does not stop the save below.
                    try{
                        if(UXApp.isLogEnable()){
                            String content=FastJsonKt.toJson(pushMsgs);
                            LogManager.writePushContent("Content From Pull \r\n",content);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    UserSettingBiz.setLastPushMaxIdValue(maxId);
                    // New PIDs are inserted as Pending with source 1, while rows whose PID is
                    // already stored keep their state; then the executor is started.
                    processPushConfirmList(pushMsgs, 1);
                    // After sorting, the first element is the lowest PID of the batch, and that is
                    // the message onPushTaskSuccess receives.
                    if (callback != null) {
                        callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                    }
                }catch (Exception e){
                    // Exceptions from sorting, saving or the success callback itself end here, so
                    // the caller sees them as a task error instead of an exception escaping the
                    // subscriber.
                    if (callback != null) {
                        callback.onPushTaskError(e);
                    }
                }
            }
        }, callback);
    }

    /**
     * Requests up to 200 messages after lastMaxPushId. When a page comes back with 200 or more
     * rows, it immediately requests the next page, starting at that page's highest PID, with
     * isFirstGet false. Example: pages of 200, 200 and 35 rows give three listener calls; the
     * first two only collect, and the third triggers processing of all 435.
     */
    private void doPushTaskAsync(long lastMaxPushId, final boolean isFirstGet,
                                 final ApiResponseListener<List<BasePushMsg>> listener, OnPushTaskErrorListener errorListener) {
        isDoing = true;
        BaseApi.getPushConfirmListAsync(lastMaxPushId, isFirstGet, 200).compose(new ApiScheduler<List<BasePushMsg>>())
                .subscribe(new DefaultSubscriber<List<BasePushMsg>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag on error lets a later pull start normally; only
                        // errorListener is called on this path, not listener.
                        isDoing = false;
                        if (errorListener != null) {
                            errorListener.onPushTaskError(e);
                        }
                    }

                    @Override
                    public void onNext(List<BasePushMsg> basePushMsgs) {
                        if (basePushMsgs != null && basePushMsgs.size() >= 200) {
                            BasePushMsgComparator comparator = new BasePushMsgComparator();
                            // The maximum is taken before sorting, and the sort then orders this
                            // page by ascending PID before it is passed on.
                            BasePushMsg maxMsg = Collections.max(basePushMsgs, comparator);
                            Collections.sort(basePushMsgs, comparator);
                            // The follow-up request is issued before the listener runs, and the
                            // flag is set again afterwards, so the listener below sees true for
                            // this full page.
                            doPushTaskAsync(maxMsg.getPID(), false, listener, errorListener);
                            isDoing = true;
                        } else {
                            // A short page, with fewer than 200 rows or null, ends the chain.
                            isDoing = false;
                        }
                        // Called for every page, including empty and null ones; doPushTask decides
                        // from isDoing whether to collect the page or finish.
                        listener.onApiResponse(basePushMsgs);
                    }
                });
    }

    /**
     * Records the outcome of handling a message. The stored row with the same PID is replaced by
     * basePushMsg carrying the given state, and the error count becomes the stored count plus
     * addErrCount. Example: a stored ErrCount of 2 and a Fail call adding 1 yield 3, while a
     * Success call adding 0 keeps 2. With no stored row, the message is inserted with ErrCount
     * equal to addErrCount.
     */
    public static void saveBasePushMsgLocal(BasePushMsg basePushMsg,SendState state, int addErrCount) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // The state is set on the passed object itself, so the caller's instance carries it as
        // well.
        basePushMsg.setState(state.getValue());

        List<BasePushMsg> pushMsgs = dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(basePushMsg.getPID())).list();
        BasePushMsg existBasePushMsgs = null;
        if (pushMsgs != null && pushMsgs.size() > 0)
            existBasePushMsgs = pushMsgs.get(0);


        if (existBasePushMsgs != null) {
            basePushMsg.setErrCount(existBasePushMsgs.getErrCount() + addErrCount);
            // Deleting and then inserting replaces the whole row with the new object's fields,
            // rather than updating selected columns.
            dao.delete(existBasePushMsgs);
            dao.insert(basePushMsg);
        } else {
            basePushMsg.setErrCount(addErrCount);
            dao.insert(basePushMsg);
        }
    }

    /**
     * Looks up the stored row for a PID and returns null when none exists; the descending order
     * and limit matter only if several rows share the PID.
     */
    public static BasePushMsg getBasePushMsgLocal(long pid) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> msgs = dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(pid))
                .orderDesc(BasePushMsgDao.Properties.PID)
                .limit(1).list();
        if (msgs == null || msgs.size() == 0)
            return null;
        return msgs.get(0);
    }

    /**
     * True only when a row with this PID exists and its state equals SendState.Success; Pending
     * and Fail rows give false.
     */
    public static boolean exitsSuccessBasePushMsgLocal(long pid) {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        return dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(pid), BasePushMsgDao.Properties.State.eq(SendState.Success.getValue())).count() > 0;
    }

    /** Deletes the local row of a handled push message. */
    public void removePushMsgByID(long pid) {
        // Runs a bulk SQL delete; with executeDeleteWithoutDetachingEntities, entities already
        // loaded into the session's identity scope are left attached instead of being detached.
        DBManager.instance().getDaoSession().getBasePushMsgDao().queryBuilder()
                .where(BasePushMsgDao.Properties.PID.eq(pid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * With no except keys, every pair ends up at the top level and the MSG key is never used.
     */
    private static String getJsonFromPushMsg(String pushMsg) {
        return getJsonFromPushMsg(pushMsg, "MSG", null);
    }

    /**
     * Same as the three-argument form with no except keys, so retainKey has no effect.
     */
    private static String getJsonFromPushMsg(String pushMsg, String retainKey) {
        return getJsonFromPushMsg(pushMsg, retainKey, null);
    }

    /**
     * Turns a pipe-separated list of key^value pairs into a JSON object whose values are all
     * strings. Keys listed in exceptKeys stay at the top level, and every other pair is serialized
     * into one JSON string stored under retainKey. Example with except keys PID and UID:
     * PID^5|UID^7|A^x gives top-level PID "5" and UID "7", plus MSG holding the text {"A":"x"}
     * escaped as a string value.
     */
    private static String getJsonFromPushMsg(String pushMsg, String retainKey, List<String> exceptKeys) {
        String json = "";
        HashMap<String, String> dicIn = new HashMap<>();
        HashMap<String, String> dicOut = new HashMap<>();

        //split使用正则，分隔符需转义
        String[] dicProperties = pushMsg.split("\\|");
        // split drops trailing empty pieces, so an input made only of separators yields no pieces,
        // and json keeps its initial value.
        if (dicProperties.length > 0) {
            for (String s : dicProperties) {
                String[] proKeyValue = s.split("\\^");
                // Pieces that do not split into exactly two parts are dropped. This covers a piece
                // with no ^, a value that itself contains ^, and a piece like A^, since split
                // removes its trailing empty part.
                if (proKeyValue.length == 2) {
                    // A key that appears twice keeps its last value, because HashMap.put
                    // overwrites.
                    if (exceptKeys != null && exceptKeys.contains(proKeyValue[0]))
                        dicOut.put(proKeyValue[0], proKeyValue[1]);
                    else
                        dicIn.put(proKeyValue[0], proKeyValue[1]);
                }
            }

            String jsonIn = getJsonFromDictionary(dicIn);
            // Without except keys there is nothing to nest, so the flat inner object is the
            // result.
            if (exceptKeys == null || exceptKeys.size() <= 0)
                json = jsonIn;
            else {
                // The inner JSON becomes an ordinary string value here, so getJsonFromDictionary
                // escapes its quotes and backslashes once more.
                dicOut.put(retainKey, jsonIn);
                json = getJsonFromDictionary(dicOut);
            }
        }

        return json;
    }

    /**
     * Builds a JSON object with string values; the order of the entries follows HashMap iteration
     * order.
     */
    private static String getJsonFromDictionary(HashMap<String, String> dic) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Set<String> keySet = dic.keySet();
        for (String string : keySet) {
            // The buffer holds only { before the first entry, so a comma goes before every entry
            // except the first.
            if (sb.length() > 1)
                sb.append(",");
            String value = dic.get(string);
            // Backslashes, double quotes and CRLF pairs are escaped. Lone CR or LF and other
            // control characters pass into the JSON as they are. Keys are not escaped at all.
            value = value.replace("\\", "\\\\");
            value = value.replace("\"", "\\\"");
            value = value.replace("\r\n", "\\r\\n");

            // Example: key A with the value a"b becomes "A":"a\"b" after the escaping above.
            sb.append(String.format("\"%s\":\"%s\"", string, value));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Parses a pipe-separated notice into XGPushMsg: PID, UID and APP_ACTIONTYPE_CMD stay at the
     * top level, and the remaining pairs are nested as a JSON string under MSG.
     */
    public static XGPushMsg getXGPushMsg(String xgMsg) {
        ArrayList<String> temps = new ArrayList<>();
        temps.add("PID");
        temps.add("UID");
        temps.add("APP_ACTIONTYPE_CMD");
        XGPushMsg xgPush = FastJsonKt.toObject(getJsonFromPushMsg(xgMsg, "MSG", temps), XGPushMsg.class);
        return xgPush;
    }

    /**
     * Handles one notice whose body is already JSON for BasePushMsg. A None command triggers an
     * immediate pull with no callback, and any other command is saved as Pending with pushSource
     * before the executor starts. A null parse result still reaches processPushConfirmList, which
     * saves nothing for null but starts the executor. Exceptions are only logged. When a single
     * string is passed, Java picks this overload over the varargs one.
     */
    public void processXGPush(int pushSource, String XGMsg) {
        try {
            BasePushMsg basePushMsg = FastJsonKt.toObject(XGMsg, BasePushMsg.class);
            if (basePushMsg != null) {
                //如果是需要在线处理的消息
                boolean isDo = basePushMsg.getCmd() != PushCmd.None.getValue() ? false : true;
                if (isDo) {
                    doPushTask(true,null);
                } else
                    processPushConfirmList(basePushMsg, pushSource);
            } else {
                processPushConfirmList(basePushMsg, pushSource);
            }
        }catch (Exception ex){
            Log.d("tag",ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Handles notices in the pipe-separated key^value form. Each notice goes through getXGPushMsg
     * and becomes a Pending BasePushMsg with an empty title and the given source; notices that
     * parse to null are skipped. If any converted message has the None command, the whole batch
     * gives way to an immediate pull and none of it is saved here. Otherwise all of them are saved
     * and the executor is started.
     */
    public void processXGPush(int pushSource, String... lstXGMsg) {
        try {
            List<BasePushMsg> lstBasePushMsg = new ArrayList<>();
            if (lstXGMsg != null && lstXGMsg.length > 0) {
                for (String xgMsg : lstXGMsg) {
                    XGPushMsg xgPush = getXGPushMsg(xgMsg);
                    if (xgPush != null) {
                        BasePushMsg basePushMsg = new BasePushMsg();
                        basePushMsg.setPID(xgPush.PID);
                        basePushMsg.setUID(xgPush.UID);
                        // Integer.parseInt throws on a missing or non-numeric command; the outer
                        // catch then logs the error, and the whole batch is dropped, including
                        // notices already converted.
                        basePushMsg.setCmd(Integer.parseInt(xgPush.Cmd));
                        basePushMsg.setMsg(xgPush.Msg);
                        basePushMsg.setTitle("");
                        basePushMsg.setSource(pushSource);
                        basePushMsg.setState(SendState.Pending.getValue());

                        lstBasePushMsg.add(basePushMsg);
                    }
                }
            }
            if (lstBasePushMsg.size() > 0) {
                boolean isDo = false;
                // Example: a batch holding one None message among two others triggers a pull, and
                // the other two are not saved here.
                for (BasePushMsg basePushMsg : lstBasePushMsg) {
                    if (basePushMsg.getCmd() == PushCmd.None.getValue()) {
                        isDo = true;
                        break;
                    }
                }
                if (isDo) {
                    //直接请求服务端拉取推送消息
                    doPushTask(true,null);
                } else
                    processPushConfirmList(lstBasePushMsg, pushSource);
            } else {
                // An empty batch still reaches processPushConfirmList, which saves nothing but
                // starts the executor.
                processPushConfirmList(lstBasePushMsg, pushSource);
            }
        }catch (Exception ex){
            Log.d("tag",ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * push消息处理
     *
     * @param lstPush
     * @param pushSource 1为拉消息
     */
    public void processPushConfirmList(List<BasePushMsg> lstPush, int pushSource) {
        saveBasePushMsgListLocal(lstPush, pushSource);
        PushExecutor.startPushExecutor();
    }

    /**
     * Single-message form; a null message saves nothing but still starts the executor.
     */
    public void processPushConfirmList(BasePushMsg lstPush, int pushSource) {
        saveBasePushMsgListLocal(lstPush, pushSource);
        PushExecutor.startPushExecutor();
    }

    /**
     * Inserts only the messages whose PID is not stored yet, setting their state to Pending and
     * their source to the given one; stored rows keep their state, source and error count. A null
     * or empty list does nothing, not even trimming. Duplicates within one list are caught as
     * well, because each insert is visible to the next lookup.
     */
    public static void saveBasePushMsgListLocal(List<BasePushMsg> lstBasePushMsg, int source) {
        //只有在当前消息不存在的情况下才存储
        if (lstBasePushMsg != null && lstBasePushMsg.size() != 0) {
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            for (BasePushMsg basePushMsg : lstBasePushMsg) {
                List<BasePushMsg> msgs = dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(basePushMsg.getPID()))
                        .limit(1).list();

                if (msgs == null || msgs.size() == 0) {
                    basePushMsg.setState(SendState.Pending.getValue());
                    basePushMsg.setSource(source);
                    dao.insert(basePushMsg);
                }
            }
            // Above 500 rows the table is trimmed to the 500 highest PIDs: DELETE_SQL reads the
            // PID at offset 499 in descending order and deletes every smaller PID. Example: rows
            // with PIDs 1 to 600 put PID 101 at offset 499, so PIDs 1 to 100 are deleted and 500
            // remain.
            if (dao.count() > 500)
                dao.getDatabase().execSQL(DELETE_SQL);
        }
    }

    /**
     * Single-message form with the same insert-if-absent and trimming rules; a null message does
     * nothing.
     */
    public static void saveBasePushMsgListLocal(BasePushMsg lstBasePushMsg, int source) {
        //只有在当前消息不存在的情况下才存储
        if (lstBasePushMsg != null) {
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            List<BasePushMsg> msgs = dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(lstBasePushMsg.getPID()))
                    .limit(1).list();

            if (msgs == null || msgs.size() == 0) {
                lstBasePushMsg.setState(SendState.Pending.getValue());
                lstBasePushMsg.setSource(source);
                dao.insert(lstBasePushMsg);
            }
            if (dao.count() > 500)
                dao.getDatabase().execSQL(DELETE_SQL);
        }
    }

    /**
     * Starts the bind service with an explicit intent; the result of startService is not checked.
     */
    public static void registXGPush(Context context) {
        Intent it = new Intent(context, XGPushBindService2.class);
        context.startService(it);
    }

    /**
     * 注销登陆时停止服务或计划任务。
     * @param context
     */
    public static void logoutPush(Context context){
        // Both steps are needed. Stopping the service leaves the alarm in place, and the alarm
        // would start the service again when it fires. Cancelling the alarm leaves a running
        // service running.
        stopPushScheduleService(context);
        stopPushScheduleTask(context);
    }

    /**
     * Stops any running schedule service first, then fires one second from now and repeats every
     * radio times 20 s. A radio below 1 is treated as 1. Request code 0 and an intent with the
     * same component and action let stopPushScheduleTask's PendingIntent match this one for cancel.
     */
    public static void startPushScheduleTask(Context context,int radio) {
        // The service is stopped before the alarm is set, so the first firing, one second later,
        // starts it again.
        stopPushScheduleService(context);
        Intent intent = new Intent(context, PushScheduleService2.class);
        intent.setAction("repeating");
        // The request code and intent match those built in stopPushScheduleTask, so getService
        // returns an equivalent PendingIntent, and this setRepeating replaces any earlier alarm
        // registered for it.
        PendingIntent sender = PendingIntent.getService(context, 0,
                intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires. Example:
        // radio 3 repeats every 60000 ms, and radio 0 repeats every 20000 ms.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                Math.max(radio, 1) * //基于RADIO
                        20000, sender);
        Log.d("XG_PUSH","开始运行推送轮询服务");
    }

    /**
     * Cancels the repeating alarm by rebuilding a PendingIntent equal to the one registered in
     * startPushScheduleTask; a service that is already running keeps running.
     */
    public static void stopPushScheduleTask(Context context) {
        Intent intent = new Intent(context, PushScheduleService2.class);
        intent.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0,
                intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);
        Log.d("XG_PUSH","取消定时任务");
    }

    /**
     * stopService has no effect when the service is not running, but the log line is written in
     * either case.
     */
    public static void stopPushScheduleService(Context context) {
        Intent it = new Intent(context, PushScheduleService2.class);
        context.stopService(it);
        Log.d("XG_PUSH","PushScheduleService正在运行，已执行停止请求。");
    }

    /**
     * Executes one stored push message according to its command. Throws UxException when no user
     * is logged in, or when the message names a UID other than the current one; a UID of 0 is
     * accepted for any user. A message whose stored row is already in Success state is not run
     * again and only gets an ErrMsg note on the object. Many branches block the calling thread
     * through toBlocking, while others subscribe and return at once. Only the member-change
     * branches record Success or Fail, through pushUserMemberChangeSync.
     */
    public static void processPushMsg(BasePushMsg pushMsg) throws UxException,InterruptedException,ExecutionException {
        if (!AppDataCache.instance().isLogin())
            throw new UxException("用户未登录");
        if (pushMsg.getUID() != 0 && pushMsg.getUID() != AppDataCache.instance().getUID())
            throw new UxException("非当前用户Push");

        //判断是否处理过并且处理成功了
        BasePushMsg existBasePushMsg = getBasePushMsgLocal(pushMsg.getPID());
        //消息已经处理成功时不再重新处理
        if (existBasePushMsg != null && existBasePushMsg.getState() == SendState.Success.getValue()) {
            pushMsg.setErrMsg("已处理成功，跳过执行");
        } else {
            int cmd = pushMsg.getCmd();
            //无需做处理的推送
            if (cmd == PushCmd.None.getValue()) {

            }
            //好友操作推送
            else if (cmd == PushCmd.NewFriendNotify.getValue()) {
                // Blocks until the contact-book match task emits; first() throws if it completes
                // without emitting, and the exception leaves this method.
                ContactBookBiz.getUserBookMatchFromNetTask().toBlocking().first();
            }
            //自己添加好友
            else if (cmd == PushCmd.GetUserFriend.getValue()) {
                // PID and UID are copied onto the parsed payload, but only FUID is read
                // afterwards.
                UserFriendPushMsg userFriendPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserFriendPushMsg.class);
                userFriendPushMsg.setPID(pushMsg.getPID());
                userFriendPushMsg.setUID(pushMsg.getUID());

                pushGetUserFriend(userFriendPushMsg.FUID);
            }
            //被对方添加好友
            else if (cmd == PushCmd.BeFriend.getValue()) {
                UserFriendPushMsg userFriendPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserFriendPushMsg.class);
                userFriendPushMsg.setPID(pushMsg.getPID());
                userFriendPushMsg.setUID(pushMsg.getUID());

                pushGetUserFriend(userFriendPushMsg.FUID);
                // Unlike GetUserFriend, being added also updates the friend-request session from
                // this message.
                SessionBiz.instance().updateSessionByFriendRequest(pushMsg, 1);
            } else if (cmd == PushCmd.SysMsg.getValue()) {
                SessionBiz.updateSessionBySysMsg(pushMsg, 1);
            } else if (cmd == PushCmd.LogOff.getValue()) {
                // The forced-logout text depends on the payload. No payload or no DevName gives
                // the generic text, DevName alone names the device, and DevName with Time names
                // both.
                if (TextUtils.isEmpty(pushMsg.getMsg())) {
                    App.Companion.getInstance().logoutForTokenInvalid("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。",true);
                } else {
                    ReLoginPushMsg msg = FastJsonKt.toObject(pushMsg.getMsg(),ReLoginPushMsg.class);
                    if(TextUtils.isEmpty(msg.DevName)){
                        App.Companion.getInstance().logoutForTokenInvalid("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。",true);
                    }else {
                        if(TextUtils.isEmpty(msg.Time))
                            App.Companion.getInstance().logoutForTokenInvalid(String.format("当前账号已在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。",msg.DevName),true);
                        else
                            App.Companion.getInstance().logoutForTokenInvalid(String.format("当前账号已于%s在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。",msg.Time,msg.DevName),true);
                    }
                }
            } else if (cmd == PushCmd.GetUpdateVers.getValue()) {
                // Blocks until the version info arrives and stores it with setUpdateVer before
                // comparing, so the stored info is updated even when no event gets posted.
                VersionInfo ver = BaseApi.getUpdateVersAsync().compose(new ApiScheduler<VersionInfo>()).toBlocking().first();

                AppDataCache.instance().setUpdateVer(ver, true);

                String newVerStr = ver.getCurAppVer();
                String minVerStr = ver.getMinAppVer();
                String curVersionName = Util_apkKt.getVersionName(UXApp.instance());

                // Dot-separated parts are compared numerically, so "1.10" sorts after "1.9". An
                // update is forced when the current version is below minAppVer, and only
                // suggested when it is at least minAppVer but below curAppVer.
                int compareValue = CommonBiz.compareVersionNames(curVersionName, newVerStr);
                if (compareValue < 0) {
                    int compareMinValue = CommonBiz.compareVersionNames(curVersionName, minVerStr);
                    if (compareMinValue < 0) {
                        EventCenter.OtherEvent.postForceVersion(ver);
                    } else {
                        EventCenter.OtherEvent.postSuggestVersion(ver);
                    }
                }
            } else if (cmd == PushCmd.ShowTips.getValue()) {
                final ToastPushMsg toastMsg = FastJsonKt.toObject(pushMsg.getMsg(),ToastPushMsg.class);
                // The toast is posted through the application handler rather than shown from the
                // calling thread; any exception while it is shown is swallowed.
                UXApp.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtil.showTostMsg(UXApp.instance(), toastMsg.Tips);
                        } catch (Exception e) {

                        }
                    }
                });
            }else if (cmd == PushCmd.ClearPM.getValue()) {
                // Deletes every chat conversation held by EMChatManager.
                EMChatManager.getInstance().deleteAllConversation();
            }else if (cmd == PushCmd.ClearMP.getValue()) {
                XgConversation.deleteAllMsg();
            }else if (cmd == PushCmd.ClearImg.getValue()) {
                // Clears the image loader's caches first, then deletes every file under the image
                // directory.
                ImageLoader.clearAllCache(UXApp.instance());

                String imgDir = PathUtil.getImageDir(UXApp.instance());
                Util_fileKt.deleteAll(new File(imgDir));
            }else if (cmd == PushCmd.ClearAll.getValue()) {
                // All data is cleared before the re-login event is posted.
                ClearCacheActivity.clearAllData();
                EventCenter.OtherEvent.postRelogin();
            }
            //去更新
            else if (cmd == PushCmd.GotoUpdate.getValue()) {
                EventCenter.OtherEvent.postGoUpdateActivity();
            }
            //重新登陆
            else if (cmd == PushCmd.ReLogin.getValue()) {
                EventCenter.OtherEvent.postRelogin();
            }
            //刷新通讯录
            else if (cmd == PushCmd.RefreshContact.getValue()) {
                // The reload is only started; every listener method is empty, so its outcome is
                // not observed here.
                ReloadContactDataRunnalbe.instance().startRequest(new ReloadContactDataRunnalbe.OnContactRelaodListener() {

                    @Override
                    public void onContactReloadBegin() {
                    }

                    @Override
                    public void onContactReloadRunning(String msg) {
                    }

                    @Override
                    public void onConactReloadSuccessed() {
                    }

                    @Override
                    public void onConactReloadFailed(String erroMsg) {
                    }
                });
            }
            //获取自定义SD列表
            else if (cmd == PushCmd.GetCustomSD.getValue()) {
                // The map step stores the lists as a side effect and emits null, so the subscriber
                // ignores values and only prints errors; this branch returns without waiting for
                // the request.
                OtherApi.getCustomAppSdListAsync().map(new Func1<List<AppSD>,List<AppSD>>() {

                    @Override
                    public List<AppSD> call(List<AppSD> appSDs) {
                        SessionBiz.insertOrReplaceCustomAppSDsAndNotifyUIChange(appSDs, true);
                        return null;
                    }
                }).compose(new ApiScheduler<List<AppSD>>()).subscribe(Actions.empty(), new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

            }
            //设置本地日志开关状态
            else if (cmd == PushCmd.SetAppLogStatus.getValue()) {
                final AppLogMsg logMsg = FastJsonKt.toObject(pushMsg.getMsg(),AppLogMsg.class);
                UXApp.instance().setLogEnable(logMsg);
            }
            //上传最新App日志
            else if (cmd == PushCmd.UploadAppLog.getValue()) {
                //正在上传中，拒绝处理次条推送
                if(!LogManager.isLogUploading){
                    // The uploader works over the log directory derived from EMChatConfig's APPKEY
                    // and queues every file through uploadAll before the request starts.
                    LogFileUploader logFileUploader=new LogFileUploader(LogManager.getHxRelateDirPath(EMChatConfig.getInstance().APPKEY), null, null, null, "system");
                    logFileUploader.startUploadAndRequest(logFileUploader.uploadAll());
                }
            }
            //集团通讯录数据变更推送
            else if (cmd == PushCmd.GetGroup.getValue()) {
                // Only the GID of the payload is read; PID and UID are copied but not used
                // afterwards.
                GroupPushMsg groupPushMsg = FastJsonKt.toObject(pushMsg.getMsg(),GroupPushMsg.class);
                groupPushMsg.setPID(pushMsg.getPID());
                groupPushMsg.setUID(pushMsg.getUID());

                pushGetGroupAsync(groupPushMsg.getGID());
            } else if (cmd == PushCmd.GetGroups.getValue()) {
                GroupPushMsg groupPushMsg = FastJsonKt.toObject(pushMsg.getMsg(),GroupPushMsg.class);
                groupPushMsg.setPID(pushMsg.getPID());
                groupPushMsg.setUID(pushMsg.getUID());

                pushGetGroupsAsync(groupPushMsg);
            } else if (cmd == PushCmd.GetMember.getValue()) {
                MemberPushMsg memberPushMsg = FastJsonKt.toObject(pushMsg.getMsg(),MemberPushMsg.class);
                memberPushMsg.setPID(pushMsg.getPID());
                memberPushMsg.setUID(pushMsg.getUID());

                pushGetMemberAsync(memberPushMsg);
            } else if (cmd == PushCmd.GetMembers.getValue()) {
                GroupPushMsg groupAndMembersPushMsg = FastJsonKt.toObject(pushMsg.getMsg(),GroupPushMsg.class);
                groupAndMembersPushMsg.setPID(pushMsg.getPID());
                groupAndMembersPushMsg.setUID(pushMsg.getUID());
                // Members are fetched for this group only, since containOtherGroups is false.
                pushGetMembersAsync(groupAndMembersPushMsg.getGID(), false);
            }
            //群成员/群组变更
            else if (cmd == PushCmd.UserMemberChg.getValue()) {
                MemberPushMsg mPushMsg = FastJsonKt.toObject(pushMsg.getMsg(),MemberPushMsg.class);
                mPushMsg.setPID(pushMsg.getPID());
                mPushMsg.setUID(pushMsg.getUID());

                // Reloads the group with containOtherGroups true and leaves the group-request
                // session alone; the outcome is written back to this message's row.
                pushUserMemberChangeSync(mPushMsg.GID, true, pushMsg, false);
            }
            //刷新当前用户群权限
            else if (cmd == PushCmd.UserInfoPerChg.getValue()) {
                OtherBiz.getGroupPermissionSync();
            }
            //建群申请审核通过
            else if (cmd == PushCmd.GrpRequestPass.getValue()) {
                UserRequestMsg grpPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserRequestMsg.class);
                // Here the group ID comes from BID, and the group-request session is also updated
                // from the message title.
                pushUserMemberChangeSync(grpPushMsg.BID, true, pushMsg, true);
            }
            //同步应用功能控制
            else if (cmd == PushCmd.GetGroupFuncs.getValue()) {
                CommonBiz.execSyncAppFuncControlTask();
            } else if (cmd == PushCmd.GetUserSubApps.getValue()) {
                SubAppBiz.syncUserSavedSubApps(true);
            } else if (cmd == PushCmd.GetGrpSubApps.getValue()) {
                SubAppBiz.syncGrpSavedSubApps(0, true);
            } //刷新找应用的应用列表
            else if (cmd == PushCmd.GetFoundSubApps.getValue()) {
                SubAppBiz.syncFoundSubApps(true);
            } else if (cmd == PushCmd.GetExtPlugins.getValue()) {
                // Blocks until the scene and plugin sync finishes; firstOrDefault(null) returns
                // null instead of throwing when the sync completes without emitting.
                PluginBiz.syncAllSceneAndPlugins().compose(new ApiScheduler<>()).toBlocking().firstOrDefault(null);
            } //显示某个应用的新标签
            else if (cmd == PushCmd.ShowSubAppTipNew.getValue()) {
                final SubAppNewTipMsg newMsg = FastJsonKt.toObject(pushMsg.getMsg(), SubAppNewTipMsg.class);
                // A null payload is skipped rather than dereferenced.
                if (newMsg != null) {
                    SubAppBiz.showSubAppNewTip(newMsg.getSubAppID());
                }
            } //刷新某个群的应用列表
            else if (cmd == PushCmd.GetGrpSubAppsByGID.getValue()) {
                GrpSubAppMsg grpAppMsg = FastJsonKt.toObject(pushMsg.getMsg(), GrpSubAppMsg.class);
                SubAppBiz.syncGrpSavedSubApps(grpAppMsg.GID, true);
            }
            else if (cmd == PushCmd.GetAllSubApps.getValue()) {
                SubAppBiz.synAllSubAppAndUpdateUnread();
            } else if (cmd == PushCmd.GetSubAppDetlInfo.getValue()) {
                SubAppNewTipMsg newMsg = FastJsonKt.toObject(pushMsg.getMsg(), SubAppNewTipMsg.class);
                if (newMsg != null) {
                    SubAppBiz.syncSubAppDetailInfo(newMsg.getSubAppID(), true);
                }
            }
            //刷新广告
            else if (cmd == PushCmd.RefreshAD.getValue()) {
                OtherBiz.refreshAdsSync();
            }
            //更新最新一条广告
            else if (cmd == PushCmd.GetAD.getValue()) {
                ADPushMsg adMsg = FastJsonKt.toObject(pushMsg.getMsg(), ADPushMsg.class);

                // Only a positive ADID triggers a fetch; zero and negative IDs are ignored.
                if (adMsg.ADID > 0) {
                    OtherBiz.getADSync(adMsg.ADID, true);
                }
            }
            //删除信息
            else if (cmd == PushCmd.DelInfo.getValue()) {
                InfoPushMsg iMsg = FastJsonKt.toObject(pushMsg.getMsg(), InfoPushMsg.class);
                InfoBiz.deleteInfo(iMsg.GID, iMsg.InfoID, true);
            }
            //删除评论
            else if (cmd == PushCmd.DelComm.getValue()) {
            }
            //更新最新群动态
            else if (cmd == PushCmd.GetRoom.getValue()) {
                RoomPushMsg uMsg = FastJsonKt.toObject(pushMsg.getMsg(), RoomPushMsg.class);
                FBlogBiz.getRoomSync(uMsg.RoomID, true);
            }
            //群动态申请加入群，被同意
            else if (cmd == PushCmd.RoomApplyPass.getValue()) {
                UserRequestMsg uMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserRequestMsg.class);
                FBlogBiz.getRoomSync(uMsg.BID, true);
                String title = pushMsg.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    // A separate message carrying only the title and the GetUserRequests command
                    // updates the group-request session, so the original message is not changed.
                    BasePushMsg temPushMsg = new BasePushMsg();
                    temPushMsg.setTitle(title);
                    temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                    SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
                }
            } //刷新群聊
            else if (cmd == PushCmd.GetPMSession.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                // Chat attributes are refreshed only for group chats already known locally;
                // unknown PMSIDs are ignored.
                if (memberListPushMsg != null && PMBiz.getPMSessionResultByPMSID(memberListPushMsg.PMSID) != null) {
                    PMBiz.notifyChatAttributeData(memberListPushMsg.PMSID);
                }
            } //添加或邀请群成员
            else if (cmd == PushCmd.GetPMSMembers.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    PMBiz.NumListJsonNumListJson(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
                }
            } //踢出群成员
            else if (cmd == PushCmd.RemovePMSMembers.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    PMBiz.deleteGroupNum(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
                }
            } //移出群聊
            else if (cmd == PushCmd.RemovePMSession.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    // The session is deleted and the unread counts of all entries are refreshed
                    // before the dissolve event is posted.
                    PMBiz.deletePMSession(memberListPushMsg.PMSID);
                    SDBiz.deleteAPPSDbyUID(memberListPushMsg.PMSID, 2L);
                    UnreadHelper.instance().postUpdateAllAppSD();

                    EventCenter.MPorPM.deleteMPChat("当前群聊已解散");
                }
            } //群聊申请加入群，被同意
            else if (cmd == PushCmd.PMSApplyPass.getValue()) {
                UserRequestMsg memberListPushMsg = FastJsonKt.toObject(pushMsg.getMsg(), UserRequestMsg.class);
                if (memberListPushMsg != null && PMBiz.getPMSessionResultByPMSID(memberListPushMsg.BID) != null) {
                    PMBiz.notifyChatAttributeDataSync(memberListPushMsg.BID);
                }

                String title = pushMsg.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    BasePushMsg temPushMsg = new BasePushMsg();
                    temPushMsg.setTitle(title);
                    temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                    SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
                }
            } //获取订阅号信息
            else if (cmd == PushCmd.GetMPAccount.getValue()) {
                MPAccountMsg mpAccountMsg = FastJsonKt.toObject(pushMsg.getMsg(), MPAccountMsg.class);
                if (mpAccountMsg != null) {
                    ChatUtilBiz.GetMPAccountByPush(mpAccountMsg.MPActID);
                }
            } //获取订阅号自定义SD
            else if (cmd == PushCmd.GetMPAccountSD.getValue()) {
                MPAccountMsg mpAccountMsg = FastJsonKt.toObject(pushMsg.getMsg(), MPAccountMsg.class);
                if (mpAccountMsg != null) {
                    // The lookup takes a list, so the single account ID is wrapped in one.
                    List<Long> ids = new ArrayList<>();
                    ids.add(Long.valueOf(mpAccountMsg.MPActID));
                    MPBiz.getAppSDList(ids);
                }
            } else if (cmd == PushCmd.RefreshMPAccount.getValue()) {
                // Blocks until every account and its entries have been refreshed from the server,
                // then updates the unread counts.
                ucux.frame.biz.MPBiz.INSTANCE.updateAllMPAccountAndSDFromServerRequest().toBlocking().first();

                UnreadHelper.instance().postUpdateAllAppSD();
            } else if (cmd == PushCmd.RefreshTabs.getValue()) {
                // The tab sync runs on an IO thread, and the refresh event is posted on the main
                // thread for each emission; errors are dropped.
                TabBiz.INSTANCE.syncUserTabs().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<TabApiModel>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<TabApiModel> tabApiModels) {
                        EventCenter.OtherEvent.refreshTabs();
                    }
                });

            } else if (cmd == PushCmd.CloudSDChg.getValue()) {
                ucux.frame.biz.SessionBiz.INSTANCE.updateCloudSdsFromServer()
                        .compose(new ApiScheduler<List<AppSD>>())
                        .subscribe(new Action1<List<AppSD>>() {

                            @Override
                            public void call(List<AppSD> o) {
                                try {
                                    // Unread counts are refreshed only when the server returned at
                                    // least one entry; a failure there is printed and does not
                                    // reach the error action.
                                    if (!Util_collectionKt.isNullOrEmpty(o)) {
                                        UnreadHelper.instance().postUpdateAllAppSD();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            } else if (cmd == PushCmd.CloudSDMsg.getValue()) {
                CloudSDPushMsg msg = FastJsonKt.toObject(pushMsg.getMsg(),CloudSDPushMsg.class);

                // Fetches the message for the SDID in the payload and passes the push title along;
                // a null result skips the unread update.
                ucux.frame.biz.SessionBiz.INSTANCE.updateCloudSdMessageFromServer(msg.SDID,pushMsg.getTitle())
                        .compose(new ApiScheduler<AppSD>())
                        .subscribe(new Action1<AppSD>() {

                            @Override
                            public void call(AppSD appSDs) {
                                if (appSDs != null) {
                                    try {
                                        UnreadHelper.instance().postUpdateAppSd(appSDs);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }else if (cmd == PushCmd.RefreshHomeWebPage.getValue()) {
                EventCenter.OtherEvent.refreshWebPage();
            }
        }
    }

    /**
     * Blocks until the friend record arrives, saves it to the local friend list and posts the
     * contact update event; a failed request throws out of this method.
     */
    public static void pushGetUserFriend(long fuid) throws InterruptedException,ExecutionException {
        UserFriend uFriend = UserApi.getUserFriendApi(fuid).compose(new ApiScheduler<UserFriend>()).toBlocking().first();
        ContactsBiz.saveUserFriend(uFriend);//更新本地好友列表
        //发送更新联系人的EVENT
        EventCenter.ContactEvent.updateUserFriendEvent();
    }

    /**
     * Blocks on the group request. A found group is inserted or replaced locally, and a null
     * result removes the group and all its local members. The contact event is posted in both
     * cases.
     */
    public static void pushGetGroupAsync(long gid)
    {
        Groups groups = SnsApi.getGroup(gid).toBlocking().first();
        if (groups != null) {
            DaoMaster.INSTANCE.getGroupDao().insertOrReplace(groups);
        } else {
            //未获取到群组时删除本地群组及其成员
            GroupBiz.deleteGroups(gid, false);
            MemberBiz.deleteMember(gid);
        }
        EventCenter.ContactEvent.updateContactEvent();
    }

    public static void pushGetGroupsAsync(GroupPushMsg gMsg)
    {
        // observeOn(Schedulers.io()) only moves delivery to an IO thread; toBlocking still makes
        // this call wait for the first list.
        List<Groups> groups = SnsApi.getSubGroups(gMsg.getGID()).observeOn(Schedulers.io()).toBlocking().first();
        // insertOrReplaceInTx writes the whole list in one transaction.
        DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(groups);

        EventCenter.ContactEvent.updateContactEvent();
    }

    /**
     * Blocks on the member request. A found member is saved only when its group exists locally;
     * otherwise it is dropped and no event is posted. A null member is deleted locally, and the
     * member event is still posted.
     */
    public static void pushGetMemberAsync(MemberPushMsg mMsg) throws InterruptedException,ExecutionException {
        Member member = SnsApi.getMemberAsync(mMsg.GID, mMsg.MID).toBlocking().first();
        if (member != null) {
            Groups grp = DaoMaster.INSTANCE.getGroupDao().queryByGid(member.getGID());
            if (grp != null) {
                MemberBiz.saveMember(member);
                EventCenter.ContactEvent.updateMemberEvent(mMsg.GID);
            } else {
                //顺利获取到member对象，但却没能在本地库中查找到公司对象，可以忽略不在意，等待以后此公司对象的动态更新就会自然出现了。
            }
        } else {
            //用户需要更新而缺没有获取到数据，那么此处可以主动提示一下用户，或执行默认方法处理
            //暂时选择删除
            MemberBiz.deleteMember(mMsg.GID, mMsg.MID);
            EventCenter.ContactEvent.updateMemberEvent(mMsg.GID);
        }
    }

    public static void pushGetMembersAsync(long gid, boolean containOtherGroups) throws InterruptedException,ExecutionException {
        // The group is fetched first; when it is null, neither the group nor its members are
        // touched and no event is posted.
        Groups group = SnsApi.getGroup(gid).toBlocking().first();
        if (group != null) {
            DaoMaster.INSTANCE.getGroupDao().insertOrReplace(group);

            // The members are saved one at a time, after the group row is stored.
            List<Member> members = SnsApi.getAllMembers(gid, containOtherGroups).toBlocking().first();
            MemberBiz.saveMembersOneByOne(members);
            EventCenter.ContactEvent.updateContactEvent();
        } else {
            //用户需要更新而缺没有获取到数据，那么此处可以主动提示一下用户，或执行默认方法处理
        }
    }

    /**
     * Optionally updates the group-request session from the message title, then starts a group
     * reload. The outcome is recorded only in the callbacks, on this message's own row: Fail with
     * one more error, or Success with the count unchanged. It is not returned to the caller.
     */
    public static void pushUserMemberChangeSync(long gid, boolean containOtherGroups, final BasePushMsg basePushMsg,
                                                boolean changeGroupRequestSd) {
        if (changeGroupRequestSd) {
            String title = basePushMsg.getTitle();
            if (!TextUtils.isEmpty(title)) {
                BasePushMsg temPushMsg = new BasePushMsg();
                temPushMsg.setTitle(basePushMsg.getTitle());
                temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
            }
        }

        new GroupReloadProcessor(gid).startRequest(new GroupReloadProcessor.CallBack() {
            @Override
            public void onGroupReloadStart() {

            }

            @Override
            public void onGroupReloadError(@Nullable Throwable e) {
                saveBasePushMsgLocal(basePushMsg, SendState.Fail, 1);
            }

            @Override
            public void onGroupReloadSuccess() {
                saveBasePushMsgLocal(basePushMsg, SendState.Success, 0);
            }
        });

    }

    /**
     * Orders messages by ascending PID. The explicit comparisons avoid the overflow that
     * subtracting two long PIDs and narrowing the result to int could cause.
     */
    public static class BasePushMsgComparator implements Comparator<BasePushMsg> {
        @Override
        public int compare(BasePushMsg lhs, BasePushMsg rhs) {
            return lhs.getPID() < rhs.getPID() ? -1 : lhs.getPID() == rhs.getPID() ? 0 : 1;
        }
    }

    /**
     * Receives request errors from doPushTaskAsync, and exceptions thrown while doPushTask handles
     * the final response.
     */
    public interface OnPushTaskErrorListener {
        void onPushTaskError(Throwable e);
    }
    public interface OnPushTaskComplete extends OnPushTaskErrorListener{
        /**
         * Called when doPushTask returns early: no network, no logged-in user, or a non-urgent
         * call within 20 s of the last stamp.
         */
        void onPushTaskCancel();

        /**
         * Receives the lowest-PID message of the handled batch, or null when the pull collected
         * nothing.
         */
        void onPushTaskSuccess(BasePushMsg pushMsg);
    }
}
