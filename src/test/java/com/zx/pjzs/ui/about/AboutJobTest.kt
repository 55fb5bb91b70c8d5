/*
 * Opens entries of the 我的 list by position and checks where each screen's effects land. Settings
 * land in MMKV keys and CommonUtil, feedback in the backend's feedback store, and the rest in
 * started intents, the clipboard and toasts. open() goes through main(), the mine tab and a list
 * row, so positions 0, 4, 5 and 6 must match the list's order.
 */
package com.zx.pjzs.ui.about

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.ui.crash.CrashAct
import com.zx.pjzs.ui.web.WebViewActivity
import com.zx.pjzs.util.CommonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.MMKVUtil
import java.util.Calendar

/** From the 我的 list: settings, feedback, customer service, about and diagnostics. */
@RunWith(RobolectricTestRunner::class)
class AboutJobTest : JobTest() {
    @Before
    fun setUp() {
        logIn(backend)
    }

    /** 我的 ▸ the list entry at [position]. */
    private fun open(position: Int): Activity {
        val main = main()
        val tab = tab(main, R.id.tabMine, "MINE_TAG")
        tapRow(tab.findViewById(R.id.recMyList), position)
        return next(main)
    }

    @Test
    fun settingsAreStoredWhereTheAppReadsThem() {
        val settings = open(0)
        tap(settings.findViewById<Switch>(R.id.switch_voice_broadcast_phone))
        tap(settings.findViewById<Switch>(R.id.tvMuteSwitch))
        tap(settings.findViewById<Switch>(R.id.switch_send_sms_complete_broadcast_phone))
        // Each switch starts off, so one tap must store true under its key. Reading with a default
        // of false shows the value was actually written.
        assertEquals(listOf(true, true, true), listOf("open_broadcast_phone", "SWITCH_MUTE", "SWITCH_SEND_SMS_COMPLETE")
            .map { MMKVUtil.instance().getBoolean(it, false) })
        val oddMode = settings.findViewById<Switch>(R.id.switch_dh_broadcast_phone)
        tap(oddMode)
        // Turning on odd-number mode asks for confirmation first. Cancelling leaves the switch
        // unchecked and the mode off.
        tap(dialog()!!.findViewById(R.id.tvCancel))
        assertFalse(oddMode.isChecked)
        assertFalse(CommonUtil.currentIsOddNumberMode())
        tap(oddMode)
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(CommonUtil.currentIsOddNumberMode())
    }

    @Test
    fun feedbackIsSentOnlyWithContent() {
        val feedback = open(4)
        // Tapping with empty content must leave the backend's feedback store empty.
        tap(feedback.findViewById(R.id.cgNext))
        assertTrue(backend.accounts.feedback.isEmpty())
        feedback.findViewById<EditText>(R.id.edContent).setText("扫描速度可以再快一点")
        tap(feedback.findViewById(R.id.cgNext))
        assertTrue(idleUntil { feedback.isFinishing })
        // Each stored feedback entry is a list, and index 2 holds the content text.
        assertEquals("扫描速度可以再快一点", backend.accounts.feedback.single()[2])
        assertEquals("您的意见我们已经收到，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customerServiceOpensItsPagesCopiesAndCallsInHours() {
        val service = open(5)
        val faq = service.findViewById<RecyclerView>(R.id.helpRec)
        // The four FAQ entries load asynchronously, so the test waits for the adapter to report
        // them.
        assertTrue(idleUntil { faq.adapter!!.itemCount == 4 })
        tapRow(faq, 0)
        val page = shadowOf(service).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The first FAQ entry opens WebViewActivity with the backend page passed under URL.
        assertEquals(backend.url() + "/web/cost_explain.html", page.getStringExtra("URL"))
        tap(service.findViewById(R.id.cardWx))
        val clip = service.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("10000000002", clip.primaryClip!!.getItemAt(0).text.toString())
        // The permission is granted first, so the call path can start its intent without asking.
        shadowOf(service.application).grantPermissions(android.Manifest.permission.CALL_PHONE)
        tap(service.findViewById(R.id.cardPhone))
        // Minutes since midnight. The window 540..1260 covers 09:00 to 21:00 inclusive; for
        // example, 14:30 gives 870 and expects an ACTION_CALL intent.
        val now = Calendar.getInstance().let { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] }
        // Outside that window no call starts, and the test expects the out-of-hours toast instead.
        if (now in 540..1260) assertEquals(Intent.ACTION_CALL, shadowOf(service).nextStartedActivity?.action)
        else assertEquals("亲 当前电话客服非工作时间，请早上9点之后联系", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutShowsTheVersionAndProtocolAndItsDiagnostics() {
        val about = open(6)
        assertTrue(about.findViewById<TextView>(R.id.tvVersion).text.startsWith("当前版本：7.0.8"))
        tap(about.findViewById(R.id.tvAgreementPerson))
        assertEquals(backend.url() + "/web/protocol.html", shadowOf(about).nextStartedActivity.getStringExtra("URL"))
        // A long press on the logo opens the CrashAct diagnostics screen.
        about.findViewById<android.view.View>(R.id.icLogo).performLongClick()
        val crash = next(about)
        assertTrue(crash is CrashAct)
        assertTrue(texts(crash.window.decorView).contains("复制日志"))
        tap(crash.findViewById(R.id.scanPhone))
        // A fresh test has no backup data, so the scanPhone button only shows this toast.
        assertEquals("没有备份的数据", ShadowToast.getTextOfLatestToast())
    }
}
