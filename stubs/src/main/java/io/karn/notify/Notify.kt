// Stand-in for Notify (io.karn.notify): the DSL the app uses, built on NotificationCompat and a NotificationChannel.
package io.karn.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

class Notify private constructor(private val context: Context) {
    class Content { var title: CharSequence? = null; var text: CharSequence? = null }
    class Header { var icon = android.R.drawable.ic_dialog_info; var color = 0 }
    class Alerts(val channelKey: String) { var channelName = channelKey; var channelDescription = "" }
    class Meta { var clickIntent: PendingIntent? = null }

    private val content = Content()
    private val header = Header()
    private var alerts = Alerts("application_notification")
    private val meta = Meta()

    fun content(init: Content.() -> Unit) = apply { content.init() }
    fun header(init: Header.() -> Unit) = apply { header.init() }
    fun alerting(key: String, init: Alerts.() -> Unit) = apply { alerts = Alerts(key).apply(init) }
    fun meta(init: Meta.() -> Unit) = apply { meta.init() }

    fun asBuilder(): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel(alerts.channelKey, alerts.channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.description = alerts.channelDescription
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        return NotificationCompat.Builder(context, alerts.channelKey)
            .setContentTitle(content.title).setContentText(content.text)
            .setSmallIcon(header.icon).setColor(header.color)
            .setContentIntent(meta.clickIntent)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Notify(context)
    }
}
