package ucux.mdl.belmerex.ui.material.filter.more

/**
 * The "more" filter's result: source, sort field and order.
 */
interface MoreFilterInteraction {
    fun onMoreFilterResult(sourceType: Int, sortByType: Int, isAsc: Boolean)
}
