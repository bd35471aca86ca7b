/*
 * Extends the base node with heading text, a level and an indicator icon that follows the expand
 * state.
 */
package ucux.mdl.belmerex.viewmodel.common

import ucux.mdl.common.widget.treelist.data.NodeVM

interface SwsNodeVM : NodeVM {
    val nodeHeadingText: String?
    val nodeIndicatorIcon: Int get() = if (isExpand) expandIcon else collapseIcon
    val nodeLevel: Int
}
