/*
 * Wraps one xUtils database handle in a singleton that reads and writes the app's cached records:
 * answer data, knowledge points and their elements, subtitle JSON, locally built courses and
 * courseware, download and upload state. getInstance must be called first, because it opens the
 * shared handle that every other method uses. Most readers filter on a single key column and
 * return the first row or all rows. The save methods first count rows with the same key, then
 * either skip the insert, merge into the stored row, or insert a new one. Paged listings take
 * 1-based page numbers.
 */
package com.belmerex.api.db;

import android.text.TextUtils;

import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.util.CutData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 缓存使用类
 */

public class ControlDb {
    /**
     * Shared by every method. It stays null until getInstance opens it successfully.
     */
    private static DbManager xUtilsDb;
    private static ControlDb mInstance;

    static {
        // Created eagerly, so the instance itself is never null. Only the database handle is
        // opened lazily.
        mInstance = new ControlDb();
    }

    /**
     * Synchronized so that concurrent first calls open the database only once. If x.getDb throws,
     * the error is printed, the handle stays null, and the next call tries to open it again.
     */
    public synchronized static ControlDb getInstance() {
        if (xUtilsDb == null) {
            DbManager.DaoConfig dbC = XutilsDb.getDaoConfig();
            try {
                xUtilsDb = x.getDb(dbC);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    public void delete(Object entity) throws DbException {

        xUtilsDb.delete(entity);
    }

    public void delete(Class<?> entityType) throws DbException {
        xUtilsDb.delete(entityType);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder)
            throws DbException {
        xUtilsDb.delete(entityType, whereBuilder);
    }

    public void save(Object entity) throws DbException {
        xUtilsDb.save(entity);
    }

    public void update(Object entity, String... updateColumnNames)
            throws DbException {
        xUtilsDb.update(entity, updateColumnNames);
    }

    public void update(Class<?> entityType, WhereBuilder whereBuilder,
                       KeyValue... nameValuePairs) throws DbException {
        xUtilsDb.update(entityType, whereBuilder, nameValuePairs);
    }

    //获取答题器数据
    public QuestionDb getQuestionDb(String topic_id) throws DbException {
        // findFirst returns null when no row has this topic_id.
        return xUtilsDb.selector(QuestionDb.class).where("topic_id", "=", topic_id).findFirst();
    }


    //------------------------知识点相关缓存

    public List<KnowledgeDB> getKnowledgeDBList(String directId) throws DbException {
        // orderBy with false sorts seq ascending, so elements come back in display order.
        return xUtilsDb.selector(KnowledgeDB.class).where("direct_id", "=", directId).orderBy("seq", false).findAll();
    }

    public KnowledgeDB getKnowledgeDB(int id) throws DbException {
        return xUtilsDb.selector(KnowledgeDB.class).where("id", "=", id).findFirst();
    }

    public KnowledgeDB getKnowledgeDB(String key) throws DbException {
        return xUtilsDb.selector(KnowledgeDB.class).where("key", "=", key).findFirst();
    }


    public List<KnowledgeElementsDB> getKnowledgeElementsDBList(String key) throws DbException {
        return xUtilsDb.selector(KnowledgeElementsDB.class).where("key", "=", key).orderBy("seq", false).findAll();
    }

    public KnowledgeElementsDB getKnowledgeElementsDB(String key) throws DbException {
        // Same ascending seq order as the list query, so this returns the lowest-seq element for
        // the key.
        return xUtilsDb.selector(KnowledgeElementsDB.class).where("key", "=", key).orderBy("seq", false).findFirst();
    }

    public KnowledgeElementsDB getKnowledgeElementsDB(long id) throws DbException {
        return xUtilsDb.selector(KnowledgeElementsDB.class).where("id", "=", id).findFirst();
    }

    public List<VttJsonDB> getVttJsonDBList(String direct_id) throws DbException {
        return xUtilsDb.selector(VttJsonDB.class).where("direct_id", "=", direct_id).findAll();
    }


    /**
     * 计算知识点视频时长
     */
    public long getKnowledgeElementsDuration(KnowledgeElementsDB mKnowledgeElementsDB) {
        // data is expected to be a JSON array whose items each parse into a CutData segment.
        String data = mKnowledgeElementsDB.getData();
        long duration = 0;
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                CutData mCutData = GsonTools.getInstance().fromJson(jsonArray.getString(i), CutData.class);
                // Adds each segment's end minus start. For segments 0–5000 and 10000–12000 the
                // result is 5000 + 2000 = 7000.
                duration += (mCutData.geteTime() - mCutData.getsTime());
            }
        } catch (JSONException e) {
            // On malformed JSON the method returns whatever was summed before the failure, or 0 if
            // the array itself could not be parsed.
            e.printStackTrace();
        }
        return duration;
    }

    //-------------------------本地课件缓存
    //创建相关
    public void saveLocalKnowledgeDb(LocalKnowledgeDb mLocalKnowledgeDb) throws DbException {
        // Insert-if-absent keyed on hashid: when a row already exists, the new object is dropped
        // and the stored row is left unchanged.
        long checkexist = xUtilsDb.selector(LocalKnowledgeDb.class).where("hashid", "=", mLocalKnowledgeDb.getHashid()).count();
        if (checkexist <= 0) {
            xUtilsDb.save(mLocalKnowledgeDb);
        }
    }

    public LocalKnowledgeDb getLocalKnowledgeDb(String hashid) throws DbException {
        return xUtilsDb.selector(LocalKnowledgeDb.class).where("hashid", "=", hashid).findFirst();
    }

    public void saveLocalknowledgeInfoDb(LocalknowledgeInfoDb mLocalknowledgeInfoDb) throws DbException {
        // Same insert-if-absent rule on hashid as saveLocalKnowledgeDb.
        long checkexist = xUtilsDb.selector(LocalknowledgeInfoDb.class).where("hashid", "=", mLocalknowledgeInfoDb.getHashid()).count();
        if (checkexist <= 0) {
            xUtilsDb.save(mLocalknowledgeInfoDb);
        }
    }

    public LocalknowledgeInfoDb getLocalknowledgeInfoDb(String hashid) throws DbException {
        return xUtilsDb.selector(LocalknowledgeInfoDb.class).where("hashid", "=", hashid).findFirst();
    }

    //存储课件id
    public void saveLocalSwlDb(LocalSwlDb mLocalSwlDb) throws DbException {
        // Same insert-if-absent rule on hashid. Unlike courses, an existing courseware row is
        // never refreshed.
        long checkexist = xUtilsDb.selector(LocalSwlDb.class).where("hashid", "=", mLocalSwlDb.getHashid()).count();
        if (checkexist <= 0) {
            xUtilsDb.save(mLocalSwlDb);
        }
    }

    public LocalSwlDb getLocalSwlDb(String hashid) throws DbException {
        return xUtilsDb.selector(LocalSwlDb.class).where("hashid", "=", hashid).findFirst();
    }

    //创建课程
    public void saveLocalCourseDb(LocalCourseDb mLocalCourseDb) throws DbException {
        long checkexist = xUtilsDb.selector(LocalCourseDb.class).where("courseid", "=", mLocalCourseDb.getCourseid()).count();
        if (checkexist > 0) {
            LocalCourseDb mLocalCourseDb1 = xUtilsDb.selector(LocalCourseDb.class).where("courseid", "=", mLocalCourseDb.getCourseid()).findFirst();
            mLocalCourseDb1.updata(mLocalCourseDb);
            xUtilsDb.update(mLocalCourseDb1);
        } else {
            xUtilsDb.save(mLocalCourseDb);
        }

    }

    public List<LocalCourseDb> getLocalCourseDbList(String userid) throws DbException {
        // orderBy with true sorts create_time descending, newest first.
        return xUtilsDb.selector(LocalCourseDb.class).where("creator_uid", "=", userid).orderBy("create_time", true).findAll();
    }

    public List<LocalCourseDb> getLocalCourseDbList(String userid, String grade, String subject, int page, int row) throws DbException {
        // Pages are 1-based. Page 3 with row 20 becomes offset 2 * 20 = 40. Pages 0 and 1 both map
        // to offset 0.
        if (page > 0) {
            page = page - 1;
        }
        // The grade and subject filters are applied only together: if either one is empty, both
        // are dropped and all of the user's courses are listed.
        if (TextUtils.isEmpty(grade) || TextUtils.isEmpty(subject)) {
            return xUtilsDb.selector(LocalCourseDb.class).where("creator_uid", "=", userid).orderBy("updateTime", true).limit(row).offset(page * row).findAll();
        } else {
            return xUtilsDb.selector(LocalCourseDb.class).where("creator_uid", "=", userid).and("grade", "=", grade).and("subject", "=", subject).orderBy("updateTime", true).limit(row).offset(page * row).findAll();
        }

    }

    public List<LocalSwlDb> getLocalSwlDbList(String courseid) throws DbException {
        return xUtilsDb.selector(LocalSwlDb.class).where("courseid", "=", courseid).orderBy("create_time", false).findAll();
    }

    public LocalCourseDb getLocalCourseDb(String courseid) throws DbException {
        return xUtilsDb.selector(LocalCourseDb.class).where("courseid", "=", courseid).findFirst();
    }

    //答题器缓存创建
    public void saveQuestionDb(QuestionDb mQuestionDb) throws DbException {
        // Upsert keyed on topic_id. An existing row is merged with the new data through addAll,
        // not replaced.
        long checkexist = xUtilsDb.selector(QuestionDb.class).where("topic_id", "=", mQuestionDb.getTopic_id()).count();
        if (checkexist > 0) {
            QuestionDb mQuestion = xUtilsDb.selector(QuestionDb.class).where("topic_id", "=", mQuestionDb.getTopic_id()).findFirst();
            mQuestion.addAll(mQuestionDb);
            xUtilsDb.update(mQuestion);
        } else {
            xUtilsDb.save(mQuestionDb);
        }
    }

    public void saveDownloadKplist(DownloadKplistDb downloadKplistDb) throws DbException {
        // Upsert keyed on hashId. For an existing row only the status is copied, and its other
        // fields keep their stored values.
        long checkexist = xUtilsDb.selector(DownloadKplistDb.class).where("hashId", "=", downloadKplistDb.getHashId()).count();
        if (checkexist > 0) {
            DownloadKplistDb mDownloadKplistDb = getDownloadKplist(downloadKplistDb.getHashId());
            mDownloadKplistDb.setStatus(downloadKplistDb.getStatus());
            xUtilsDb.update(mDownloadKplistDb);
        } else {
            xUtilsDb.save(downloadKplistDb);
        }

    }

    public DownloadKplistDb getDownloadKplist(String hashId) throws DbException {
        return xUtilsDb.selector(DownloadKplistDb.class).where("hashId", "=", hashId).findFirst();
    }

    public PhoneSwlDB getPhoneSwlDB(String direct_id) throws DbException {
        return xUtilsDb.selector(PhoneSwlDB.class).where("direct_id", "=", direct_id).findFirst();
    }

    public PhoneSwlDB getPhoneSwlDBForId(long id) throws DbException {
        return xUtilsDb.selector(PhoneSwlDB.class).where("id", "=", id).findFirst();
    }

    /**
     * The arguments are ordered row, page here, the reverse of getLocalCourseDbList. Paging is
     * 1-based in the same way.
     */
    public List<PhoneSwlDB> getPhoneSwlDBList(String userId, int row, int page) throws DbException {
        if (page > 0) {
            page = page - 1;
        }
        return xUtilsDb.selector(PhoneSwlDB.class).where("UserId", "=", userId).orderBy("id", true).limit(row).offset(page * row).findAll();
    }

    public UploadResourceDb getUploadResourceDb(long localId) throws DbException {
        return xUtilsDb.selector(UploadResourceDb.class).where("localId", "=", localId).findFirst();
    }

    public List<UploadResourceDb> getUploadResourceDbAll(String userId) throws DbException {
        return xUtilsDb.selector(UploadResourceDb.class).where("userId", "=", userId).findAll();
    }

    public void updataUploadResourceDb(UploadResourceDb uploadResourceDb, String userId) throws DbException {

        // The existence check matches both localId and userId, so a row with the same localId
        // under another user counts as absent and a new row is saved.
        long count = xUtilsDb.selector(UploadResourceDb.class).where("localId", "=", uploadResourceDb.getLocalId()).and("userId", "=", userId).count();

        if (count > 0) {
            // The row is re-read by localId alone, and the progress, status, data, stop flag and
            // type are copied onto it before updating.
            UploadResourceDb mUploadResourceDb = xUtilsDb.selector(UploadResourceDb.class).where("localId", "=", uploadResourceDb.getLocalId()).findFirst();
            mUploadResourceDb.setProgress(uploadResourceDb.getProgress());
            mUploadResourceDb.setStatus(uploadResourceDb.getStatus());
            mUploadResourceDb.setData(uploadResourceDb.getData());
            mUploadResourceDb.setStop(uploadResourceDb.isStop());
            mUploadResourceDb.setType(uploadResourceDb.getType());
            // An empty course in the incoming object leaves the stored course untouched rather
            // than clearing it.
            if (!TextUtils.isEmpty(uploadResourceDb.getCourse()))
                mUploadResourceDb.setCourse(uploadResourceDb.getCourse());
            xUtilsDb.update(mUploadResourceDb);
        } else {
            xUtilsDb.save(uploadResourceDb);
        }
    }


}
