package ucux.app.push

import android.util.Log
import com.fenrovio.integration.converter.toObject
import ucux.entity.common.BasePushMsg
import ucux.entity.push.msg.InfoCommPushMsg
import ucux.entity.push.msg.RoomCommentPushMsg
import ucux.entity.push.msg.RoomPushMsg
import ucux.enums.PushCmd
import ucux.enums.SendState
import ucux.frame.db.DaoMaster
import ucux.frame.manager.EventCenter

/**
 * The batched push kinds: each step takes the pushes of one kind that can still be processed,
 * marks them Sending (the state that PushMsgBiz and BasePushMsgBiz read as unread news, comments
 * and topics) and tells the screens once per group. Each step catches its own errors, so one
 * failing kind does not stop the others.
 */
object BatchProcessor {

    private const val TAG = "推送处理异常"

    fun processFblogCommentPushMsgs() = processFblogCommentPushMsgs(pending(PushCmd.GetFBlogComment))

    fun processFblogCommentPushMsgs(msgs: List<BasePushMsg>?) = markSending(msgs) {
        EventCenter.CircleEvent.postNewCommentEvent()
    }

    fun processFblogPushMsgs() = processFblogPushMsgs(pending(PushCmd.GetRoomMainTopic))

    fun processFblogPushMsgs(msgs: List<BasePushMsg>?) = markSending(msgs) {
        EventCenter.CircleEvent.postRoomMainTopicPush()
    }

    fun processInfoPushMsgs() = processInfoPushMsgs(pending(PushCmd.GetInfo))

    fun processInfoPushMsgs(msgs: List<BasePushMsg>?) = markSending(msgs) { sent ->
        sent.mapNotNull { it.toInfoPushMsg()?.GID }.toSet().forEach {
            EventCenter.InfoEvent.postGTopicSubAppUnreadChangedEvent(it)
        }
    }

    fun processInfoCommentPushMsgs() = processInfoCommentPushMsgs(pending(PushCmd.AddComm))

    fun processInfoCommentPushMsgs(msgs: List<BasePushMsg>?) = markSending(msgs) { sent ->
        sent.mapNotNull { toObject<InfoCommPushMsg>(it.msg)?.GID }.toSet().forEach {
            EventCenter.InfoEvent.postInfoNewCmmtEvent(it)
            EventCenter.InfoEvent.postGTopicSubAppUnreadChangedEvent(it)
        }
    }

    fun processGTopicPushMsgs() = processGTopicPushMsgs(pending(PushCmd.GetGMainTopic))

    fun processGTopicPushMsgs(msgs: List<BasePushMsg>?) = markSending(msgs) { sent ->
        sent.mapNotNull { toObject<RoomPushMsg>(it.msg)?.RoomID }.toSet().forEach {
            EventCenter.InfoEvent.postGTopicSubAppUnreadChangedEvent(it)
        }
    }

    fun processGTopicCommentPushMsgs() = processGTopicCommentPushMsgs(pending(PushCmd.GetGBlogComment))

    /** Class-space comments are matched by RoomID, as in PushMsgBiz.getGTopicSendingCommentPushMsg. */
    fun processGTopicCommentPushMsgs(msgs: List<BasePushMsg>?) = markSending(msgs) { sent ->
        sent.mapNotNull { toObject<RoomCommentPushMsg>(it.msg)?.RoomID }.toSet().forEach {
            EventCenter.InfoEvent.postGTopicSubAppUnreadChangedEvent(it)
        }
    }

    private fun pending(cmd: PushCmd): List<BasePushMsg>? = try {
        DaoMaster.getPushMsgDao().getCanProcessPushMsg(cmd)
    } catch (e: Exception) {
        Log.e(TAG, e.message.toString())
        null
    }

    private fun markSending(msgs: List<BasePushMsg>?, notify: (List<BasePushMsg>) -> Unit) {
        if (msgs.isNullOrEmpty()) return
        try {
            DaoMaster.getPushMsgDao().updatePushMsgState(msgs, SendState.Sending)
            notify(msgs)
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }
}
