/*
 * Orders BaseContent items by ascending numeric type value; items of equal type compare as zero.
 */
package ucux.app.info.send

import ucux.entity.content.BaseContent

private object ContentSortComparator : Comparator<BaseContent> {
    override fun compare(lhs: BaseContent, rhs: BaseContent): Int {
        return lhs.type.value - rhs.type.value
    }
}
