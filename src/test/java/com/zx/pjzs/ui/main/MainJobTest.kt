/*
 * Checks what MainActivity does when it starts. offered sets the app's reported version in
 * Content.VERSION, logs in and opens the main screen, then returns the latest alert dialog, or
 * null if none appears within idleUntil's wait. tearDown resets the version to 7.0.8, which
 * offered shows is not asked to update. The other tests cover the start-up report, the invitation
 * award icon and the blacklist badge on the bottom bar.
 */
package com.zx.pjzs.ui.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Content
import com.zx.pjzs.backend.Store
import com.zx.pjzs.bean.EventMessage
import com.zx.pjzs.ui.invitation.InvitationActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import util.MMKVUtil

/** MainActivity's start: the update check, start-up reports and badges. */
@RunWith(RobolectricTestRunner::class)
class MainJobTest : JobTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Content.VERSION = "7.0.8"
    }

    private fun offered(version: String): AlertDialog? {
        Content.VERSION = version
        logIn(backend)
        main()
        // The result of idleUntil is ignored, because null is a valid outcome when no update is
        // offered.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun aNewerVersionIsOfferedForDownload() {
        val update = offered("7.1.0")!!
        assertTrue(texts(update.window!!.decorView).contains("新版本7.1.0：修复已知问题，提升稳定性"))
        tap(update.getButton(DialogInterface.BUTTON_POSITIVE))
        val download = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        // The positive button opens the APK URL for that version in a VIEW intent started from the
        // application.
        assertEquals(backend.url() + "/download/pjzs-7.1.0.apk", download.dataString)
    }

    @Test
    fun onlyAnOlderAppIsAskedAndANewMajorVersionIsForced() {
        // 7.0.8 gets no dialog. For 8.0.0 the dialog is forced: it has no visible negative button
        // and cannot be cancelled.
        assertNull(offered("7.0.8"))
        val forced = offered("8.0.0")!!
        assertNull(forced.getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.visibility == View.VISIBLE })
        assertFalse(shadowOf(forced).isCancelable)
    }

    @Test
    fun startUpReportsAndShowsTheInvitationAward() {
        val user = logIn(backend)
        backend.store.users["13800000002"] = Store.User().apply { id = backend.store.nextId(); phoneNumber = "13800000002" }
        backend.awards.invitees[user.id] = mutableListOf("13800000002")
        val main = main()
        val invitation = main.findViewById<View>(R.id.ivInvitation)
        assertTrue(idleUntil { invitation.visibility == View.VISIBLE })
        // Exactly one start-up report is recorded, and its third field is an empty JSON array.
        assertEquals("[]", backend.accounts.reports.single()[2])
        tap(invitation)
        assertEquals(InvitationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun blacklistBadgeShowsAfterAnUpdateUntilTheBlacklistIsOpened() {
        // A non-zero lastUpdateTime makes the installed app look updated, which the test expects
        // to show the 黑名单 badge.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).lastUpdateTime = 1
        logIn(backend)
        val main = main()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomBar)
        assertTrue(texts(bar).contains("黑名单"))
        // Posting BlackListEvent on the default EventBus hides the badge at once.
        EventBus.getDefault().post(EventMessage(Unit, "BlackListEvent"))
        assertFalse(texts(bar).contains("黑名单"))
        // with hp enabled, on the same tab
        MMKVUtil.instance().setBoolean("SWITCH_HP", true)
        // A fresh MainActivity with SWITCH_HP on shows the badge again.
        assertTrue(texts(main().findViewById(R.id.bottomBar)).contains("黑名单"))
    }
}
