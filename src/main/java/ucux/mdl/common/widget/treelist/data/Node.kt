/*
 * Tree node contract: a node without a parent is the root, and leafness comes from its child list.
 */
package ucux.mdl.common.widget.treelist.data

import com.fenrovio.util.orDefault

interface Node {
    val parent: Node?

    val childrend: List<Node>?

    //是否是根
    val isRoot: Boolean
        get() = parent == null

    //是否是叶
    val isLeaf: Boolean
        get() = childrend?.isNullOrEmpty().orDefault(true)
}
