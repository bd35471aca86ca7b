/*
 * Adapts a Knowledge record into a tree-list node with a parent link, children, a heading taken
 * from KnowledgeName and a level taken from Level. Leaf nodes return 0 for both icons, and other
 * nodes show a down arrow when expanded and a right arrow when collapsed. Checking sets only this
 * node's own flag, and isCheckUnion returning false keeps it separate from the children.
 */
package ucux.mdl.belmerex.ui.share.knowledge.content

import ucux.entity.sws.common.Knowledge
import ucux.mdl.common.widget.treelist.data.NodeCheckImpl
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.SwsNodeCheckVM

/**
 * 知识点树节点包装类
 */
class KnowledgeDataWrapper(
    val data: Knowledge,
    val _parent: KnowledgeDataWrapper?,
    var children: List<KnowledgeDataWrapper>?
) : NodeCheckImpl(), SwsNodeCheckVM {
    override val expandIcon get() = if (isLeaf)
        0
    else
        R.drawable.down_arrow_gray


    override val collapseIcon get() = if (isLeaf)
        0
    else
        R.drawable.right_arrow

    override val parent get() = _parent

    override val childrend get() = children

    override fun setSelfCheck(check: Boolean) {
        _isCheck = check
    }

    override val isCheckUnion get() = false

    override val nodeHeadingText get() = data.KnowledgeName

    override val nodeLevel get() = data.Level
}
