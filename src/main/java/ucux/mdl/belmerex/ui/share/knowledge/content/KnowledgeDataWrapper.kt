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
    /**
     * Leaves show no arrow; 0 means no icon.
     */
    override fun getExpandIcon() = if (isLeaf)
        0
    else
        R.drawable.down_arrow_gray


    override fun getCollapseIcon() = if (isLeaf)
        0
    else
        R.drawable.right_arrow

    override fun getParent() = _parent

    override fun getChildrend() = children

    /**
     * Sets only this node's flag; isCheckUnion returning false keeps parent and children from
     * following.
     */
    override fun setSelfCheck(check: Boolean) {
        set_isCheck(check)
    }

    override fun isCheckUnion() = false

    override fun getNodeHeadingText() = data.KnowledgeName

    override fun getNodeLevel() = data.Level
}
