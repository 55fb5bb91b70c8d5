/*
 * Drives scan-to-dial from the 取件 tab. scanDial opens feature row 2 and confirms the camera tip,
 * and read() passes text straight to ZPhoneView's onScanPhoneListener as if it had been
 * recognised. The tests check the call intent built from a number with an extension, and the daily
 * free limit taken from SCAN_COUNT in MMKVUtil. They also cover a membership purchase: the test
 * marks the backend order paid itself, then opens the result screen with SUCCESS.
 */
package com.zx.pjzs.ui.scan_dial

import android.Manifest
import android.app.Activity
import android.content.Intent

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.requestFor
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.ui.scan_dial.pay.result.ScanPayResultActivity
import com.zx.pjzs.ui.scan_dial.pay.ScanPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.DateUtil
import util.MMKVUtil

/** Scan a number on a waybill and call it: as far as the OCR stand-in goes, then the call, the daily limit, the member card. */
@RunWith(RobolectricTestRunner::class)
class ScanDialJobTest : JobTest() {
    @Before
    fun setUp() {
        logIn(backend)
        MMKVUtil.instance().setBoolean("isShowFirstPage", true)
        // The camera permission is granted up front, so the camera screen can open without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** 取件 ▸ 扫描拨号, past the one-time camera tip. */
    private fun scanDial(): Activity {
        val main = main()
        val tab = tab(main, R.id.tabTakeUp, "TAKEUP_TAG")
        // Row 2 of the 取件 features is 扫描拨号, and its tip dialog must be confirmed before the screen
        // starts.
        tapRow(tab.findViewById<RecyclerView>(R.id.recFeatures), 2)
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { shadowOf(main).peekNextStartedActivity() != null })
        return next(main)
    }

    /** What the OCR engine hands the scan view when it reads a number (the stand-ins read none). */
    private fun read(screen: Activity, text: String) {
        // The !! fails the test if the screen never registered a listener on its scan view.
        screen.findViewById<ZPhoneView>(R.id.mPhoneView).onScanPhoneListener!!(text)
    }

    @Test
    fun aReadNumberIsCalledWithItsExtension() {
        val screen = scanDial()
        assertTrue(screen is ScanDialPhoneActivity)
        // Waits for the 体验版 trial title before any tap.
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.tv_vip_title).text.toString() == "体验版扫描拨号" })
        tap(screen.findViewById(R.id.ctCall))
        // With nothing read yet, tapping call only shows this toast.
        assertEquals("请扫描手机号码拨打", ShadowToast.getTextOfLatestToast())
        // A line break separates the number from the 转 extension, and the text is shown exactly as
        // read.
        read(screen, "13800000000\n转1234")
        assertTrue(texts(screen.window.decorView).contains("13800000000\n转1234"))
        tap(screen.findViewById(R.id.ctCall))
        tap(dialog()!!.findViewById(R.id.tvOk))
        val call = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The tel: URI starts with the main number and carries 1234 somewhere after it; how the
        // two are joined is not checked.
        assertTrue(call.dataString!!.startsWith("tel:13800000000"))
        assertTrue(call.dataString!!.contains("1234"))
    }

    @Test
    fun theDailyFreeLimitStopsTheCallAndTheCardOffersMembership() {
        // A count of 30 stored under today's date from DateUtil makes the next call exceed the
        // daily limit.
        MMKVUtil.instance().setString("SCAN_COUNT", """{"date":"${DateUtil.getSDFTimeYMd()}","count":30}""")
        val screen = scanDial()
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.tv_vip_title).text.toString() == "体验版扫描拨号" })
        read(screen, "13800000000")
        tap(screen.findViewById(R.id.ctCall))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("当前使用次数超限"))
        // The limit dialog replaces the call: no intent was started.
        assertTrue(shadowOf(screen).nextStartedActivity == null)
        dialog()!!.dismiss()
        // ll_operation on the member card opens ScanPayActivity even after the limit is hit.
        tap(screen.findViewById(R.id.ll_operation))
        assertEquals(ScanPayActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aYearOfMembershipIsBoughtUnpaidThenPaidByTheTest() {
        val screen = scanDial()
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.tv_vip_title).text.toString() == "体验版扫描拨号" })
        tap(screen.findViewById(R.id.ll_operation))
        val pay = next(screen)
        // The price label shows 98 for a year once the offer has loaded.
        assertTrue(idleUntil { pay.findViewById<TextView>(R.id.tvBuy).text.toString() == "立即以98元开通一年" })
        tap(pay.findViewById(R.id.payAliPay))
        tap(pay.findViewById(R.id.tvBuy))
        // After tvBuy the pay screen starts ScanPayResultActivity for a result, and started from
        // that request it shows 支付失败.
        val failed = start(requestFor(pay, ScanPayResultActivity::class.java).intent)
        assertTrue(texts(failed.window.decorView).contains("支付失败"))
        val order = backend.orders.all.single()
        // The purchase left exactly one MEMBER order in WAIT on the backend.
        assertEquals(listOf("MEMBER", "WAIT"), listOf(order.kind, order.status))
        // Setting SUCCESS here lets the second result screen find the order paid and show the
        // membership expiry.
        order.status = "SUCCESS"
        // what the pay screen opens when Alipay confirms the payment
        val paid = start(Intent(pay, ScanPayResultActivity::class.java).putExtra("orderNo", order.orderNo).putExtra("pgyResult", PgyResult.SUCCESS))
        assertTrue(texts(paid.window.decorView).contains("支付成功"))
        assertTrue(idleUntil { texts(paid.window.decorView).any { it.startsWith("会员有效期至") } })
    }
}
