/*
 * Keeps the local database of public-account messages, accounts and their session entries in step
 * with the server. A paged request fetches the accounts, each paired with its session, and every
 * emitted list goes to updateMPAccountAndSDFromServer. That method copies locally kept fields from
 * cached sessions and turns any unseen reply into a new message that sets the session's date,
 * description, unread count and tip level. It then saves those messages and replaces the stored
 * accounts and MP-type sessions with the fetched set. A null or empty fetch clears all stored
 * accounts and MP sessions.
 */
package ucux.frame.biz

import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.isNullOrEmpty
import java.util.Date
import rx.Observable
import ucux.entity.dao.AppSDDao
import ucux.entity.dao.MPAccountDao
import ucux.entity.dao.MPMsgDao
import ucux.entity.session.mp.MPAccount
import ucux.entity.session.mp.MPMsg
import ucux.entity.session.pm.MPAccountSDAndAppSD
import ucux.entity.session.sd.AppSD
import ucux.enums.ContentType
import ucux.enums.SDType
import ucux.frame.api.MpApi
import ucux.frame.api.request.PageRequest
import ucux.frame.api.request.PageRequestCreator
import ucux.mgr.db.DBManager
import ucux.pb.PageViewModel

object MPBiz {
    /**
     * Local ids are wall-clock milliseconds, so a higher id means a later local insert; calls
     * within the same millisecond return the same value.
     */
    fun genMPMsgLocalId(): Long {
        return Date().time
    }

    /**
     * Returns false only for null; otherwise the row with the same key is overwritten.
     */
    fun saveMPMsgDB(msg: MPMsg?): Boolean {
        if (msg == null) {
            return false;
        }
        DBManager.instance().daoSession.mpMsgDao.insertOrReplace(msg)
        return true;
    }

    fun saveMPMsgsDB(msgs: List<MPMsg>?) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        // The list is spread into an array for the vararg batch call, which writes all rows in one
        // transaction.
        DBManager.instance().daoSession.mpMsgDao.insertOrReplaceInTx(*msgs.toTypedArray());
    }

    /**
     * The newest message is picked by the highest local id, not by the server date.
     */
    fun queryLatestMPMsgDB(accountId: Long): MPMsg? {
        return DBManager.instance().daoSession.mpMsgDao.queryBuilder()
                .where(MPMsgDao.Properties.MPAccountID.eq(accountId))
                .orderDesc(MPMsgDao.Properties.LOCALID)
                .limit(1)
                .list()
                .firstOrNull();
    }

    /**
     * Serves as an existence check: null means this server message id is not yet stored for the
     * account.
     */
    fun queryMPMsgDB(accountId: Long, msgId: Long): MPMsg? {
        return DBManager.instance().daoSession.mpMsgDao.queryBuilder()
                .where(
                        MPMsgDao.Properties.MPAccountID.eq(accountId),
                        MPMsgDao.Properties.MPMsgID.eq(msgId))
                .limit(1)
                .list()
                .firstOrNull();
    }

    /**
     * 从服务器拉取所有公众号信息,并更新到本地db中
     */
    fun updateAllMPAccountAndSDFromServerRequest(): Observable<List<MPAccountSDAndAppSD>> {
        // Pages start at index 1 with 100 items each, and every list emitted is persisted before
        // being passed on unchanged.
        return PageRequestCreator.create(object : PageRequest<MPAccountSDAndAppSD> {
            override fun genApiRequest(pageIndex: Int, pageSize: Int): Observable<PageViewModel<MPAccountSDAndAppSD>> {
                return MpApi.getMyMPAccounts(pageSize, pageIndex)
            }

            override val originalIndex: Int get() = 1
            override val pageSize: Int get() = 100
        }).map {
            updateMPAccountAndSDFromServer(it);
            it;
        };
    }

    /**
     * Null or empty input means the user has no accounts, so the stored ones are wiped.
     */
    fun updateMPAccountAndSDFromServer(datas: List<MPAccountSDAndAppSD>?) {
        if (datas == null || datas.isEmpty()) {
            deleteAllMPAccountAndMPAppSD();
            return;
        }
        val newMPMsgs: MutableList<MPMsg> = mutableListOf();
        datas.forEach {
            val sd: AppSD = it.sd
            val account: MPAccount = it.mpAccount
            sd.followST = account.followST;

            // Values from the cached row (warning, sno, date, desc, unread count) are carried
            // over, and the tip level is forced to 0 when notifications are off.
            val cacheSD: AppSD? = AppSdBiz.queryAppSdDB(sd.sdid);
            if (null != cacheSD) {
                sd.sdWarn = cacheSD.sdWarn
                sd.sno = cacheSD.sno
                sd.date = cacheSD.date
                sd.desc = cacheSD.desc
                sd.unReadCnt = cacheSD.unReadCnt;
                sd.tipLevel = if (!account.msgNotify) 0 else cacheSD.tipLevel;
            }

            if (!isNullOrEmpty(account.reply)) {//该公众号有回复消息
                // The reply arrives as a serialized string and is parsed into a message here.
                val mpMsg: MPMsg? = toObject(account.reply!!, MPMsg::class.java);
                if (null != mpMsg) {
                    // A reply counts as new only when its server id is absent, so repeated syncs
                    // neither re-add it nor count it again.
                    val hasNewMsg = queryMPMsgDB(account.accountID, mpMsg.mpMsgID) == null;
                    if (hasNewMsg) {//有新消息
                        mpMsg.localid = genMPMsgLocalId();
                        newMPMsgs.add(mpMsg);

                        sd.date = mpMsg.date;
                        // Webpage types show their title, files show a fixed label, and every
                        // other type shows its description.
                        sd.desc = when (mpMsg.baseContent?.type) {
                            ContentType.MultiWebpage, ContentType.Webpage, ContentType.SingleWebPage -> mpMsg.baseContent?.title
                            ContentType.File -> "文件"
                            else -> mpMsg.baseContent?.desc
                        }
                        if (account.msgNotify) {//公众号开启了消息通知
                            // For example, cached tip level 1 with 3 unread becomes 4 unread,
                            // while any other cached level, or no cached row, resets to level 1
                            // with 1 unread.
                            if (null != cacheSD && cacheSD.tipLevel == 1) {//当前已为提醒等级1，只增长未读数
                                sd.unReadCnt = cacheSD.unReadCnt + 1;
                            } else {//修改为提醒等级1，未读数置为1
                                sd.tipLevel = 1;
                                sd.unReadCnt = 1
                            }
                        } else {//未读数只置为1，且不产生提醒,
                            // Without notifications, the unread count is set to 1 whatever it was
                            // before.
                            sd.unReadCnt = 1
                            sd.tipLevel = 0;
                        }
                    }

                }
            }
        };

        // Message save failures are only logged, so the account and session save below still runs.
        try {
            saveMPMsgsDB(newMPMsgs)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        saveMPAccountAndMPAppSDListDB(datas);
    }

    fun deleteAllMPAccountAndMPAppSD() {
        // Only MP-type sessions are removed, and sessions of other types stay.
        DBManager.instance().daoSession.appSDDao
                .queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.MP))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        DBManager.instance().daoSession.mpAccountDao.deleteAll();
    }

    fun saveMPAccountAndMPAppSDListDB(datas: List<MPAccountSDAndAppSD>?) {
        if (datas == null || datas.isEmpty()) {
            deleteAllMPAccountAndMPAppSD();
            return;
        }
        // MP sessions and accounts whose ids are missing from the new list are deleted first, then
        // the fetched rows are upserted in batches.
        val sdIdList = datas.map { it.sd.sdid };
        val sdDao = DBManager.instance().daoSession.appSDDao;
        sdDao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.MP), AppSDDao.Properties.SDID.notIn(sdIdList))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        sdDao.insertOrReplaceInTx(datas.map { it.sd })

        val accountIdList = datas.map { it.mpAccount.accountID };
        val mpDao = DBManager.instance().daoSession.mpAccountDao;
        mpDao.queryBuilder()
                .where(MPAccountDao.Properties.AccountID.notIn(accountIdList))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        mpDao.insertOrReplaceInTx(datas.map { it.mpAccount });
    }

    /**
     * Returns false only for null; otherwise the row is inserted or replaced.
     */
    fun saveMPAccountDB(mpaccount: MPAccount?): Boolean {
        if (mpaccount == null) {
            return false;
        }
        DBManager.instance().daoSession.mpAccountDao.insertOrReplace(mpaccount)
        return true;
    }
}
