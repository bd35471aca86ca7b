/*
 * Tree node shown in a list, with an arrow icon for each state plus expansion and visibility
 * flags.
 */
package ucux.mdl.common.widget.treelist.data

interface NodeVM : Node {
    /**
     * 折叠时箭头图标
     */
    val collapseIcon: Int

    /**
     * 展开时箭头图标
     */
    val expandIcon: Int

    var isExpand: Boolean

    //该值是由 parent isExpand 决定
    val isVisible: Boolean

    override val parent: NodeVM?

    override val childrend: List<NodeVM>?
}
