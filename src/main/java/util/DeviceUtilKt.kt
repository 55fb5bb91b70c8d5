/*
 * Adds goToMarket to Context, opening this app's store details page through a market URI and
 * toasting when no app can handle it.
 */
@file:JvmName("DeviceUtilKt")

package util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 跳转到app市场
 */
fun Context.goToMarket() {
    try {
        val uri = Uri.parse("market://details?id=${this.applicationContext.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Needed when this Context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        this.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        toast("您的手机没有安装Android应用市场")
    }
}
