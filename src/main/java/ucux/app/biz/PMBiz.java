package ucux.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import ucux.app.hxchat.CommonUtils;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.AppSDDao;
import ucux.entity.dao.PMSMembersDao;
import ucux.entity.dao.PMSessionResultDao;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.MessageQueContainer;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionAndMembersModel;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.ContentType;
import ucux.enums.SDType;
import ucux.frame.api.PmApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.IContactBook;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * Private-message sessions (one-to-one and group chats): the local PMSessionResult and PMSMembers
 * tables, the PM entries (SDType.PM, BID = PMSID) of the session list, and the chat messages that
 * update them.
 */
public class PMBiz {

    /** PMSessionResult.Type of a one-to-one session; group sessions have other types. */
    public static final int PMS_TYPE_PRIVATE = 0;

    /** The chat messages carry their session, sender and content in this attribute. */
    private static final String MSG_ATTR = "ucux";

    public interface IGetPMSByIDApiCallBack {
        void onSuccess(PMSessionResult isSuccess, boolean requestNet);

        void onError(Throwable msg);

        void onResultError(Exception msg);
    }

    public interface IGetAPPSDByIDApiCallBack {
        void onSuccess(AppSD isSuccess, PMSessionResult iPMSession, boolean requestNet);

        void onError(Throwable msg);

        void onResultError(Exception msg);
    }

    public interface UIDListener {
        void onSuccess(long uid);
    }

    private static PMSessionResultDao getPMSDao() {
        return DBManager.instance().getDaoSession().getPMSessionResultDao();
    }

    private static PMSMembersDao getMemberDao() {
        return DBManager.instance().getDaoSession().getPMSMembersDao();
    }

    private static AppSDDao getSDDao() {
        return DBManager.instance().getDaoSession().getAppSDDao();
    }

    //region session

    public static PMSessionResult getPMSessionResultByPMSID(long pmsid) {
        return getPMSDao().load(pmsid);
    }

    public static PMSessionResult getPMSessionResultByGID(long gid, int gExtType) {
        List<PMSessionResult> list = getPMSDao().queryBuilder()
                .where(PMSessionResultDao.Properties.GID.eq(gid),
                        PMSessionResultDao.Properties.GExtType.eq(gExtType))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The group chats the user saved to the contacts, pinned ones first; null when there are none,
     * so that the caller loads them from the server.
     */
    public static List<PMSessionResult> getPMSessionResult() {
        List<PMSessionResult> list = getPMSDao().queryBuilder()
                .where(PMSessionResultDao.Properties.IsSave.eq(true),
                        PMSessionResultDao.Properties.Type.notEq(PMS_TYPE_PRIVATE))
                .orderDesc(PMSessionResultDao.Properties.IsTop, PMSessionResultDao.Properties.Date)
                .list();
        return list.isEmpty() ? null : list;
    }

    /**
     * The local session when there is one, else the server's (saved locally with its session
     * entry).
     */
    public static void getPMSessionResult(final long pmsid, final IGetPMSByIDApiCallBack callBack) {
        PMSessionResult local = getPMSessionResultByPMSID(pmsid);
        if (local != null) {
            if (callBack != null)
                callBack.onSuccess(local, false);
            return;
        }
        PmApi.getPMSByID(pmsid)
                .compose(new ApiScheduler<PMSessionAndAppSD>())
                .subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null)
                            callBack.onError(e);
                    }

                    @Override
                    public void onNext(PMSessionAndAppSD result) {
                        PMSessionResult pms;
                        try {
                            pms = savePMSessionAndAppSD(result);
                        } catch (Exception e) {
                            if (callBack != null)
                                callBack.onResultError(e);
                            return;
                        }
                        if (callBack != null)
                            callBack.onSuccess(pms, true);
                    }
                });
    }

    /** Loads the session from the server and saves it with its session entry. */
    public static Observable<PMSessionResult> getPMSessionResultAsync(long pmsid) {
        return PmApi.getPMSByID(pmsid).map(new Func1<PMSessionAndAppSD, PMSessionResult>() {
            @Override
            public PMSessionResult call(PMSessionAndAppSD result) {
                return savePMSessionAndAppSD(result);
            }
        });
    }

    /** Opens (or creates on the server) the one-to-one session with a user. */
    public static void getPrvtPMSByUser(long targetUID, String frmSID, String targetSID,
                                        final IGetAPPSDByIDApiCallBack callBack) {
        PmApi.getPrvtPMSByUser(targetUID, frmSID, targetSID)
                .compose(new ApiScheduler<PMSessionAndAppSD>())
                .subscribe(new DefaultSubscriber<PMSessionAndAppSD>() {
                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null)
                            callBack.onError(e);
                    }

                    @Override
                    public void onNext(PMSessionAndAppSD result) {
                        PMSessionResult pms;
                        try {
                            pms = savePMSessionAndAppSD(result);
                        } catch (Exception e) {
                            if (callBack != null)
                                callBack.onResultError(e);
                            return;
                        }
                        if (callBack != null)
                            callBack.onSuccess(result == null ? null : result.getAppSD(), pms, true);
                    }
                });
    }

    /** Saves a session that the server returned or that the user changed. */
    public static void handGroupAsyncResult(PMSessionResult pms) {
        if (pms == null)
            return;
        pms.setUSERID(AppDataCache.instance().getUID());
        getPMSDao().insertOrReplace(pms);
        EventCenter.MPorPM.postUpdatePMSessionChat(pms);
    }

    private static PMSessionResult savePMSessionAndAppSD(PMSessionAndAppSD result) {
        if (result == null)
            return null;
        PMSessionResult pms = result.getPMSession();
        handGroupAsyncResult(pms);
        AppSD sd = result.getAppSD();
        if (sd != null) {
            AppSD local = getAppSD(sd.getBID());
            if (local != null) {
                // the server does not know the local message line, nor that it is pinned (置顶)
                sd.setSDID(local.getSDID());
                sd.setDesc(local.getDesc());
                sd.setDate(local.getDate());
                sd.setUnReadCnt(local.getUnReadCnt());
                sd.setSNO(local.getSNO());
            }
            getSDDao().insertOrReplace(sd);
        }
        return pms;
    }

    /** Reloads the session from the server after its attributes changed (push). */
    public static void notifyChatAttributeData(final long pmsid) {
        getPMSessionResultAsync(pmsid)
                .compose(new ApiScheduler<PMSessionResult>())
                .subscribe(new DefaultSubscriber<PMSessionResult>() {
                    @Override
                    public void onNext(PMSessionResult pms) {
                        notifyAppSDChanged(pmsid);
                    }
                });
    }

    /** The same on the calling thread (push commands run off the main thread). */
    public static void notifyChatAttributeDataSync(long pmsid) {
        try {
            getPMSessionResultAsync(pmsid).toBlocking().first();
            notifyAppSDChanged(pmsid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notifyAppSDChanged(long pmsid) {
        AppSD sd = getAppSD(pmsid);
        if (sd != null)
            EventCenter.Session.postUpdateSessionEvent(sd);
    }

    /** A friend's remark changed: the one-to-one session with him takes the new name. */
    public static void updateSessionName(long fuid, String name) {
        long myUid = AppDataCache.instance().getUID();
        List<PMSMembers> members = getMemberDao().queryBuilder()
                .where(PMSMembersDao.Properties.UID.eq(fuid)).list();
        for (PMSMembers member : members) {
            PMSessionResult pms = getPMSessionResultByPMSID(member.getPMSID());
            if (pms == null || pms.getType() != PMS_TYPE_PRIVATE || fuid == myUid)
                continue;
            pms.setName(name);
            getPMSDao().insertOrReplace(pms);
            AppSD sd = getAppSD(pms.getPMSID());
            if (sd != null) {
                sd.setTitle(name);
                getSDDao().insertOrReplace(sd);
                EventCenter.Session.postUpdateSessionEvent(sd);
            }
        }
    }

    /** The other user of a one-to-one session; 0 when the session is not one or is unknown. */
    public static long getUIDFromPMSession(PMSessionResult pms) {
        if (pms == null || pms.getType() != PMS_TYPE_PRIVATE)
            return 0;
        long myUid = AppDataCache.instance().getUID();
        List<PMSMembers> members = null;
        if (!TextUtils.isEmpty(pms.getPMSMembers()))
            members = FastJsonKt.toObjectList(pms.getPMSMembers(), PMSMembers.class);
        if (members == null || members.isEmpty())
            members = getPMSMembersByLocal(pms.getPMSID());
        for (PMSMembers member : members) {
            if (member.getUID() > 0 && member.getUID() != myUid)
                return member.getUID();
        }
        return 0;
    }

    /** Removes a session and its members. */
    public static void deletePMSession(long pmsid) {
        getPMSDao().deleteByKey(pmsid);
        deleteMembers(pmsid);
    }

    /** The chat group (EaseMob group id) was destroyed: its session goes. */
    public static void deletePMSessionByExtID(long extId) {
        List<PMSessionResult> list = getPMSDao().queryBuilder()
                .where(PMSessionResultDao.Properties.ExtTargetID.eq(String.valueOf(extId))).list();
        for (PMSessionResult pms : list) {
            deletePMSession(pms.getPMSID());
        }
    }

    /** The user left or dissolved a group: its session, members, entry and messages go. */
    public static void deleteGroup(long pmsid) {
        PMSessionResult pms = getPMSessionResultByPMSID(pmsid);
        if (pms != null && !TextUtils.isEmpty(pms.getExtTargetID()))
            EMChatManager.getInstance().clearConversation(pms.getExtTargetID());
        deletePMSession(pmsid);
        AppSD sd = getAppSD(pmsid);
        if (sd != null)
            getSDDao().delete(sd);
    }

    //endregion

    //region members

    public static List<PMSMembers> getPMSMembersByLocal(long pmsid) {
        return getMemberDao().queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(pmsid))
                .orderAsc(PMSMembersDao.Properties.PY).list();
    }

    public static List<PMSMembers> searchPMSMembers(String text, long pmsid) {
        String like = "%" + text + "%";
        PMSMembersDao dao = getMemberDao();
        return dao.queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(pmsid),
                        dao.queryBuilder().or(PMSMembersDao.Properties.UName.like(like),
                                PMSMembersDao.Properties.PY.like(like)))
                .orderAsc(PMSMembersDao.Properties.PY).list();
    }

    /** The members of the sessions in the list replace those stored for them. */
    public static void saveGroupMembers(List<PMSMembers> members) {
        if (members == null)
            return;
        List<Long> pmsids = new ArrayList<>();
        for (PMSMembers member : members) {
            if (!pmsids.contains(member.getPMSID()))
                pmsids.add(member.getPMSID());
        }
        for (Long pmsid : pmsids) {
            deleteMembers(pmsid);
        }
        getMemberDao().insertOrReplaceInTx(members);
    }

    public static void updataPmsMember(PMSMembers member) {
        if (member != null)
            getMemberDao().insertOrReplace(member);
    }

    public static void deleteMumber(long pmsmid) {
        getMemberDao().deleteByKey(pmsmid);
    }

    public static String getNumberHeader(long pmsid, long uid) {
        List<PMSMembers> list = getMemberDao().queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(pmsid), PMSMembersDao.Properties.UID.eq(uid))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0).getUPic();
    }

    /** Push: members (their UIDs comma separated) joined a session; they are loaded from the server. */
    public static void NumListJsonNumListJson(long pmsid, String membUIDs) {
        try {
            PMSessionAndMembersModel model = PmApi.getPMSessionAndMembers(pmsid, membUIDs).toBlocking().first();
            if (model == null)
                return;
            if (model.getPMSession() != null)
                handGroupAsyncResult(model.getPMSession());
            if (model.getMembers() != null)
                getMemberDao().insertOrReplaceInTx(model.getMembers());
            notifyAppSDChanged(pmsid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Push: members (their UIDs comma separated) were removed from a session. */
    public static void deleteGroupNum(long pmsid, String membUIDs) {
        List<Long> uids = parseUIDs(membUIDs);
        if (uids.isEmpty())
            return;
        getMemberDao().queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(pmsid), PMSMembersDao.Properties.UID.in(uids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getMemberDao().detachAll();
        PMSessionResult pms = getPMSessionResultByPMSID(pmsid);
        if (pms != null) {
            pms.setCurUserCnt(getPMSMembersByLocal(pmsid).size());
            handGroupAsyncResult(pms);
        }
    }

    private static List<Long> parseUIDs(String membUIDs) {
        List<Long> uids = new ArrayList<>();
        if (TextUtils.isEmpty(membUIDs))
            return uids;
        for (String s : membUIDs.split("[,;|]")) {
            try {
                if (!TextUtils.isEmpty(s.trim()))
                    uids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return uids;
    }

    private static void deleteMembers(long pmsid) {
        getMemberDao().queryBuilder()
                .where(PMSMembersDao.Properties.PMSID.eq(pmsid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getMemberDao().detachAll();
    }

    /** The users of the chosen contacts (users, friends, members with an account), once each. */
    public static void AnalyticalIContactBook(List<IContactBook> books, UIDListener listener) {
        if (books == null || listener == null)
            return;
        List<Long> uids = new ArrayList<>();
        for (IContactBook book : books) {
            long uid = 0;
            if (book instanceof User)
                uid = ((User) book).getUID();
            else if (book instanceof UserFriend)
                uid = ((UserFriend) book).getFUID();
            else if (book instanceof Member)
                uid = ((Member) book).getUID();
            if (uid > 0 && !uids.contains(uid)) {
                uids.add(uid);
                listener.onSuccess(uid);
            }
        }
    }

    //endregion

    //region session entries (AppSD) and messages

    public static AppSD getAppSD(long pmsid) {
        List<AppSD> list = getSDDao().queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.PM.getValue()), AppSDDao.Properties.BID.eq(pmsid))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** A new group chat's entry starts with the group's name and picture and no messages. */
    public static void notifyAPPSDBYCreateGroup(AppSD sd, PMSessionResult pms) {
        if (sd == null || pms == null)
            return;
        sd.setSDType(SDType.PM.getValue());
        sd.setBID(pms.getPMSID());
        if (TextUtils.isEmpty(sd.getTitle()))
            sd.setTitle(pms.getName());
        if (TextUtils.isEmpty(sd.getPic()))
            sd.setPic(pms.getPic());
        sd.setDate(new Date());
        sd.setUnReadCnt(0);
    }

    /**
     * Each message's session entry shows its text, time and the conversation's unread count. A
     * message of a session not known locally loads the session from the server first.
     */
    public static void getMessageLine(List<EMMessage> messages, Context context, boolean selfSend) {
        if (messages == null)
            return;
        for (EMMessage message : new ArrayList<>(messages)) {
            long pmsid = getPmsid(message);
            if (pmsid <= 0)
                continue;
            AppSD sd = getAppSD(pmsid);
            if (sd == null) {
                try {
                    savePMSessionAndAppSD(PmApi.getPMSByID(pmsid).toBlocking().first());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sd = getAppSD(pmsid);
                if (sd == null)
                    continue;
            }
            try {
                // the message digest: a group's sender, [有人@我], a revoke notice
                sd.setDesc(CommonUtils.getMessageDigest(message, context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sd.setDate(new Date(message.getMsgTime() > 0 ? message.getMsgTime() : System.currentTimeMillis()));
            if (selfSend) {
                sd.setUnReadCnt(0);
            } else {
                EMConversation conversation = EMChatManager.getInstance().getConversation(getConversationId(message));
                sd.setUnReadCnt(conversation.getUnreadMsgCount());
            }
            getSDDao().insertOrReplace(sd);
        }
    }

    /** The session list shows the entries of the messages again. */
    public static void notifyAPPSD(List<EMMessage> messages, Context context) {
        if (messages == null)
            return;
        Map<Long, AppSD> sds = new LinkedHashMap<>();
        for (EMMessage message : new ArrayList<>(messages)) {
            long pmsid = getPmsid(message);
            if (pmsid > 0 && !sds.containsKey(pmsid)) {
                AppSD sd = getAppSD(pmsid);
                if (sd != null)
                    sds.put(pmsid, sd);
            }
        }
        for (AppSD sd : sds.values()) {
            EventCenter.Session.postUpdateSessionEvent(sd);
        }
    }

    /**
     * A message that only tells of a change in the group (ContentType.PMNOTIFY: a member joined or
     * left, the name changed) brings no notice of its own; the session is reloaded instead.
     */
    public static void filterMessageNoNotify(EMMessage message) {
        Forward forward = getForward(message);
        if (forward == null || TextUtils.isEmpty(forward.getCont()))
            return;
        try {
            JSONObject cont = JSONObject.parseObject(forward.getCont());
            if (cont != null && cont.getIntValue("Type") == ContentType.PMNOTIFY.getValue()
                    && getPMSessionResultByPMSID(forward.getPMSID()) != null)
                notifyChatAttributeData(forward.getPMSID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message from a conversation that waits in the queue (MessageQueContainer, key = the
     * conversation) answers it: the waiting entry is removed.
     */
    public static void tookQueueNotify(EMMessage message) {
        if (message == null)
            return;
        String key = getConversationId(message);
        if (TextUtils.isEmpty(key))
            return;
        MessageQueContainer queued = MessageQueueContainer.queryMQC(key);
        if (queued != null)
            MessageQueueContainer.deleteMQC(key);
    }

    private static String getConversationId(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat
                || message.getChatType() == EMMessage.ChatType.ChatRoom
                || message.direct == EMMessage.Direct.SEND)
            return message.getTo();
        return message.getFrom();
    }

    private static Forward getForward(EMMessage message) {
        if (message == null)
            return null;
        try {
            String json = message.getStringAttribute(MSG_ATTR, null);
            if (TextUtils.isEmpty(json))
                return null;
            return FastJsonKt.toObject(Util_encoderKt.urlDecode(json), Forward.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static long getPmsid(EMMessage message) {
        Forward forward = getForward(message);
        return forward == null ? -1 : forward.getPMSID();
    }

    //endregion
}
