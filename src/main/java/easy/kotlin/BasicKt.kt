/*
 * Null-safe helpers. orDefault returns the receiver, or the given fallback when it is null (false
 * or zero by default). The string variant also falls back on an empty string. The list and map
 * checks treat null as empty.
 */
package easy.kotlin

public fun Boolean?.orDefault(def: Boolean = false): Boolean {
    return this ?: def
}

public fun Int?.orDefault(def: Int = 0): Int {
    return this ?: def
}

public fun Float?.orDefault(def: Float = 0f): Float {
    return this ?: def
}

public fun Double?.orDefault(def: Double = 0.0): Double {
    return this ?: def
}

public fun Long?.orDefault(def: Long = 0L): Long {
    return this ?: def
}

public fun String?.orDefaultWhenNullOrEmpty(def: String = ""): String {
    if (this.isNullOrEmpty()) {
        return def
    } else {
        // Reached only when the string is neither null nor empty, so the assertion cannot throw.
        return this!!
    }
}

public fun <T> List<T>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}


public fun <K, V> Map<K, V>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}
