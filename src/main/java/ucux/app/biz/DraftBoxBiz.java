/*
 * Keeps local drafts in a single DraftBox table reached through DBManager's DAO session. TypeID
 * marks the kind of draft and TypeKey, stored as a string, names its target. Class and topic
 * drafts are serialized to JSON and inserted as a new row on every save, each with a sending or
 * normal status. Private-message and public-account drafts keep raw text, and their save deletes
 * any earlier row for the same session or account first. The list and existence queries only count
 * rows whose status is normal, so a draft saved as sending stays hidden from them until it is
 * updated to normal.
 */
package ucux.app.biz;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import ucux.app.sns.fblog.FblogSupport;
import ucux.entity.common.DraftBox;
import ucux.entity.dao.DraftBoxDao;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.Info;
import ucux.mgr.db.DBManager;
import ucux.model.sns.fblog.Topic;

/**
 * @description: 草稿箱
 */
public class DraftBoxBiz {

    /**
     * Only the Info and Topic saves write these status values; the PM and MP saves leave Status
     * unset, and getDrafts, hasInfoDraft, getLatestInfoDraftBox and hasTopicDraft all filter on
     * DRAFT_STATUS_NORMAL.
     */
    public final static  int DRAFT_STATUS_SENDING=1;//发送中
    public final static  int DRAFT_STATUS_NORMAL=2;//正常

    /**
     * Stored in TypeID; each lookup pairs it with a TypeKey so one table can hold all four kinds
     * of draft without their keys colliding.
     */
    public final static int DRAFT_TYPE_INFO=1;//班级草稿
    public final static  int DRAFT_TYPE_TOPICK=2;//话题草稿
    public final static  int DRAFT_TYPE_PM=3;//个人草稿
    public final static  int DRAFT_TYPE_MP=4;//公众号草稿

    /**
     * Always inserts a new row, so repeated saves for the same group build up several drafts;
     * isError picks the "[失败]" tag, otherwise "[草稿]".
     */
    public static DraftBox save(Info info, boolean isError, int status) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        DraftBox draftBox = new DraftBox();
        draftBox.setUUID(UUID.randomUUID().toString());
        // The UUID is copied into info before toJson runs below, so the serialized value carries
        // the same UUID as the row that holds it.
        info.setUuid(draftBox.getUUID());
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_INFO);
        // The group id is stored as text, for example GID 42 becomes "42", which is the form
        // hasInfoDraft and getLatestInfoDraftBox match with String.valueOf(gid).
        draftBox.setTypeKey(info.getGID() + "");
        draftBox.setTag(isError?"[失败]":"[草稿]");
        // info.getInfoContent() must be non-null here, or this line throws NullPointerException
        // before anything is inserted.
        draftBox.setDesc(info.getInfoContent().getDesc());
        draftBox.setName(info.getInfoTypeName());
        draftBox.setValue(FastJsonKt.toJson(info));
        draftBox.setStatus(status);
        draftBoxDao.insert(draftBox);
        return draftBox;
    }

    /**
     * Same flow as the Info save, but the UUID is not written back into the topic, and TypeKey is
     * the topic's room id.
     */
    public static DraftBox save(Topic topic, boolean isError, int status) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        DraftBox draftBox = new DraftBox();
        draftBox.setUUID(UUID.randomUUID().toString());
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_TOPICK);
        draftBox.setTypeKey(topic.getRoomID() + "");
        draftBox.setName(topic.UName);
        draftBox.setTag(isError?"[失败]":"[草稿]");
        // The description shown for the draft is produced by FblogSupport rather than read from a
        // field.
        draftBox.setDesc(FblogSupport.getTopicDesc(topic));
        draftBox.setValue(FastJsonKt.toJson(topic));
        draftBox.setStatus(status);
        draftBoxDao.insert(draftBox);
        return draftBox;
    }

    /**
     * Deleting first keeps at most one PM draft per session; the raw text serves as both the
     * description and the value.
     */
    public static DraftBox savePMDraft(PMSessionResult pmSession,String draftTxt){
        deletePMDraft(pmSession.getPMSID());
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        DraftBox draftBox = new DraftBox();
        draftBox.setUUID(UUID.randomUUID().toString());
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_PM);
        draftBox.setTypeKey(pmSession.getPMSID() + "");
        draftBox.setTag("[草稿]");
        draftBox.setName(pmSession.getName());
        draftBox.setDesc(draftTxt);
        draftBox.setValue(draftTxt);
        draftBoxDao.insert(draftBox);
        return draftBox;
    }

    /**
     * Mirrors savePMDraft, keyed by account id: any earlier MP draft for the account is removed
     * before the new row is inserted.
     */
    public static DraftBox saveMPDraft(MPAccount mpAccount, String draftTxt){
        deleteMPDraft(mpAccount.getAccountID());
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        DraftBox draftBox = new DraftBox();
        draftBox.setUUID(UUID.randomUUID().toString());
        draftBox.setCreateDate(new Date());
        draftBox.setTypeID(DRAFT_TYPE_MP);
        draftBox.setTypeKey(mpAccount.getAccountID() + "");
        draftBox.setTag("[草稿]");
        draftBox.setName(mpAccount.getName());
        draftBox.setDesc(draftTxt);
        draftBox.setValue(draftTxt);
        draftBoxDao.insert(draftBox);
        return draftBox;
    }

    /**
     * Returns the value of the first matching row, which is the raw draft text saved by
     * savePMDraft.
     */
    public static String getPMDraft(long pmsid){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draft = draftBoxDao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_PM),
                DraftBoxDao.Properties.TypeKey.eq(pmsid)
        ).build().list();
        if(!Util_collectionKt.isNullOrEmpty(draft)){
            return draft.get(0).getValue();
        }

        // Returns an empty string, never null, when the session has no draft.
        return ("");
    }

    /**
     * Same lookup as getPMDraft for public-account drafts; returns "" when none exists.
     */
    public static String getMPDraft(long accountId){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draft = draftBoxDao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_MP),
                DraftBoxDao.Properties.TypeKey.eq(accountId)
        ).build().list();
        if(!Util_collectionKt.isNullOrEmpty(draft)){
            return draft.get(0).getValue();
        }

        return ("");
    }

    /**
     * Removes every PM draft row for the session in one transaction; does nothing when there are
     * none.
     */
    public static void deletePMDraft(long pmsid){
        DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draft = dao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_PM),
                DraftBoxDao.Properties.TypeKey.eq(pmsid)
        ).build().list();
        if(!Util_collectionKt.isNullOrEmpty(draft)){
            dao.deleteInTx(draft);
        }
    }

    /**
     * Same as deletePMDraft, for the public-account drafts of one account.
     */
    public static void deleteMPDraft(long accountId){
        DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
        List<DraftBox> draft = dao.queryBuilder().where(
                DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_MP),
                DraftBoxDao.Properties.TypeKey.eq(accountId)
        ).build().list();
        if(!Util_collectionKt.isNullOrEmpty(draft)){
            dao.deleteInTx(draft);
        }
    }
    //region Static
    public static void delete(Long draftId) {
        // Deletes by primary key; a key with no row changes nothing.
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        draftBoxDao.deleteByKey(draftId);
    }

    /**
     * Writes every column of the given entity back, so it must already carry the key of a stored
     * row, for example one returned by save.
     */
    public static void update(DraftBox draftBox) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        draftBoxDao.update(draftBox);
    }

    /**
     * Returns normal-status drafts of one type in no particular order.
     */
    public static List<DraftBox> getDrafts(int typeID) {
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        return draftBoxDao.queryBuilder()
                .where(DraftBoxDao.Properties.TypeID.eq(typeID),
                        DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL))
                .list();
    }

    /**
     * Compares TypeKey against the text form of gid, matching how save(Info) stored it.
     */
    public static boolean hasInfoDraft(long gid){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        long count=draftBoxDao.queryBuilder()
                .where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_INFO),
                        DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL),
                        DraftBoxDao.Properties.TypeKey.eq(String.valueOf(gid)))
                .count();
        return count>0;
    }

    /**
     * Newest CreateDate first, limited to one row; unique() returns null when the group has no
     * normal draft.
     */
    public static DraftBox getLatestInfoDraftBox(long gid){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        return draftBoxDao.queryBuilder()
                .where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_INFO),
                        DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL),
                        DraftBoxDao.Properties.TypeKey.eq(String.valueOf(gid)))
                .orderDesc(DraftBoxDao.Properties.CreateDate)
                .limit(1)
                .unique();
    }

    /**
     * Checks for normal topic drafts across all rooms, because TypeKey is not filtered.
     */
    public static boolean hasTopicDraft(){
        DraftBoxDao draftBoxDao = DBManager.instance().getDaoSession().getDraftBoxDao();
        long count=draftBoxDao.queryBuilder()
                .where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_TOPICK),
                        DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL))
                .count();
        return count>0;
    }
    //endregion

}
