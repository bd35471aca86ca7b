package ucux.mdl.personal.share.tag

/**
 * Taps on a tag item (select or unselect it) and the two text colours of its states.
 */
interface TagItemListener {
    val tagItemFocusedTextColor: Int

    val tagItemTextColor: Int

    fun onTagItemSelected(label: String?)

    fun onTagItemUnSelected(label: String?)
}
