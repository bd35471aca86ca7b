package ucux.mdl.common.widget.listtitle

import android.view.View
import android.widget.TextView

/**
 * Also fills the optional arrow and right-side description, which a layout may lack (null).
 */
interface ListTitleDecoration : ListTitleBaseDecoration {
    fun decorateListTitleArrowVisibility(arrowView: View?)
    fun decorateListTitleRightDesc(rightDescText: TextView?)
}
