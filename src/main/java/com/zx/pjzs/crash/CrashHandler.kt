/*
 * Installs a process-wide handler for uncaught exceptions that builds a crash report from the
 * throwable, package info, device build fields and the current user's phone number, then wraps it
 * in a JSON text message. init must be called to capture the previous default handler and register
 * this singleton. Reports that are not filtered out are written to crash.txt in the app's external
 * Documents directory and handed to CrashService as an intent extra. After that, the previous
 * handler runs or the process is killed, for crashes that qualify.
 */
package com.zx.pjzs.crash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import com.zx.pjzs.bean.CrashModel
import org.json.JSONObject
import user.UserUtil
import util.DateUtil
import util.coroutines.isMainThread
import util.extended.application
import util.extended.tryCatch
import java.io.File
import java.lang.Thread.UncaughtExceptionHandler
import java.util.concurrent.TimeoutException

/**
 * The constructor is private, so the single instance is reached through instance(), which returns
 * the lazily created holder value.
 */
class CrashHandler private constructor() : UncaughtExceptionHandler {

    /**
     * Handler that was the default before init ran; it stays null if init was never called or no
     * default existed.
     */
    private var mDefaultCrashHandler: UncaughtExceptionHandler? = null


    object CrashHandlerHolder {
        val INSTANCE: CrashHandler by lazy {
            CrashHandler()
        }
    }


    companion object {
        fun instance(): CrashHandler {
            return CrashHandlerHolder.INSTANCE
        }
    }


    private fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            // If labelRes is 0 or the package lookup fails, the exception is caught and null is
            // returned.
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    //将异常信息保存到本地
    private fun saveLocal(text: String) {

        tryCatch {
            val path =
                application.getExternalFilesDir("Documents").toString() + File.separator + "crash.txt"
            val file = File(path)
            if (!file.exists()) {
                file.createNewFile()
            }

            // Writes through the content resolver with a file: URI; the stream is closed in
            // finally even when the write throws.
            val uri = Uri.parse("file:" + path)
            val os = application.contentResolver.openOutputStream(uri)
            if (null != os) {
                try {
                    os.write(text.toByteArray())
                    os.flush()
                } finally {
                    os.close()
                }
            }
        }

    }


    private fun uploadExceptionToServer(ex: Throwable) {
        val packageManager: PackageManager = application.packageManager
        var packageInfo: PackageInfo

        try {
            packageInfo =
                packageManager.getPackageInfo(application.packageName, PackageManager.GET_ACTIVITIES)
            val crashModel = CrashModel()
            crashModel.appName = getAppName(application)
            crashModel.date = DateUtil.getSDFTimeCST()
            crashModel.appVersion = packageInfo.versionName
            crashModel.osVersion = Build.VERSION.RELEASE
            crashModel.sdkVersion = "" + Build.VERSION.SDK_INT
            crashModel.vendor = Build.MANUFACTURER
            crashModel.model = Build.MODEL
            // Spaces are removed; a null phone number becomes the string "null" through toString.
            crashModel.jid = UserUtil.get().user.phoneNumber?.replace(" ", "").toString()
            crashModel.buildType = "release"
            val builder = StringBuilder()
            // Only this throwable's own frames are listed, one per line; causes are not walked.
            for (element in ex.stackTrace) {
                builder.append(element)
                builder.append("\n")
            }
            // Example: an exception with two frames gives
            // "<exception>\nbug分析=\n<frame1>\n<frame2>\n".
            crashModel.reason = "$ex\nbug分析=\n$builder"

            // Camera-related crashes are not reported
            if (crashModel.reason?.contains("getParameters") == true) return
            if (crashModel.reason?.contains("Camera") == true) return
            // Resulting shape: {"msgtype":"text","text":{"content":<report>}}.
            val rootObject = JSONObject()
            rootObject.put("msgtype", "text")

            val objectIn = JSONObject()
            objectIn.put("content", crashModel.toString())
            rootObject.putOpt("text", objectIn)

            // The same JSON string is saved locally and passed to the service.
            saveLocal(rootObject.toString())

            /**
             * 开启服务提交异常
             */
            val intent = Intent(application, CrashService::class.java)
            intent.putExtra("crash", rootObject.toString())
            application.startService(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun init() {
        // Saves the previous default first, so it can be chained to later.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }


    override fun uncaughtException(thread: Thread, ex: Throwable) {

        // The report is built on the crashing thread before any termination happens.
        uploadExceptionToServer(ex)

        // Only main-thread crashes that are not timeouts end the process
        if (isMainThread() && ex !is TimeoutException) {
            // Background-thread crashes and timeouts skip this block, so the process keeps
            // running. Without a prior handler, it waits 2000 ms and then kills its own process;
            // an interrupt only shortens the wait.
            if (mDefaultCrashHandler != null) {
                mDefaultCrashHandler?.uncaughtException(thread, ex)
            } else {
                try {
                    Thread.sleep(2000)
                } catch (e: InterruptedException) {

                }
                Process.killProcess(Process.myPid())
            }
        }
    }
}
