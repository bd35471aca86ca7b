/*
 * Row holder with a checkbox that only mirrors whether the row value reads "true"; row clicks go
 * through the callback handed to the base holder.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.view.View
import android.widget.CheckBox
import ucux.app.R
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups

/**
 * 开关行（推荐）：值为 "true" 时打开；点击整行切换
 */
class GroupDisplaySwitchVH(view: View, onItemClick: (GroupDisplay) -> Unit) : GroupDisplayBaseVH(view, onItemClick) {

    private val switchView: CheckBox = view.findViewById(R.id.switchV)

    init {
        // 开关只显示状态，切换由整行点击处理
        switchView.isClickable = false
    }

    override fun bindValue(group: Groups, data: GroupDisplay, showDivider: Boolean) {
        super.bindValue(group, data, showDivider)
        // Case-insensitive match: "TRUE" or "True" checks the box, while null or any other text,
        // such as "1", leaves it unchecked.
        switchView.isChecked = "true".equals(data.subTitle, true)
    }
}
