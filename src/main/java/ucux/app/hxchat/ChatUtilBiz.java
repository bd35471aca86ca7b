package ucux.app.hxchat;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.MPBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.utils.AlarmUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.entity.session.sd.AppSD;
import ucux.enums.MPFollowStatus;
import ucux.frame.api.MpApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;

/**
 * 订阅号聊天的公共业务：本地消息id、发送结果回写、订阅号数据的获取与关注。
 */
public class ChatUtilBiz {

    private static long sLastLocalId;

    private ChatUtilBiz() {
    }

    /**
     * A chat that shows subscription-account messages; it is told of new messages of its account.
     */
    public interface MPSubscribeHelper {
        void onEvent(MPNotifierEvent event);
    }

    /**
     * New subscription-account messages, for a MPSubscribeHelper.
     */
    public static class MPNotifierEvent {

        public enum Event {
            EventNewMessage
        }

        private final Event event;
        private final List<MPMsg> msgs;

        public MPNotifierEvent(Event event, List<MPMsg> msgs) {
            this.event = event;
            this.msgs = msgs;
        }

        public Event getEvent() {
            return event;
        }

        public List<MPMsg> getMsgs() {
            return msgs;
        }
    }

    /**
     * A new local id for an outgoing message: the current time in milliseconds, raised past the
     * last id given so that two messages made in the same millisecond differ.
     */
    public static synchronized long getLocalId() {
        long id = System.currentTimeMillis();
        if (id <= sLastLocalId)
            id = sLastLocalId + 1;
        sLastLocalId = id;
        return id;
    }

    /**
     * Copies what the server gave a sent message into the local one (which keeps its local id and
     * status) and stores it.
     */
    public static void TransDataMPMsg(MPMsg local, MPMsg sent, long mpAccountId) {
        if (local == null || sent == null)
            return;
        if (sent.getMPMsgID() != null)
            local.setMPMsgID(sent.getMPMsgID());
        if (sent.getSender() != null)
            local.setSender(sent.getSender());
        if (sent.getBID() != null)
            local.setBID(sent.getBID());
        if (sent.getPic() != null)
            local.setPic(sent.getPic());
        if (sent.getName() != null)
            local.setName(sent.getName());
        if (sent.getCont() != null)
            local.setCont(sent.getCont());
        if (sent.getContType() != null)
            local.setContType(sent.getContType());
        if (sent.getDate() != null)
            local.setDate(sent.getDate());
        local.setMPAccountID(mpAccountId);
        XgConversation.addMessage(local);
    }

    /**
     * Tells the chat screens that the account has changed; with alarm, rings when the account
     * has notification on.
     */
    public static void notifyConversation(MPAccount account, boolean alarm) {
        if (account == null)
            return;
        if (alarm && account.getMsgNotify()) {
            try {
                AlarmUtil.instance().excuteAlarm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventCenter.MPorPM.postUpdataMPAccount(account);
    }

    /**
     * A push says the account changed: fetch it and its session again.
     */
    public static void GetMPAccountByPush(long mpAccountId) {
        List<Long> ids = new ArrayList<>(1);
        ids.add(mpAccountId);
        MPBiz.getAppSDList(ids);
    }

    /**
     * Fetches the account and its session; the callback gets the account (null when the server
     * has none) and whether it was found.
     */
    public static void getAccountSD(long mpAccountId, final MPBiz.IFollowMPAccountCallBack callBack) {
        List<Long> ids = new ArrayList<>(1);
        ids.add(mpAccountId);
        MpApi.getMPAccountSDs(ids).compose(new ApiScheduler<List<MPAccountSDAndAppSD>>())
                .subscribe(new DefaultSubscriber<List<MPAccountSDAndAppSD>>() {
                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(List<MPAccountSDAndAppSD> response) {
                        MPAccount account = null;
                        if (response != null && response.size() > 0)
                            account = saveAccountSD(response.get(0));
                        callBack.onSuccess(account, account != null);
                    }
                });
    }

    /**
     * Follows the account; the callback gets the followed account.
     */
    public static void getFollowMPAccount(long mpAccountId, final MPBiz.IFollowMPAccountCallBack callBack) {
        MpApi.followMPAccountAsync(mpAccountId).compose(new ApiScheduler<MPAccountSDAndAppSD>())
                .subscribe(new DefaultSubscriber<MPAccountSDAndAppSD>() {
                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(MPAccountSDAndAppSD response) {
                        MPAccount account = saveAccountSD(response);
                        callBack.onSuccess(account, true);
                    }
                });
    }

    private static MPAccount saveAccountSD(MPAccountSDAndAppSD item) {
        if (item == null)
            return null;
        MPAccount account = item.getMPAccount();
        AppSD sd = item.getSD();
        if (sd != null) {
            sd.setFollowST(account == null ? MPFollowStatus.UnFollow.getValue() : account.getFollowST());
            SessionBiz.insertOrUpdate(sd);
        }
        if (account != null) {
            MPBiz.saveOrUpdateMpAccount(account);
            notifyConversation(account, false);
        }
        return account;
    }
}
