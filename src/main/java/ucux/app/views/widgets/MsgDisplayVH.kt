/*
 * Holds one message row. It looks up the avatar, name and date views by id in the inflated item
 * and builds an InfoHolder.InfoPBContentHolder on the same item view for the message body.
 * bindData fills all of them from a MsgDisplayItem, and the getters expose the views to callers.
 */
package ucux.app.views.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import com.fenrovio.util.friendlyString

import ms.view.RoundImageView

import ucux.app.R
import ucux.app.info.InfoHolder
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.common.diplaytmp.MsgDisplayItem
import ucux.impl.IInfoPBContent

/**
 * @Description:        消息显示Holder
 */

class MsgDisplayVH : RecyclerView.ViewHolder {


    var avatarView: RoundImageView
    private val nameText: TextView
    private val dateText: TextView

    private val contentHolder: InfoHolder.InfoPBContentHolder

    constructor(itemView: View): super(itemView){
        avatarView = itemView.findViewById(R.id.user_pic) as RoundImageView
        nameText = itemView.findViewById(R.id.user_name) as TextView
        dateText = itemView.findViewById(com.coinsight.xyq.R.id.date_text) as TextView

        val inflater = itemView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentHolder = InfoHolder.InfoPBContentHolder(inflater, itemView)
    }

    fun getNameText(): TextView = nameText

    fun getDateText(): TextView = dateText

    fun getContentHolder(): InfoHolder.InfoPBContentHolder = contentHolder


    fun bindData(data: MsgDisplayItem) {

        // The avatar is loaded from ThumbImg, with ph_square_img passed to the loader.
        ImageLoader.load(data.ThumbImg, avatarView, R.drawable.ph_square_img)
        nameText.text = data.Title

        dateText.text = data.Date.friendlyString()

        // realContent must implement IInfoPBContent. If it does not, the cast throws
        // ClassCastException during binding.
        contentHolder.bindValue(data.realContent as IInfoPBContent)
    }
}
