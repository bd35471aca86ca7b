package ucux.impl

import java.util.Date

/**
 * Sorted by date, ascending or descending as the item says (ComparatorManager.dateComparator).
 */
interface DateComparator {
    val isAsc: Boolean
    val date: Date?
}
