/*
 * Row holder that shows a value formatted by GroupDisplayBiz from the group and row data, with an
 * arrow for clickable rows.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.view.View
import android.widget.TextView
import ucux.app.R
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups

/**
 * 文字行：右侧显示值，可点击时显示箭头
 */
class GroupDisplayTextVH(view: View, onItemClick: (GroupDisplay) -> Unit) : GroupDisplayBaseVH(view, onItemClick) {

    private val valueView: TextView = view.findViewById(R.id.valueV)
    private val arrowView: View = view.findViewById(R.id.arrowV)

    override fun bindValue(group: Groups, data: GroupDisplay, showDivider: Boolean) {
        super.bindValue(group, data, showDivider)
        valueView.text = GroupDisplayBiz.getGroupDisplayValue(group, data)
        // INVISIBLE rather than GONE keeps the arrow's space reserved in the layout.
        arrowView.visibility = if (data.enableClick) View.VISIBLE else View.INVISIBLE
    }
}
