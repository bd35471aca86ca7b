package ucux.mdl.belmerex.ui.construct

/**
 * A list whose items are reordered by dragging: each step of a drag, and the end of a drag.
 */
interface ItemTouchMoveCallBack {
    fun onItemMove(oldPosition: Int, newPosition: Int)

    fun onItemIndexChanged()
}
