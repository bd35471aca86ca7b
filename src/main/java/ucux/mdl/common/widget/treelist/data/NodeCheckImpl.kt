/*
 * Checking a node pushes the value down to its children, then asks the parent to recompute, so a
 * change ripples both ways.
 */
package ucux.mdl.common.widget.treelist.data

abstract class NodeCheckImpl : NodeImpl(), NodeCheckVM {
    protected var _isCheck = false

    override var isCheck: Boolean
        get() = _isCheck
        set(value) {
            _isCheck = value

            if(!isLeaf && isCheckUnion) {
                childrend?.forEach {
                    it.isCheck = value
                }
            }

            parent?.onChildCheckChanged()
        }

    //根据子节点的选中状态自动更新自己的选中状态
    override val isCheckUnion: Boolean
        get() = true

    override fun onChildCheckChanged() {
        if(!isLeaf && isCheckUnion) {
            val childrens = this.childrend
            if(childrens != null) {
                val oldCheck = isCheck
                // A node is checked only when no child is unchecked: two of three checked gives
                // false.
                val newCheck = childrens
                    .find { !it.isCheck } == null
                if(newCheck != oldCheck) {
                    // Sets the backing field so that recomputing never pushes the value back down
                    // to the children.
                    _isCheck = newCheck
                    parent?.onChildCheckChanged()
                }
            }
        }
    }
}
