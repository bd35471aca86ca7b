package ucux.impl

/**
 * Sorted by id (ComparatorManager.ID_ASC_COMPARATOR / ID_DESC_COMPARATOR).
 */
interface IDComparator {
    val comparatorID: Long
}
