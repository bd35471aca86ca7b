package ucux.app.info.rcv

import android.view.View
import android.widget.TextView

import ucux.entity.session.sd.InfoReceiveMember

/**
 * A receiver row with a remark line under the name, filled by the given decorator.
 */
class InfoRcvWithRemarkVH(view: View, val remarkDecorator: InfoRcvRemarkDecorator) : InfoRcvVH(view) {

    val tvRemark: TextView = view.findViewById<TextView>(ucux.app.R.id.tv_remark) as TextView

    override fun bindValue(data: InfoReceiveMember) {
        super.bindValue(data)
        remarkDecorator.decorateRemark(data, tvRemark)
    }
}
