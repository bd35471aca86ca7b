/*
 * Holds expansion state; a node is visible only as a root or under an expanded parent.
 */
package ucux.mdl.common.widget.treelist.data

abstract class NodeImpl : NodeVM {
    private var _isExpand: Boolean = false

    override var isExpand: Boolean
        get() = _isExpand
        set(expand) {
            _isExpand = expand
            // Collapsing cascades to all descendants, so reopening shows just one level again.
            if(!expand) {
                childrend?.forEach {
                    it.isExpand = expand
                }
            }
        }

    override val isVisible: Boolean
        get() = isRoot || parent?.isExpand == true

    val icon: Int
        get() = if (isExpand) expandIcon else collapseIcon
}
