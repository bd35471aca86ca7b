package ucux.app.info.rcv

import android.widget.TextView

import ucux.entity.session.sd.InfoReceiveMember

/**
 * Fills (or hides) the remark line of a receiver row, which depends on the list being shown.
 */
interface InfoRcvRemarkDecorator {
    fun decorateRemark(data: InfoReceiveMember, view: TextView)
}
