/*
 * Holds the views of one receiver row and fills them from an InfoReceiveMember. The constructor
 * finds the avatar, name and mark views and enables avatar clicks with the Info detail type.
 * bindValue then loads the profile picture, sets the user and group ids, and shows the name and
 * the type icon.
 */
package ucux.app.info.rcv

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.coinsight.xyq.R

import ms.view.RoundImageView

import ucux.app.components.HeadHolder
import ucux.app.contact.detail.DetailType
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.session.sd.InfoReceiveMember

open class InfoRcvVH(view: View) : HeadHolder() {

    /**
     * Shows the app icon when InfoReceiveMember.IsApp is true and the message icon otherwise.
     */
    var ivMark: ImageView

    init {
        headImage = view.findViewById<RoundImageView>(R.id.head_img) as RoundImageView//圆角头像
        headName = view.findViewById<TextView>(ucux.app.R.id.tv_name) as TextView

        prepareHeadClickListener()
        setDetailScanType(DetailType.Info)

        ivMark = view.findViewById<ImageView>(ucux.app.R.id.iv_mark) as ImageView

    }

    open fun bindValue(data: InfoReceiveMember) {
        ImageLoader.loadProfile(data.uPic, headImage)
        setUID(data.rvUID)
        setGID(data.gid)
        headName.text = data.rvName

        if (data.IsApp)
            ivMark.setImageResource(ucux.app.R.drawable.type_app_icon)
        else
            ivMark.setImageResource(ucux.app.R.drawable.type_msg_icon)
    }
}
