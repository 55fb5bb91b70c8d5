/*
 * Receives igexin SDK callbacks and acts on two of them; the others are left empty. A transmitted
 * message's payload bytes are decoded to a string and parsed as PushData. When parsing succeeds, a
 * system notification is shown if isPush is true, and the data is then always passed to
 * PushUtil.show. The client id the SDK reports is saved in MMKV under "cid". Notifications built
 * here open PushTranActivity, with the whole PushData serialized to JSON as the intent's data URI.
 */
package com.zx.pjzs.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.zx.pjzs.R
import com.zx.pjzs.bean.PushData
import io.karn.notify.Notify
import kotlin.random.Random
import util.GsonUtil
import util.MMKVUtil
import util.extended.Otherwise
import util.extended.WithData
import util.extended.toJson

class PushIntentService : GTIntentService() {

    override fun onReceiveServicePid(p0: Context?, p1: Int) {
    }

    override fun onReceiveMessageData(context: Context?, p1: GTTransmitMessage?) {
        p1?.run {
            // The payload bytes are decoded with the platform default charset.
            val strPushData = String(payload)
            // If the payload does not parse as PushData, the message is dropped without any
            // notification or PushUtil call.
            GsonUtil.GsonToBean(strPushData, PushData::class.java)?.let { data ->
                data.isPush?.let { isPush ->
                    if (isPush) {
                        // A notification appears only when isPush is true and a context is
                        // present; a null isPush skips it. The WithData/Otherwise results are
                        // discarded, and PushUtil.show still runs either way.
                        WithData(context?.let { showNotify(it, data) })
                    } else {
                        Otherwise
                    }
                }
                PushUtil.show(data)
            }
        }
    }

    override fun onReceiveClientId(p0: Context?, p1: String?) {
        p1?.run {
            // Overwrites any earlier client id, so MMKV always holds the latest one the SDK
            // reported.
            MMKVUtil.instance().setString("cid", this)
        }
    }

    override fun onReceiveOnlineState(p0: Context?, p1: Boolean) {
    }

    override fun onReceiveCommandResult(p0: Context?, p1: GTCmdMessage?) {
    }

    override fun onNotificationMessageArrived(p0: Context?, p1: GTNotificationMessage?) {
    }

    override fun onNotificationMessageClicked(p0: Context?, p1: GTNotificationMessage?) {
    }

    private fun showNotify(ctx: Context, strPushData: PushData<*>) {
        val notifyManager =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is random in 1..99 inclusive, so separate pushes usually stack. Two
        // pushes that draw the same number, e.g. both 42, make the second replace the first.
        val random = Random.nextInt(1, 100)
        val builder = Notify
            .with(ctx)
            .content {
                title = strPushData.title
                text = strPushData.content
            }.header {
                icon = R.drawable.ic_push
                color = Color.parseColor("#FE614E")
            }
            .alerting("application_notification") {
                // This name and description label the "application_notification" channel that
                // alerting registers for these notifications.
                channelName = "通知提醒"
                channelDescription = "模板通知提醒，邀请奖励提醒"
            }.meta {
                // Each notification carries different data, so its PendingIntent is distinct even
                // though every request code is 0.
                clickIntent = PendingIntent.getActivity(
                    ctx, 0, Intent(
                        ctx,
                        PushTranActivity::class.java
                    ).apply {
                        // The full PushData JSON travels as the intent's data URI, tagged by the
                        // action below.
                        data = Uri.parse(strPushData.toJson())
                        action = "notification_message_payload"
                    },
                    0
                )
            }
            .asBuilder()
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setFullScreenIntent(
                PendingIntent.getActivity(
                    ctx, 0, Intent(
                        ctx,
                        PushTranActivity::class.java
                    ).apply {
                        // The full-screen intent carries the same data and action as the click
                        // intent, so both open the same screen.
                        data = Uri.parse(strPushData.toJson())
                        action = "notification_message_payload"
                    }, 0
                ), true
            )
            .build()
            .apply {
                // Tapping also dismisses the notification through the raw flag, which matches
                // setAutoCancel(true) above.
                flags = flags or Notification.FLAG_AUTO_CANCEL
            }
        // The random id from above is used, so this call never updates an earlier notification
        // deliberately.
        notifyManager.notify(random, builder)
    }
}
