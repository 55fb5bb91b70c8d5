/*
 * Feeds push payloads through JobSupport.push after logging in. It then checks the notification,
 * the stored message, the unread badge and the message centre. message() builds every payload in
 * one shape. isPush decides whether a notification is posted, type chooses how the push is
 * handled, and action points at a backend web page unless an empty string is passed. Database
 * reads go through io { } to stay off the main thread, and changes that land later are awaited
 * with idleUntil.
 */
package com.zx.pjzs.push

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.io
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.push
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.ui.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.MMKVUtil

/** Push payloads and the notification's click; the message centre. */
@RunWith(RobolectricTestRunner::class)
class PushJobTest : JobTest() {
    /**
     * A getter, so each use reads the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        logIn(backend)
    }

    /**
     * time is sent in seconds. The default action is a JSON fragment that starts with its own
     * comma and is spliced after image. For id 5 it points at /web/m5.html; passing "" leaves the
     * action key out entirely.
     */
    private fun message(id: Int, title: String, isPush: Boolean, type: String = "MESSAGE_CENTER", action: String = ",\"action\":\"${backend.url()}/web/m$id.html\"") = push(
        """{"id":$id,"isPush":$isPush,"type":"$type","title":"$title","content":"$title","time":${System.currentTimeMillis() / 1000},
            "results":{"messageTitle":"$title","image":""$action}}""")

    private fun badge(main: android.app.Activity) = main.findViewById<TextView>(R.id.tvMessageCount)

    @Test
    fun pushIsNotifiedStoredBadgedAndItsClickOpensTheAction() {
        val main = main()
        // Calls onReceiveClientId directly on a created service; the id must end up stored under
        // "cid".
        Robolectric.buildService(PushIntentService::class.java).create().get().onReceiveClientId(app, "cid-1")
        assertEquals("cid-1", MMKVUtil.instance().getString("cid", ""))
        message(5, "新功能上线", isPush = true)
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("新功能上线", shadowOf(notification).contentTitle.toString())
        assertTrue(idleUntil { badge(main).visibility == View.VISIBLE && badge(main).text.toString() == "1" })
        // The stored message starts unread, which is what the badge of 1 counts.
        assertEquals(true, io { PjzsDatabase.instance().messageDao().getAllMessage()!! }.single().unRead)

        // Starts the notification's saved content intent by hand, as a click would. It opens an
        // intermediate activity that forwards to MainActivity, and the action URL is then started
        // as a data intent.
        val tran = start(shadowOf(notification.contentIntent).savedIntent)
        val opened = next(tran)
        assertTrue(opened is MainActivity)
        assertEquals(backend.url() + "/web/m5.html", shadowOf(app).nextStartedActivity.dataString)

        // a push without an action is still read once clicked
        message(9, "通知", isPush = true, action = "")
        // The first notification is still posted, so this one is chosen by its title.
        next(start(shadowOf(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .single { shadowOf(it).contentTitle.toString() == "通知" }.contentIntent).savedIntent))
        // With no action to open, the click alone must mark message 9 read.
        assertTrue(idleUntil { io { PjzsDatabase.instance().messageDao().getAllMessage()!! }.single { it.id == 9 }.unRead == false })
    }

    @Test
    fun invitationTipReachesTheMineTabAndSilentPushesPostNothing() {
        val main = main()
        // The Mine tab is opened first so the tip's text can show there.
        tap(main.findViewById<BottomNavigationView>(R.id.bottomBar).findViewById(R.id.tabMine))
        message(6, "邀请", isPush = false, type = "INVITATION_TIP")
        // The tip is saved under its type name in MMKV before the call returns.
        assertTrue(MMKVUtil.instance().getBoolean("INVITATION_TIP", false))
        assertTrue(idleUntil { texts(main.window.decorView).contains("有新记录") })
        // A PUSH-type payload with isPush false posts nothing. The list is empty because the
        // INVITATION_TIP payload above posted nothing either.
        message(7, "活动", isPush = false, type = "PUSH")
        assertTrue(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }

    @Test
    fun messageCentreListsNewestFirstMarksReadAndClearsTheBadge() {
        val main = main()
        message(1, "第一条", isPush = false)
        message(2, "第二条", isPush = false)
        assertTrue(idleUntil { badge(main).text.toString() == "2" })
        tap(main.findViewById(R.id.flMessage))
        // The badge is hidden as soon as the entry is tapped, before the centre has loaded.
        assertEquals(View.GONE, badge(main).visibility)
        val centre = next(main)
        assertTrue(centre is MessageActivity)
        val list = centre.findViewById<RecyclerView>(R.id.recMessage)
        assertTrue(idleUntil { list.childCount == 2 })
        // Message 2 was pushed second, so newest-first puts it on top.
        assertEquals(listOf("第二条", "第一条"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tvMessageTitle).text.toString() })
        assertTrue(idleUntil { io { PjzsDatabase.instance().messageDao().getAllMessage()!! }.none { it.unRead == true } })
        tapRow(list, 0)
        // Row 0 is message 2, so its action opens m2.
        assertEquals(backend.url() + "/web/m2.html", shadowOf(app).nextStartedActivity.dataString)
    }
}
