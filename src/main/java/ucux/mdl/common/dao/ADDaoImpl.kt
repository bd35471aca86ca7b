/*
 * Stores ads and ad feedback records in the local database, keyed by ad type for ads and by ad ID
 * plus operation type for feedback. Feedback writes check isDBConnecting first. When the database
 * is connected they go to the adResponse table; otherwise they are appended to an in-memory list
 * that is mirrored as JSON in PBCache. queryUnUploadADResponseList moves that buffered list into
 * the table before reading the rows not yet uploaded. insertOrReplaceAdResponseForUploadSuccess
 * marks rows as uploaded so that later reads skip them.
 */
package ucux.mdl.common.dao

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty
import ucux.entity.common.AD
import ucux.entity.common.ADResponse
import ucux.entity.common.ADType
import ucux.entity.dao.ADResponseDao
import ucux.frame.app.printDebug
import ucux.mgr.cache.PBCache
import ucux.mgr.db.DBManager
import java.util.ArrayList
import java.util.Date

object ADDaoImpl : ADDao {
    private const val TAG = "AD DB"

    /**
     * Delegates to the interface default, which calls the two-argument form with filterInvalidTime
     * set to true.
     */
    override fun queryADList(@ADType adType: Int): List<AD>? {
        return super.queryADList(adType)
    }

    override fun isDBConnecting(): Boolean {
        return DBManager.instance().isConnecting
    }

    override fun queryADList(@ADType adType: Int, filterInvalidTime: Boolean): List<AD>? {
        val beans = DBManager.instance().daoSession.adDao
                .queryBuilder()
                .where(ucux.entity.dao.ADDao.Properties.TypeID.eq(adType))
                .orderAsc(ucux.entity.dao.ADDao.Properties.SNO)
                .list()

        // Keeps only ads whose start and end are both set and whose window contains the current
        // time, with both bounds inclusive: with now at 1000, start 500 and end 1000 the ad is
        // kept, while an end of 999 drops it.
        return if (filterInvalidTime) {
            val current = System.currentTimeMillis()
            beans.filter { it.start != null && it.end != null && current >= it.start.time && current <= it.end.time }
        } else {
            beans
        }
    }

    override fun insertOrReplaceAdList(ads: List<AD>?) {
        // Null or empty input does nothing.
        if (!ads.isNullOrEmpty()) {
            DBManager.instance().daoSession.adDao.insertOrReplaceInTx(ads)
        }
    }

    override fun deleteADList(@ADType typeID: Int) {
        DBManager.instance().daoSession.adDao.queryBuilder()
                .where(ucux.entity.dao.ADDao.Properties.TypeID.eq(typeID))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
    }

    override fun insertOrReplaceAdResponseForUploadSuccess(list: List<ADResponse>?) {
        if (!list.isNullOrEmpty()) {
            // Each record is flagged as uploaded before it is written, so
            // queryUnUploadADResponseList, which selects IsUpload false, no longer returns it. The
            // age-based cleanup below runs only when the list is non-empty.
            list.forEach { it.isUpload = true }
            val dao = DBManager.instance().daoSession.adResponseDao
            dao.insertOrReplaceInTx(list)
            // 删除一周前的记录
            val oldTime = Date().time - 604800000
            dao.queryBuilder().where(ADResponseDao.Properties.CreateDate.lt(oldTime)).buildDelete().executeDeleteWithoutDetachingEntities()
        }
    }

    override fun queryUnUploadADResponseList(): List<ADResponse>? {
        try {
            // Flushes records buffered while the database was unavailable. The buffer and its JSON
            // copy are cleared only after the insert returns, so a failed insert leaves them for
            // the next call.
            if (!_ADResponsesTemp.isNullOrEmpty() && isDBConnecting()) {
                "本地包含广告反馈记录，转存到数据库".printDebug(TAG)
                insertOrReplaceADResponseList(_ADResponsesTemp)
                _ADResponsesTemp.clear()
                PBCache.setADResponsesTempJson("")
                "转存记录成功".printDebug(TAG)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "转存记录成功失败：${e.message}".printDebug(TAG)
        }
        return DBManager.instance().daoSession.adResponseDao
                .queryBuilder()
                .where(ADResponseDao.Properties.IsUpload.eq(false))
                .list()
    }

    override fun queryADResponseList(adid: Long, optype: Int): List<ADResponse>? {
        return if (isDBConnecting()){
            DBManager.instance().daoSession.adResponseDao.queryBuilder()
                    .where(ADResponseDao.Properties.ADID.eq(adid), ADResponseDao.Properties.OpType.eq(optype))
                    .list()
        }else{
            // While offline, this answers from the in-memory buffer instead of the table.
            _ADResponsesTemp.filter { it.ADID == adid && it.opType == optype }
        }
    }

    override fun insertOrReplaceADResponse(adResponse: ADResponse) {
        if (isDBConnecting()) {
            val dao = DBManager.instance().daoSession.adResponseDao
            // Removes every stored row with the same ADID and OpType before inserting, leaving one
            // record per pair.
            dao.queryBuilder()
                    .where(ADResponseDao.Properties.ADID.eq(adResponse.ADID), ADResponseDao.Properties.OpType.eq(adResponse.OpType))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            dao.insertOrReplace(adResponse)
        }else{
            // While offline, the record is appended without that dedupe, and the whole buffer is
            // rewritten to PBCache so it outlives the process.
            _ADResponsesTemp.add(adResponse)
            PBCache.setADResponsesTempJson(_ADResponsesTemp.toJson())
        }
    }

    override fun insertOrReplaceADResponseList(response: List<ADResponse>?) {
        if (!response.isNullOrEmpty()) {
            if (isDBConnecting()){
                val dao = DBManager.instance().daoSession.adResponseDao

                // Uses the same delete-then-insert per record as insertOrReplaceADResponse, run
                // one row at a time rather than in a single transaction.
                response?.forEach {
                    dao.queryBuilder()
                            .where(ADResponseDao.Properties.ADID.eq(it.ADID), ADResponseDao.Properties.OpType.eq(it.OpType))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities()
                    dao.insertOrReplace(it)
                }
            }else{
                _ADResponsesTemp.addAll(response)
                PBCache.setADResponsesTempJson(_ADResponsesTemp.toJson())
            }
        }
    }

    /**
     * Loaded once, on first access, from the JSON saved in PBCache; a missing, empty or unparsable
     * value starts an empty list.
     */
    private val _ADResponsesTemp : MutableList<ADResponse> by lazy {
        val json = PBCache.getADResponsesTempJson()
        if (json.isNullOrEmpty()){
            ArrayList<ADResponse>()
        }else{
            try {
                json.toObjectList(ADResponse::class.java) ?: ArrayList<ADResponse>()
            }catch (e : Exception){
                e.printStackTrace()
                ArrayList<ADResponse>()
            }
        }
    }

}
