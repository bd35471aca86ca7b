package com.fenrovio.integration.converter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference

fun Any?.toJsonOrNull(): String? {
    if (this == null) return null
    return JSON.toJSONString(this)
}

fun Any?.toJson(): String {
    // A null receiver yields an empty string, so callers cannot tell null from an empty result.
    if (this == null) return ""
    return JSON.toJSONString(this)
}

/** Call form of [toJson] for callers that pass the object as an argument. */
@JvmName("toJsonOf")
fun toJson(obj: Any?): String = obj.toJson()

fun <T> String?.toObjectOrNull(clazz: Class<T>): T? {
    return try {
        // Null or empty input returns null without calling the parser; parse failures are printed
        // and also return null.
        if (this == null || this.isEmpty()) {
            null
        } else {
            return JSON.parseObject<T>(this, clazz)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun <T> String?.toObject(clazz: Class<T>): T? {
    return this.toObjectOrNull(clazz)
}

/** Call form of [toObject] for callers that pass the json as an argument. */
@JvmName("toObjectOf")
fun <T> toObject(json: String?, clazz: Class<T>): T? = json.toObject(clazz)

inline fun <reified T> String?.toObject(): T? = this.toObject(T::class.java)

@JvmName("toObjectOf")
inline fun <reified T> toObject(json: String?): T? = json.toObject(T::class.java)

fun <T> String?.toObject(typeRef: TypeReference<T>): T? {
    return if (this == null || this.isEmpty()) {
        null
    } else {
        // Unlike the Class overload, parse errors here propagate to the caller.
        JSON.parseObject<T>(this, typeRef)
    }
}

fun <T> String?.toObjectList(clazz: Class<T>): MutableList<T>? {
    return if (this == null || this.isEmpty()) {
        null
    } else {
        // Null or empty input gives null rather than an empty list.
        JSON.parseArray(this, clazz)
    }
}

/** Call form of [toObjectList] for callers that pass the json as an argument. */
@JvmName("toObjectListOf")
fun <T> toObjectList(json: String?, clazz: Class<T>): MutableList<T>? = json.toObjectList(clazz)
