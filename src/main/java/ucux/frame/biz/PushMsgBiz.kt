/*
 * Tracks stored push messages that are still in the sending state, grouped by push command, and
 * marks them successful. Each lookup asks the push-message DAO for the sending messages of one
 * command. It parses each stored msg text into a typed push message and keeps those whose GID or
 * RoomID equals the given id. The set methods reuse that match as a filter and write the changed
 * states back in one transaction. For info and info-comment messages they also post an
 * unread-changed event for the id. The has methods only test whether the matching get call returns
 * a non-empty list.
 */
package ucux.frame.biz

import com.fenrovio.integration.converter.toObject
import ucux.entity.common.BasePushMsg
import ucux.entity.push.msg.InfoCommPushMsg
import ucux.entity.push.msg.InfoPushMsg
import ucux.entity.push.msg.RoomCommentPushMsg
import ucux.enums.PushCmd
import ucux.enums.SendState
import ucux.frame.db.DaoMaster
import ucux.frame.manager.EventCenter

object PushMsgBiz {

    /**
     * Returns true as soon as any message of cmd is still sending, whether or not the filter
     * selects any of them.
     */
    fun setSendingPushMsgSuccess(cmd: PushCmd, filter: (BasePushMsg) -> Boolean): Boolean {
        var isFind = false
        val pushMsgDao = DaoMaster.getPushMsgDao()
        val pushMsgs = pushMsgDao.getSendingStatePushMsg(cmd)
        if (!pushMsgs.isNullOrEmpty()) {
            isFind = true
            // Only messages the filter accepts get the Success state, and only they are written
            // back; the rest stay in the sending state.
            val successMsgs = pushMsgs?.filter(filter)?.onEach { it.state = SendState.Success.value }
            pushMsgDao.updateInTx(successMsgs)
        }
        return isFind
    }

    fun getInfoSendingCommentPushMsg(gid: Long): List<InfoCommPushMsg>? {
        val pushMsgDao = DaoMaster.getPushMsgDao()
        val pushMsgs = pushMsgDao.getSendingStatePushMsg(PushCmd.AddComm)
        // Null means no message of this command is sending at all, while an empty list means some
        // are sending but none belong to gid.
        if (pushMsgs.isNullOrEmpty()) return null
        val results = ArrayList<InfoCommPushMsg>()
        for (msg in pushMsgs!!) {
            // Entries whose text yields null are skipped rather than ending the lookup.
            val pushMsg = toObject<InfoCommPushMsg>(msg.msg)
            if (pushMsg != null && pushMsg.GID == gid)
                results.add(pushMsg)
        }
        return results
    }

    fun hasInfoSendingCommentPushMsg(gid: Long): Boolean = !getInfoSendingCommentPushMsg(gid).isNullOrEmpty()

    fun setInfoSendingCommentSuccess(gid: Long): Boolean {
        val result = setSendingPushMsgSuccess(PushCmd.AddComm) {
            val pushMsg = toObject<InfoCommPushMsg>(it.msg)
            pushMsg != null && pushMsg.GID == gid
        }
        if (result)
            // The event is posted whenever the call above returned true, which depends only on
            // some AddComm message still sending.
            EventCenter.InfoEvent.postGTopicSubAppUnreadChangedEvent(gid)
        return result
    }

    fun getInfoSendingPushMsg(gid: Long): List<InfoPushMsg>? {
        val pushMsgDao = DaoMaster.getPushMsgDao()
        val pushMsgs = pushMsgDao.getSendingStatePushMsg(PushCmd.GetInfo)
        if (pushMsgs.isNullOrEmpty()) return null
        val results = ArrayList<InfoPushMsg>()
        for (msg in pushMsgs!!) {
            // Parsed with toInfoPushMsg rather than toObject, then matched on GID like the comment
            // lookup.
            val pushMsg = msg.toInfoPushMsg()
            if (pushMsg != null && pushMsg.GID == gid)
                results.add(pushMsg)
        }
        return results
    }

    fun hasInfoSendingPushMsg(gid: Long): Boolean = !getInfoSendingPushMsg(gid).isNullOrEmpty()

    fun setInfoSendingSuccess(gid: Long): Boolean {
        val result = setSendingPushMsgSuccess(PushCmd.GetInfo) {
            val pushMsg = it.toInfoPushMsg()
            pushMsg != null && pushMsg.GID == gid
        }
        if (result)
            EventCenter.InfoEvent.postGTopicSubAppUnreadChangedEvent(gid)
        return result
    }

    fun getGTopicSendingCommentPushMsg(gid: Long): List<RoomCommentPushMsg>? {
        val pushMsgDao = DaoMaster.getPushMsgDao()
        val pushMsgs = pushMsgDao.getSendingStatePushMsg(PushCmd.GetGBlogComment)
        if (pushMsgs.isNullOrEmpty()) return null
        val results = ArrayList<RoomCommentPushMsg>()
        for (msg in pushMsgs!!) {
            val pushMsg = toObject<RoomCommentPushMsg>(msg.msg)
            // Group-topic comments compare the id with RoomID, not GID.
            if (pushMsg != null && pushMsg.RoomID == gid)
                results.add(pushMsg)
        }
        return results
    }

    fun hasGTopicSendingCommentPushMsg(gid: Long): Boolean = !getGTopicSendingCommentPushMsg(gid).isNullOrEmpty()

    /**
     * Does the same marking as setSendingPushMsgSuccess inline, but returns nothing and posts no
     * event.
     */
    fun setGTopicSendingCommentSuccess(gid: Long) {
        val pushMsgDao = DaoMaster.getPushMsgDao()
        val pushMsgs = pushMsgDao.getSendingStatePushMsg(PushCmd.GetGBlogComment)
        if (!pushMsgs.isNullOrEmpty()) {
            val successMsgs = pushMsgs?.filter {
                val pushMsg = toObject<RoomCommentPushMsg>(it.msg)
                pushMsg != null && pushMsg.RoomID == gid
            }?.onEach { it.state = SendState.Success.value }
            pushMsgDao.updateInTx(successMsgs)
        }
    }

    fun getFblogSendingCommentPushMsgs() = DaoMaster.getPushMsgDao().getSendingStatePushMsg(PushCmd.GetFBlogComment)

    fun setFblogSendingCommentSuccess() {

        val pushMsgDao = DaoMaster.getPushMsgDao()
        val pushMsgs = pushMsgDao.getSendingStatePushMsg(PushCmd.GetFBlogComment)
        if (!pushMsgs.isNullOrEmpty()) {
            // Every sending FBlog comment is marked successful, with no id filter.
            pushMsgs?.forEach { it.state = SendState.Success.value }
            pushMsgDao.updateInTx(pushMsgs)
        }
    }
}
