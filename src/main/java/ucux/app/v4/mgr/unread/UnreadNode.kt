package ucux.app.v4.mgr.unread

/**
 * One place in the app that can show an unread mark: a count (alert type 1) or a dot (type 2).
 * A node with children sums their counts; it shows a dot when only its children's dots are set.
 */
class UnreadNode(val name: String) {

    private val children = LinkedHashMap<String, UnreadNode>()

    /** Count of this node alone (without its children). */
    var selfCount: Int = 0

    /** Dot of this node alone (without its children). */
    var selfDot: Boolean = false

    val unreadCount: Int
        get() = selfCount + children.values.sumBy { it.unreadCount }

    val hasDot: Boolean
        get() = selfDot || children.values.any { it.hasDot }

    /** 1: show the count; 2: show a dot; 0: nothing to show. */
    val alertType: Int
        get() = when {
            unreadCount > 0 -> 1
            hasDot -> 2
            else -> 0
        }

    fun getChild(name: String): UnreadNode? {
        if (this.name == name)
            return this
        for (child in children.values) {
            val found = child.getChild(name)
            if (found != null)
                return found
        }
        return null
    }

    fun addChild(node: UnreadNode): UnreadNode {
        children[node.name] = node
        return node
    }

    fun clear() {
        selfCount = 0
        selfDot = false
        children.values.forEach { it.clear() }
    }
}
