/*
 * Wraps one private SharedPreferences file behind a lazily created singleton; typed getters return
 * the caller's default when a key is missing, and every setter writes asynchronously with apply().
 */
package util

import android.content.Context
import android.content.SharedPreferences
import constants.ConstantsCommon
import util.extended.getApplication

/**
 * Key-value store of the app, kept in the platform's SharedPreferences file "mmkv".
 */
class MMKVUtil private constructor() {

    /**
     * Opened on first use, so the application must already exist before the first read or write.
     */
    private val sp: SharedPreferences by lazy {
        getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE)
    }

    /**
     * Empty when no token has been stored.
     */
    val token: String
        get() = getString(ConstantsCommon.token, "")

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun setBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getString(key: String, default: String): String = sp.getString(key, default) ?: default

    fun setString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun setInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    /**
     * Int and Long keep their type; anything else is stored as its toString(), so a Boolean true
     * can only be read back as the string "true".
     */
    fun putObject(key: String, value: Any) = sp.edit().apply {
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()

    fun remove(key: String) = sp.edit().remove(key).apply()

    companion object {
        private val holder by lazy { MMKVUtil() }

        fun instance(): MMKVUtil = holder
    }
}
