package com.zx.pjzs.crash

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder
import util.extended.log

/**
 * Reports crashes (extra "crash", the JSON built by CrashHandler) and warnings. Stand-in for the
 * monitoring webhook: reports are only logged, nothing leaves the device.
 */
class CrashService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra("crash")?.let { log(it) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun log(message: String, webhookUrl: String? = null) =
            "$message${webhookUrl?.let { " -> $it" } ?: ""}".log { it.tag = "CrashService" }

        @JvmStatic
        fun earlyWarning(message: String, images: ArrayList<String>) = log("$message $images")

        @JvmStatic
        fun scanErrorWarning(bitmap: Bitmap?, phone1: String, phone2: String) = log("扫描号码不一致：$phone1 / $phone2")
    }
}
