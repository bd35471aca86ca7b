package ucux.app.info.rcv

import ucux.entity.session.sd.InfoReceiveMember
import ucux.frame.activity.base.BaseView

/**
 * Receivers of one notice (read, signed, sent by SMS) and the answer to a reminder.
 */
interface InfoRcvView : BaseView {

    fun renderInfoRcv(infoReceiveMembers: List<InfoReceiveMember>?)

    fun alertMessage(msg: String)
}
