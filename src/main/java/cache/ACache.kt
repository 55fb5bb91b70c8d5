package cache

import android.content.Context
import java.io.File

/**
 * Disk string cache: one file per key under the app's cache folder "ACache".
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: String?) {
        val file = File(dir, key)
        if (value == null) file.delete() else file.writeText(value)
    }

    /**
     * Null when nothing is stored under key.
     */
    fun getAsString(key: String): String? = File(dir, key).takeIf { it.exists() }?.readText()

    companion object {
        private var cache: ACache? = null

        @JvmStatic
        @Synchronized
        fun get(context: Context): ACache = cache ?: ACache(File(context.cacheDir, "ACache").apply { mkdirs() }).also { cache = it }
    }
}
