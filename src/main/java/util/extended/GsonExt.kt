/*
 * Thin reified wrappers over GsonUtil for JSON to object, JSON to list, and object to JSON.
 */
package util.extended

import util.GsonUtil

inline fun <reified T> String.toBean(): T? = GsonUtil.GsonToBean(this, T::class.java)
inline fun <reified T> String.toBeanList(): List<T>? {
    // Empty or null input gives an empty list without calling the parser.
    if (isEmptyOrNull()) return arrayListOf()
    return GsonUtil.jsonToList(this, T::class.java)
}

fun Any.toJson(): String {
    // A null result from GsonUtil becomes an empty string.
    return GsonUtil.GsonString(this) ?: ""
}
