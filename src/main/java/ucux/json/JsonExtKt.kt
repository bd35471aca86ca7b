/*
 * Extension functions that pass JSON parsing and serialization to JsonUtil, returning null for an
 * empty string or a null receiver.
 */
@file:JvmName("JsonExtKt")

package ucux.json

import ucux.lib.util.JsonUtil

fun <T> String.toObject(clazz: Class<T>): T? {
    // Only a zero-length string returns null here; a whitespace-only string still goes to the
    // parser.
    return if (isEmpty()) null else JsonUtil.parseObject(this, clazz)
}

fun <T> String.toObjectList(clazz: Class<T>):List<T>? {
    return if (isEmpty()) null else JsonUtil.parseArray(this, clazz)
}

fun Any?.toJson() : String?{
    return if (this == null) null else JsonUtil.toJson(this)
}
