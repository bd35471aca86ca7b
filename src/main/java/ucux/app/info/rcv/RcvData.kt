/*
 * One titled group of receivers together with its list view type; beans defaults to an empty list.
 */
package ucux.app.info.rcv

import ucux.entity.session.sd.InfoReceiveMember

data class RcvData(
        val title: String,//标题
        val viewType: Int,
        val beans: List<InfoReceiveMember> = arrayListOf()
)
