/*
 * Adds a check state to view-model nodes and narrows parent and children to checkable nodes.
 */
package ucux.mdl.common.widget.treelist.data

interface NodeCheckVM : NodeVM {
    var isCheck: Boolean

    //根据子节点的选中状态自动更新自己的选中状态
    val isCheckUnion: Boolean

    fun onChildCheckChanged()

    override val parent: NodeCheckVM?

    override val childrend: List<NodeCheckVM>?
}
