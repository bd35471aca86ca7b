package ucux.impl

/**
 * An item shown as one line of text in a picker list.
 */
interface ISingleLine {
    val primaryKey: Long

    val title: String
}
