/*
 * Flattens trees into a list in depth-first pre-order, so each node comes before its descendants.
 */
package ucux.mdl.common.widget.treelist.data

/**
 * 将树型结构节点集合平铺为列表
 */
fun <T : Node> List<T>?.tileNodeList(): MutableList<T>?{
    // A null input gives null, while an empty one gives an empty list.
    return if (this == null) null else mutableListOf<T>().also { list ->
        this.forEach { list.recursiveAddToList(it) }
    }
}

fun <T : Node> List<T>?.tileNodeListTo(target: MutableList<T>){
    this?.forEach { target.recursiveAddToList(it) }
}

@Suppress("UNCHECKED_CAST")
fun <T : Node> MutableList<T>.recursiveAddToList(item: T) {
    this.add(item)
    item.childrend?.forEach { recursiveAddToList(it as T) }
}
