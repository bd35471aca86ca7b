/*
 * Keeps the local store of public accounts (MPAccount) and their session descriptors (AppSD) in
 * step with the server, and sends messages to an account. Server results of type
 * MPAccountSDAndAppSD are applied the same way wherever they arrive. The AppSD takes its follow
 * status from the paired account, or UnFollow when there is none, and is written through
 * SessionBiz; then the account is upserted. getAppSDListSync is the blocking path for pushed
 * messages. It fetches and stores the messages, notifies conversations for accounts already known
 * and current, and fetches descriptors for the rest before raising an alarm.
 */
package ucux.app.biz;

import com.fenrovio.integration.converter.FastJsonKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.schedulers.Schedulers;

import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.hxchat.XgConversation;
import ucux.app.utils.AlarmUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.MPAccountDao;
import ucux.entity.push.msg.MPPushMsg;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPFollowStatus;
import ucux.frame.api.MpApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.db.DBManager;

public class MPBiz {

    public static final int MP_ACCOUNT_PAGE_SIZE = 20;

    /**
     * A null result is ignored. The AppSD is written before the account. When the account is null,
     * the descriptor is still saved and marked UnFollow, and no account row is touched.
     */
    public static void onMpAccountAndAppSdResult(MPAccountSDAndAppSD reslut) {
        if (reslut != null) {
            AppSD sd = reslut.getSD();
            MPAccount account = reslut.getMPAccount();
            if (sd != null) {
                sd.setFollowST(account == null ? MPFollowStatus.UnFollow.getValue() : account.getFollowST());
                SessionBiz.insertOrUpdate(sd);
            }
            if (account != null) {
                saveOrUpdateMpAccount(account);
            }
        }
    }

    /**
     * Matches on AccountID with greenDAO unique(), which gives null when no row matches.
     */
    public static MPAccount getMpAccount(long mpAccountId) {
        MPAccountDao mpAccountDao = DBManager.instance().getDaoSession().getMPAccountDao();
        return mpAccountDao.queryBuilder().where(MPAccountDao.Properties.AccountID.eq(mpAccountId)).unique();
    }

    /*
   *判断是否存在,存在则更新否则添加
   */
    public static boolean saveOrUpdateMpAccount(MPAccount mpaccount) {
        // Returns false only for a null account. Otherwise insertOrReplace overwrites any row with
        // the same key, so the result is true whether a row was added or replaced.
        boolean result = true;
        if (mpaccount == null) {
            result = false;
        } else {
            MPAccountDao mpAccountDao = DBManager.instance().getDaoSession().getMPAccountDao();
            mpAccountDao.insertOrReplace(mpaccount);
        }
        return result;
    }

    /*
    * 删除公众号及appSD
    */
    public static boolean deletesAccountAndAPPSD(long MPAccountID) {
        // Removes in this order: the account's conversation messages, then its AppSD rows (looked
        // up with this id and 3L), then the MPACCOUNT row. Every call that does not throw returns
        // true.
        XgConversation.deleteMsyByAccountID(MPAccountID);
        SDBiz.deleteAPPSDbyUID(MPAccountID, 3L);
        deleteAccountbyUID(MPAccountID);
        return true;
    }

    /*
    * 通过公众号ID删除公众号
    * */
    public static void deleteAccountbyUID(long ACCOUNT_ID) {
        // The delete goes straight to the database through execSQL rather than through the DAO's
        // delete methods.
        String sql = ("delete from MPACCOUNT where ACCOUNT_ID = " + ACCOUNT_ID);
        MPAccountDao adao = DBManager.instance().getDaoSession().getMPAccountDao();
        adao.getDatabase().execSQL(sql);
    }

    /*
    * 获得本地公众号数据列表
    * */
    public static List<MPAccount> getMyMpAccountsLocal() {
        MPAccountDao mpAccountDao = DBManager.instance().getDaoSession().getMPAccountDao();
        return mpAccountDao.loadAll();
    }

    /*
   * 根据公众号Id列表批量获取公众号SD数据
   */
    public static void getAppSDList(List<Long> ids) {
        // Returns at once and applies the results later in onNext. Errors go only to
        // DefaultSubscriber's handling, so the void caller gets no signal of success or failure.
        MpApi.getMPAccountSDs(ids).compose(new ApiScheduler<List<MPAccountSDAndAppSD>>())
                .subscribe(new DefaultSubscriber<List<MPAccountSDAndAppSD>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<MPAccountSDAndAppSD> response) {
                        if (response != null) {
                            // Each entry is applied as in onMpAccountAndAppSdResult: follow status
                            // is copied from the account (UnFollow when absent), the descriptor is
                            // saved, and the account is upserted.
                            for (int i = 0; i < response.size(); i++) {
                                AppSD sd = response.get(i).getSD();
                                MPAccount account = response.get(i).getMPAccount();
                                if (sd != null) {
                                    sd.setFollowST(account == null ? MPFollowStatus.UnFollow.getValue() : account.getFollowST());
                                    SessionBiz.insertOrUpdate(sd);
                                }
                                if (account != null) {
                                    saveOrUpdateMpAccount(account);
                                }
                            }
                        }
                    }
                });
    }

    //同步

    /*
      * 通过AppSD ID批量获取公众号SD数据
      * 通知本地MP最后一条消息
      * 刷新未读数
      */
    public static void getAppSDListSync(List<MPPushMsg> lMPMsgList) throws InterruptedException, ExecutionException, IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // Any exception, including those from the blocking API calls, is printed and rethrown
        // wrapped in IOException. Each early return below ends the method quietly with nothing
        // written.
        try {
            if (lMPMsgList == null || lMPMsgList.size() < 1) {
                return;
            }

            // Push entries supply only message ids; the full MPMsg bodies are fetched below by
            // these ids.
            List<Long> IdList = new ArrayList<Long>();
            for (int i = 0; i < lMPMsgList.size(); i++) {
                IdList.add(lMPMsgList.get(i).MsgID);
            }

            if (IdList == null || IdList.size() < 1) {
                return;
            }

            // Blocks the calling thread until the first emission of the request, which is
            // subscribed on the io scheduler.
            List<MPMsg> response = MpApi.getMPMsgs(IdList).subscribeOn(Schedulers.io()).toBlocking().first();

            if (response == null || response.size() < 1) {
                return;
            }

            List<Long> lListId = new ArrayList<Long>();

            // Each fetched message is added to its conversation. lListId collects the distinct
            // MPAccountIDs in first-seen order; for example, messages from accounts 7, 9, 7 give
            // [7, 9].
            for (int i = 0; i < response.size(); i++) {
                XgConversation.addMessage(response.get(i));
                if (!lListId.contains(response.get(i).getMPAccountID())) {
                    lListId.add(response.get(i).getMPAccountID());
                }
            }

            if (lListId.size() < 1) {
                return;
            }

            List<Long> lNoMPAccountList = new ArrayList<Long>();

            List<Long> lHasMPAccountList = new ArrayList<Long>();

            boolean isAlarm = false;

            boolean isVersion = false;

            // Sorts each account into one of two lists. lHasMPAccountList gets it when the local
            // account and its AppSD both exist and no push entry signals a change. Otherwise it
            // goes to lNoMPAccountList, which is fetched from the server later.
            for (int i = 0; i < lListId.size(); i++) {

                AppSD lAppSd = PMBiz.getAppSD(lListId.get(i));

                MPAccount account = getMpAccount(lListId.get(i));

                if (account == null || lAppSd == null) {
                    lNoMPAccountList.add(lListId.get(i));
                    continue;
                }

                // isVersion is reset on every pass, so it ends true only through a break. That
                // happens when a push entry for this account has a Ver above the stored one, or
                // when any entry in the batch has SD above zero. Example: stored Ver 3 and a push
                // with Ver 4 for the same account gives true; Ver 3 with every SD at 0 leaves it
                // false.
                for (int j = 0; j < lMPMsgList.size(); j++) {

                    //同一个MPActId下面的Versions
                    isVersion = false;

                    if (account.getAccountID() == lMPMsgList.get(j).MPActID) {
                        if (account.getVer() < lMPMsgList.get(j).Ver) {
                            isVersion = true;
                            break;
                        }
                    }

                    if (lMPMsgList.get(j).SD >  0) {
                        isVersion = true;
                        break;
                    }
                }

                //本地存在MPAccount ,直接通知conversation

                if (!isVersion) {

                    // The account is current: its conversation is notified, the account is
                    // re-saved, and its MsgNotify flag decides whether an alarm is owed.
                    ChatUtilBiz.notifyConversation(account, false);

                    lHasMPAccountList.add(lListId.get(i));

                    if (account != null) {
                        saveOrUpdateMpAccount(account);
                        if (account.getMsgNotify()) {
                            isAlarm = true;
                        }
                    }

                } else {
                    // The account is stale: it joins the descriptor fetch below and is also
                    // re-requested by id through ChatUtilBiz.
                    lNoMPAccountList.add(lListId.get(i));
                    ChatUtilBiz.GetMPAccountByPush(account.getAccountID());
                }
            }

            // Fires the alarm at most once for the already-known accounts. Clearing the flag means
            // the second phase raises it again only if a freshly fetched account has notifications
            // on.
            if (isAlarm) {
                AlarmUtil.instance().excuteAlarm();
                isAlarm = false;
            }

            // The ids are serialised to JSON with FastJsonKt before being posted on the
            // EventCenter channel.
            if (lHasMPAccountList.size() > 0) {
                //在conversation 更新数据（未读数，cid，stamp）
                EventCenter.MPorPM.postUpdateMPChat(FastJsonKt.toJson(lHasMPAccountList));
            }

            //本地不存在MPAccount 请求sd and MpAccount
            if (lNoMPAccountList.size() >= 1) {

                // A second blocking request covers every account that was missing, lacked an
                // AppSD, or was stale. An empty reply ends the method before any second alarm.
                List<MPAccountSDAndAppSD> lMPAconAndAPPSd = MpApi.getMPAccountSDs(lNoMPAccountList).observeOn(Schedulers.io()).toBlocking().first();

                if (lMPAconAndAPPSd == null || lMPAconAndAPPSd.size() == 0) {
                    return;
                }

                // An entry without an AppSD skips the descriptor write and the conversation
                // notice. Its account, if present, is still upserted and checked for
                // notifications.
                for (int i = 0; i < lMPAconAndAPPSd.size(); i++) {
                    if (lMPAconAndAPPSd != null && lMPAconAndAPPSd.get(i).getSD() != null) {
                        AppSD sd = lMPAconAndAPPSd.get(i).getSD();
                        MPAccount account = lMPAconAndAPPSd.get(i).getMPAccount();

                        sd.setFollowST(account == null ? MPFollowStatus.UnFollow.getValue() : account.getFollowST());
                        SessionBiz.insertOrUpdate(lMPAconAndAPPSd.get(i).getSD());

                        ChatUtilBiz.notifyConversation(account, false);
                    }

                    if (lMPAconAndAPPSd == null || lMPAconAndAPPSd.get(i).getMPAccount() == null) {
                        continue;
                    }

                    saveOrUpdateMpAccount(lMPAconAndAPPSd.get(i).getMPAccount());

                    if (lMPAconAndAPPSd.get(i).getMPAccount().getMsgNotify()) {
                        isAlarm = true;
                    }
                }


                if (isAlarm) {
                    AlarmUtil.instance().excuteAlarm();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /*
   * 调用SendMPMsg API 回调接口
   */
    public interface ISendMPMsgApiCallBack {
        /**
         * Receives the server's MPMsg from onNext; sendMPMessage always passes true as isSuccess.
         */
        void onSuccess(MPMsg entity, boolean isSuccess);

        void onError(Throwable ex);

        void onResultError(Exception e);
    }

    /*
      * 关注公众号CallBack
      */
    public interface IFollowMPAccountCallBack {
        /**
         * Has the same three outcomes as the send callback, with an untyped result entity.
         */
        void onSuccess(Object entity, boolean isSuccess);

        void onError(Throwable ex);

        void onResultError(Exception e);
    }

    /*
    *  新建并发送MP Message
    * */
    public static void sendMPMessage(long mpAccountID, MPMsg lMsg, ISendMPMsgApiCallBack lCallBack) {

        // A null message returns without calling any callback method, so the caller hears nothing
        // back.
        if (lMsg != null) {
            try {
                // Stream errors reach onError and a result reaches onSuccess. onResultError gets
                // only exceptions thrown while the request is being built or subscribed.
                MpApi.addMPMsg(mpAccountID, lMsg).compose(new ApiScheduler<MPMsg>())
                        .subscribe(new DefaultSubscriber<MPMsg>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                lCallBack.onError(e);
                            }

                            @Override
                            public void onNext(MPMsg mpMsg) {
                                lCallBack.onSuccess(mpMsg, true);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                lCallBack.onResultError(e);
            }
        }
    }

}
