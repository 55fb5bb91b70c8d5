package util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {
    private val gson = Gson()

    /**
     * Null for null, empty or unparsable JSON.
     */
    fun <T> GsonToBean(json: String?, cls: Class<T>): T? = try {
        gson.fromJson(json, cls)
    } catch (e: Exception) {
        null
    }

    fun GsonString(obj: Any?): String? = gson.toJson(obj)

    /**
     * An empty list for null, empty or unparsable JSON.
     */
    fun <T> jsonToList(json: String?, cls: Class<T>): ArrayList<T> = try {
        gson.fromJson<ArrayList<T>>(json, TypeToken.getParameterized(ArrayList::class.java, cls).type)
    } catch (e: Exception) {
        null
    } ?: arrayListOf()
}
