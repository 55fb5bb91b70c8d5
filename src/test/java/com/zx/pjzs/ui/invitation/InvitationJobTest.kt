/*
 * Checks the invite-friends screen and its award records through the UI. setUp gives the logged-in
 * inviter two invitees in the backend. 13800000002 gets a user account and 13800000003 does not,
 * which yields one registered and one unregistered entry, a success count of 1 and one claimable
 * award. Both tests reach the screen through the ivInvite icon on the 我的 tab.
 */
package com.zx.pjzs.ui.invitation

import android.app.Activity
import android.widget.TextView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapText
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.ui.invitation.records.RecordsActivity
import com.zx.pjzs.wxapi.WxUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Invite friends (the QR code; the WeChat share, though WeChat is not installed here), invitation records and claiming an award. */
@RunWith(RobolectricTestRunner::class)
class InvitationJobTest : JobTest() {
    private lateinit var inviter: Store.User

    @Before
    fun setUp() {
        inviter = logIn(backend)
        // Only this invitee is created as a user, so it alone counts as registered.
        backend.store.users["13800000002"] = Store.User().apply { id = backend.store.nextId(); phoneNumber = "13800000002" }
        backend.awards.invitees[inviter.id] = mutableListOf("13800000002", "13800000003")
    }

    /** 我的 ▸ 邀请好友. */
    private fun invitation(): Activity {
        val main = main()
        tap(tab(main, R.id.tabMine, "MINE_TAG").findViewById(R.id.ivInvite))
        return next(main)
    }

    @Test
    fun theInviteScreenListsInviteesAndShowsItsQrCode() {
        val screen = invitation()
        assertTrue(screen is InvitationActivity)
        // Invitee numbers are shown masked, keeping the first three and the last four digits.
        assertTrue(idleUntil { texts(screen.window.decorView).containsAll(listOf("138****0002", "已注册", "138****0003", "未注册")) })
        // One of the two invitees has registered, so the success count is 1.
        assertEquals("1", screen.findViewById<TextView>(R.id.tvSuccessCount).text.toString())
        tap(screen.findViewById(R.id.ivQrCode))
        assertTrue(dialog() is QrCodeDialog)
        // operationSuccess is cleared first, so a non-null value can only come from this share.
        WxUtil.operationSuccess = null
        tap(screen.findViewById(R.id.wxShare))
        assertTrue(idleUntil { WxUtil.operationSuccess != null }) // the share picture loaded and the share went to WeChat
    }

    @Test
    fun aRegisteredInviteesAwardIsClaimedOnce() {
        val screen = invitation()
        tap(screen.findViewById(R.id.tvRecords))
        val records = next(screen)
        assertTrue(records is RecordsActivity)
        // The records show the registered invitee with a 领取 button next to an unfinished entry.
        assertTrue(idleUntil { texts(records.window.decorView).containsAll(listOf("好友注册成功", "领取", "未完成")) })
        tapText(records.window.decorView, "领取")
        // Claiming shows a dialog with the 100 award and raises the balance from 10 to 110. The
        // button then reads 已领取.
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).contains("100") } == true })
        assertEquals(110, inviter.balance)
        assertTrue(idleUntil { texts(records.window.decorView).contains("已领取") })
    }
}
