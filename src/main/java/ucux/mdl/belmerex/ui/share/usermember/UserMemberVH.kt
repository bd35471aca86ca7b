/*
 * Binds one member row: the three text views are looked up once when the holder is built, and
 * bindData fills them from an SwsUserMember.
 */
package ucux.mdl.belmerex.ui.share.usermember

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import ucux.entity.sws.common.SwsUserMember
import ucux.mdl.belmerex.R

class UserMemberVH(view: View) : RecyclerView.ViewHolder(view) {
    private val titleText: TextView
    private val descText: TextView
    private val memberTypeText: TextView

    init {
        titleText = itemView.findViewById(R.id.shareListHeading) as TextView
        descText = itemView.findViewById(R.id.shareListDesc) as TextView
        memberTypeText = itemView.findViewById(R.id.memberTypeText) as TextView
    }

    fun bindData(data: SwsUserMember) {
        titleText.text = data.UName
        // Class name and group name are joined with one space.
        descText.text = "${data.SchClassName} ${data.GName}"
        // MTypeID 12 or 13 shows "学" on the student background, and 11 shows "师" on the teacher
        // background. Any other value, such as 5, shows "其他" but still uses the student
        // background.
        when (data.MTypeID.toInt()) {
            12, 13 -> {
                memberTypeText.text = "学"
                memberTypeText.setBackgroundResource(R.drawable.ic_sws_user_memeber_student)
            }
            11 -> {
                memberTypeText.text = "师"
                memberTypeText.setBackgroundResource(R.drawable.ic_sws_user_memeber_teacher)
            }
            else -> {
                memberTypeText.text = "其他"
                memberTypeText.setBackgroundResource(R.drawable.ic_sws_user_memeber_student)
            }
        }
    }
}
