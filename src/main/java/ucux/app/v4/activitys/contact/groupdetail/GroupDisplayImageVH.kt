/*
 * Row holder that shows the group's picture on top of the base holder's shared row binding.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.view.View
import android.widget.ImageView
import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups

/**
 * 头像行：显示群组头像
 */
class GroupDisplayImageVH(view: View, onItemClick: (GroupDisplay) -> Unit) : GroupDisplayBaseVH(view, onItemClick) {

    private val imageView: ImageView = view.findViewById(R.id.imageV)

    override fun bindValue(group: Groups, data: GroupDisplay, showDivider: Boolean) {
        super.bindValue(group, data, showDivider)
        // The picture and its fallback resource come from the group itself, not from the row's
        // GroupDisplay data.
        ImageLoader.load(group.pic, imageView, group.defResId)
    }
}
