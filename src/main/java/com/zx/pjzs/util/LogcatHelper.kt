/*
 * Keeps one app-wide instance that runs a logcat child process limited to this app's pid. A daemon
 * thread appends that process's output to a file named after the date on which start ran. start
 * and stop are synchronized and check process, so calling start while logging does nothing. stop
 * destroys the process and clears it, so start can be called again.
 */
package com.zx.pjzs.util

import android.content.Context
import util.DateUtil
import util.extended.tryCatch
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

/**
 * Dumps this app's logcat into PATH_LOGCAT/<yyyy-MM-dd>.log from start() until stop().
 */
class LogcatHelper private constructor(context: Context) {
    companion object {
        private var instance: LogcatHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) =
            instance ?: LogcatHelper(context.applicationContext).also { instance = it }
    }

    /**
     * Uses the external app files directory, or internal storage when external storage is
     * unavailable.
     */
    val PATH_LOGCAT: String = (context.getExternalFilesDir("logcat") ?: File(context.filesDir, "logcat")).path

    @Volatile
    private var process: Process? = null

    @Synchronized
    fun start() {
        if (process != null) return
        val p = ProcessBuilder("logcat", "-v", "time", "--pid=${android.os.Process.myPid()}").redirectErrorStream(true)
        // If logcat fails to start, process stays null, so a later start tries again.
        val log = try { p.start() } catch (e: Exception) { return }
        process = log
        thread(isDaemon = true) {
            tryCatch {
                File(PATH_LOGCAT).mkdirs()
                FileOutputStream(File(PATH_LOGCAT, "${DateUtil.getSDFTimeYMd()}.log"), true)
                    .use { log.inputStream.copyTo(it) }
            }
        }
    }

    @Synchronized
    fun stop() {
        process?.destroy()
        process = null
    }
}
