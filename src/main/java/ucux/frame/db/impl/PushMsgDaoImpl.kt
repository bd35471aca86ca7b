/*
 * Keeps outgoing push messages with their command, send state and error count.
 * getCanProcessPushMsg selects Pending or Fail messages that are still under the error limit. The
 * Sending-state queries share one builder and list rows newest PID first, and
 * setSendingStatePushMsgSuccess marks those rows Success through updatePushMsgState.
 * insertOrReplace first clears any row with the same PID, so one PID maps to one stored message.
 */
package ucux.frame.db.impl

import org.greenrobot.greendao.query.QueryBuilder
import ucux.entity.common.BasePushMsg
import ucux.entity.dao.BasePushMsgDao
import ucux.enums.PushCmd
import ucux.enums.SendState
import ucux.frame.db.dao.PushMsgDao

class PushMsgDaoImpl : PushMsgDao() {
    /**
     * The limit is compared with lt, so a message with 5 errors is no longer offered.
     */
    final val MAX_ERROR_COUNT = 5
    /**
     * 插入数据库之前,默认删除掉相同id的记录
     */
    override fun insertOrReplace(item : BasePushMsg?) : Long {
        // A null item returns -1 and leaves the table untouched.
        return if (item == null) -1 else {
            // Every row with this PID is deleted before the insert, whatever its other columns
            // hold.
            getDao().queryBuilder()
                    .where(BasePushMsgDao.Properties.PID.eq(item.pid))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            getDao().insertOrReplace(item)
        }
    }

    /**
     * Cmd and State are ANDed, and a higher PID comes first.
     */
    private fun createSendingStatePushMsgQuery(cmd : PushCmd) : QueryBuilder<BasePushMsg> {
        return dao.queryBuilder()
                .where(BasePushMsgDao.Properties.Cmd.eq(cmd.value),
                        BasePushMsgDao.Properties.State.eq(SendState.Sending.value))
                .orderDesc(BasePushMsgDao.Properties.PID)

    }

    override fun getSendingStatePushMsg(cmd : PushCmd) : List<BasePushMsg> {
        return createSendingStatePushMsgQuery(cmd).list()
    }

    override fun hasSendingStatePushMsg(cmd : PushCmd) : Boolean {
        return createSendingStatePushMsgQuery(cmd).buildCount().count() > 0
    }

    /**
     * This uses the same filter as the Sending builder but without ordering, because order does
     * not matter for an update.
     */
    override fun setSendingStatePushMsgSuccess(cmd : PushCmd) {
        val lst = dao.queryBuilder().where(BasePushMsgDao.Properties.Cmd.eq(cmd.value),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.value))
                .list()
        updatePushMsgState(lst, SendState.Success)

    }

    override fun updatePushMsgState(msgs: List<BasePushMsg>?, sendState: SendState) {
        // A null or empty list skips the update entirely.
        if (msgs?.isNotEmpty() == true) {
            msgs.forEach { m ->
                m.state = sendState.value
            }
            // All changed rows are written in a single transaction.
            updateInTx(msgs)
        }
    }

    /**
     * Example: ErrCount 4 with state Fail is returned, ErrCount 5 with state Pending is not, and
     * any Sending or Success row is never returned.
     */
    override fun getCanProcessPushMsg(cmd : PushCmd) : MutableList<BasePushMsg> {
        val list = dao.queryBuilder().where(BasePushMsgDao.Properties.ErrCount.lt(MAX_ERROR_COUNT))
                .where(BasePushMsgDao.Properties.Cmd.eq(cmd.value))
                .whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.value),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.value))
                .orderDesc(BasePushMsgDao.Properties.PID).list()
        return list;
    }
}
