/*
 * Combines the checkable and sws node contracts and adds a setter for a node's own check state.
 */
package ucux.mdl.belmerex.viewmodel.common

import ucux.mdl.common.widget.treelist.data.NodeCheckVM

interface SwsNodeCheckVM : NodeCheckVM, SwsNodeVM {
    fun setSelfCheck(check: Boolean)
}
