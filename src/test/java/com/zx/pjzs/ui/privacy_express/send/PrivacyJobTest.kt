/*
 * Covers the privacy waybill flow. setUp logs in, sets the clock to hour 12, creates one PRIVACY
 * template on the backend and stores it under PRIVACY_LOCAL_TEMPLATE. It also registers two
 * waybills with their phones in backend.sends.waybills. Tests reach the screen through privacy(),
 * then either type numbers on ScanPrivacyExpressActivity or pre-fill the Room table through
 * privacyWith. They check the stored rows, the list adapter and the notices the backend records.
 * Results of screens opened for a result are passed back with giveBack.
 */
package com.zx.pjzs.ui.privacy_express.send

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.giveBack
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.io
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.post
import com.zx.pjzs.JobSupport.requestFor
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Backend
import com.zx.pjzs.backend.Store
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.dialog.BuySmsDialog
import com.zx.pjzs.ui.dialog.SendSmsDialog
import com.zx.pjzs.ui.print.select_article_number.PrintActivity
import com.zx.pjzs.ui.privacy_express.scan.ScanPrivacyExpressActivity
import com.zx.pjzs.ui.privacy_express.view.adapter.PrivacyExpressPhoneAdapter
import com.zx.pjzs.ui.send_records.SendRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.MMKVUtil

/** Privacy waybills: scanned in, the list and its codes, sent. */
@RunWith(RobolectricTestRunner::class)
class PrivacyJobTest : JobTest() {
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        // Kept for the template's user_id and for the balance changes in the night and failure
        // test.
        user = logIn(backend)
        // Hour 12 is inside the sending window; the night test moves the clock to 3 and then back.
        clockAt(12)
        // This must stay the only template, because single() on the next line takes it as the one
        // to store.
        post(backend, user, "/template/create", """{"signature_id":"16","template_title":"隐私模板1","template_content":"取件码{取件码}您的快递已到幸福路1号，请尽快来取件，有问题联系13000000000","user_id":"${user.id}","verify":"","type":"PRIVACY"}""")
        // The template the picker keeps for this screen.
        MMKVUtil.instance().setString("PRIVACY_LOCAL_TEMPLATE", Backend.GSON.toJson(backend.templates.all.single()))
        // Each waybill maps to a pair of courier name and phone; privacyWith reads index 1 as the
        // phone.
        backend.sends.waybills["YT0000000001"] = arrayOf("圆通速递", "13800000002")
        backend.sends.waybills["YT0000000002"] = arrayOf("圆通速递", "13900000003")
    }

    /** 派件 ▸ 隐私面单. */
    private fun privacy(): Activity {
        val main = main()
        // Row 1 of main's features list is 隐私面单.
        tapRow(main.findViewById(R.id.recFeatures), 1)
        return next(main)
    }

    private fun typeWaybill(scan: Activity, number: String) {
        tap(scan.findViewById(R.id.tvOrderNumberManual))
        dialog()!!.findViewById<EditText>(R.id.edOddNumber).setText(number)
        // tvComplete submits the typed number the same way a scan would.
        tap(dialog()!!.findViewById(R.id.tvComplete))
    }

    /**
     * Reads the whole Room table as (oddNumber, phone) pairs, so tests can compare both the
     * content and the order.
     */
    private fun stored() = io { PjzsDatabase.instance().scanPrivacyExpress().getALl()!!.map { it.oddNumber to it.phone } }

    @Test
    fun waybillsAreScannedOnceEachAndAFailedLookupOffersARetry() {
        val privacy = privacy()
        tap(privacy.findViewById(R.id.ctScan))
        // The scan screen is opened for a result, so the test starts it from the recorded request
        // and later returns its result by hand.
        val request = requestFor(privacy, ScanPrivacyExpressActivity::class.java)
        val scan = start(request.intent)
        typeWaybill(scan, "YT0000000001")
        // The phone appears once the lookup for the typed number has returned.
        assertTrue(idleUntil { texts(scan.window.decorView).contains("13800000002") })
        typeWaybill(scan, "YT0000000002")
        assertTrue(idleUntil { stored().size == 2 })
        typeWaybill(scan, "YT0000000001")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "该单号已存在" })
        // The duplicate left the table unchanged: still two rows, with YT0000000002 listed before
        // YT0000000001.
        assertEquals(listOf("YT0000000002" to "13900000003", "YT0000000001" to "13800000002"), stored())
        // With the backend stopped, the next lookup fails and the screen shows 隐号查询失败 instead of
        // storing a row.
        backend.stop()
        typeWaybill(scan, "YT0000000003")
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).contains("隐号查询失败") } == true })
        dialog()!!.dismiss()
        tap(scan.findViewById(R.id.ctComplete))
        // Hands the scan screen's result back to the privacy screen, which must then list only the
        // two stored rows and not the failed third number.
        giveBack(privacy, request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertTrue(idleUntil { privacy.findViewById<RecyclerView>(R.id.rv_group_send_sms_phone).adapter!!.itemCount == 2 })
    }

    /** The privacy screen over rows already scanned for [numbers]. */
    private fun privacyWith(vararg numbers: String): Activity {
        // Inserts straight into Room before the screen opens; addTime 1000, 1001 and so on keeps
        // the rows apart by the order they were given in.
        io {
            numbers.forEachIndexed { i, n ->
                PjzsDatabase.instance().scanPrivacyExpress().insert(ScanPrivacyExpressDto(phone = backend.sends.waybills[n]!![1], takeCode = "",
                    oddNumber = n, expressName = "圆通速递", addTime = 1_000L + i))
            }
        }
        val privacy = privacy()
        // Waits until the screen has loaded exactly these rows.
        assertTrue(idleUntil { list(privacy).adapter!!.itemCount == numbers.size })
        return privacy
    }

    private fun list(privacy: Activity) = privacy.findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)

    @Test
    fun theListTakesCodesByRuleAndRowsAreEditedDeletedAndCleared() {
        val privacy = privacyWith("YT0000000001", "YT0000000002")
        // Switches to the pickup-code mode with rule 1-1-1, then sorts by phone. After that every
        // row's code must be the last four digits of its phone; 13800000002, for example, gets
        // 0002.
        tap(privacy.findViewById(R.id.rbtHasPickupCode))
        privacy.findViewById<EditText>(R.id.edit_pickup_code).setText("1-1-1")
        tap(privacy.findViewById(R.id.checkbox_sort_type))
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rbt_sort_phone))
        assertTrue(idleUntil { (list(privacy).adapter as PrivacyExpressPhoneAdapter).data.all { it.takeCode == it.phone!!.takeLast(4) } })
        // Editing row 0's code overrides the value the rule gave, for that row only.
        tap(row(list(privacy), 0).findViewById(R.id.tv_phone_pickup_code))
        dialog()!!.findViewById<EditText>(R.id.edArticleNumber).setText("9-9-9")
        tap(dialog()!!.findViewById(R.id.tvComplete))
        assertTrue(idleUntil { (list(privacy).adapter as PrivacyExpressPhoneAdapter).data[0].takeCode == "9-9-9" })
        tap(row(list(privacy), 1).findViewById(R.id.iv_delete))
        // Deleting needs confirmation, and the row must leave the Room table, not only the list.
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { stored().size == 1 })
        tap(privacy.findViewById(R.id.btnClearOrder))
        tap(dialog()!!.findViewById(R.id.tvOk))
        // Clearing must empty both the table and the adapter.
        assertTrue(idleUntil { stored().isEmpty() && list(privacy).adapter!!.itemCount == 0 })
        tap(privacy.findViewById(R.id.btnPrint))
        // Print is started for a result; only its target class is checked.
        assertEquals(PrintActivity::class.java.name, requestFor(privacy, PrintActivity::class.java).intent.component!!.className)
        backend.sends.waybills["YT0000000004"] = arrayOf("圆通速递", "13700001234")
        tap(privacy.findViewById(R.id.ctScan)) // a waybill scanned now gets its code by the same rule
        typeWaybill(start(requestFor(privacy, ScanPrivacyExpressActivity::class.java).intent), "YT0000000004")
        // The new waybill's phone ends in 1234, so with the rule still in force its stored code
        // must be 1234.
        assertTrue(idleUntil { io { PjzsDatabase.instance().scanPrivacyExpress().get("YT0000000004") }?.takeCode == "1234" })
    }

    @Test
    fun privacyNoticesAreBilledAndSentThenTheRecordsOpen() {
        val privacy = privacyWith("YT0000000001", "YT0000000002")
        // btnStart first asks for confirmation in SendSmsDialog.
        tap(privacy.findViewById(R.id.btnStart))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { backend.sends.notices.size == 2 })
        // Both notices must be marked privacy and go to the two waybills' phones.
        assertTrue(backend.sends.notices.all { it.privacy && it.targetPhoneNumber in setOf("13800000002", "13900000003") })
        // After the send the scanned rows are removed and the send records screen is started.
        assertTrue(idleUntil { stored().isEmpty() })
        assertEquals(SendRecordActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacySendingIsRefusedAtNightAndFailuresOfferTheBuyOrResendDialog() {
        val privacy = privacyWith("YT0000000001")
        // At hour 3 the send is refused at once with a dialog, before any confirmation.
        clockAt(3)
        tap(privacy.findViewById(R.id.btnStart))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("晚上0点之后不可发送短信通知"))
        dialog()!!.dismiss()
        clockAt(12)
        // With balance 0 the confirmation leads to BuySmsDialog showing 0 remaining, and its OK
        // starts a purchase screen with entrance set to send.
        user.balance = 0
        tap(privacy.findViewById(R.id.btnStart))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { dialog() is BuySmsDialog })
        assertTrue(texts(dialog()!!.window!!.decorView).contains("您剩余通知数0条"))
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertEquals("send", shadowOf(privacy).nextStartedActivity.getStringExtra("entrance"))
        user.balance = 10
        tap(privacy.findViewById(R.id.btnStart))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        // The backend is stopped after the confirmation dialog opens, so only the send itself
        // fails. The screen then offers 重新发送, stores SEND_PRIVACY_PHONE_SUCCESS as false, and the
        // backend records no notice.
        backend.stop()
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).contains("重新发送") } == true })
        // The default is true, so this passes only if false was stored.
        assertTrue(!MMKVUtil.instance().getBoolean("SEND_PRIVACY_PHONE_SUCCESS", true))
        assertTrue(backend.sends.notices.isEmpty())
    }
}
