package ucux.app.v4.mgr.unread

/**
 * 未读数树中的一个节点：自身的未读数加上所有子节点的未读数
 * @param alertType 1：显示数字；其他：只显示红点或不显示
 */
class UnreadNode(val key: String, var alertType: Int = 1) {
    private val children = LinkedHashMap<String, UnreadNode>()

    var count: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    val unreadCount: Int
        get() = count + children.values.sumBy { it.unreadCount }

    fun addChild(node: UnreadNode): UnreadNode {
        children[node.key] = node
        return node
    }

    /** 按key在整棵子树中查找 */
    fun getChild(key: String): UnreadNode? =
            children[key] ?: children.values.asSequence().mapNotNull { it.getChild(key) }.firstOrNull()

    /** 清零自身与所有子节点 */
    fun reset() {
        count = 0
        children.values.forEach { it.reset() }
    }
}
