/*
 * Exercises the pickup tab end to end against JobTest's fake backend. setUp logs in and seeds two
 * take records through the backend's endpoints. pickupTab dismisses the first-visit introduction,
 * which every test needs before it can use the tab. Tests tap real views, wait with idleUntil for
 * asynchronous loads and read started intents from Robolectric shadows. Two tests change backend
 * state the UI cannot reach: one backdates records through reflection, the other marks an order
 * paid on its object.
 */
package com.zx.pjzs.home

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.giveBack
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.requestFor
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.post
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.tapText
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.ui.new_takeup.TakeUpBuyResultActivity
import com.zx.pjzs.ui.new_takeup.IntroduceActivity
import com.zx.pjzs.ui.new_takeup.TakeUpRechargeActivity
import com.zx.pjzs.ui.new_takeup.TakeUpSearchActivity
import com.zx.pjzs.ui.new_takeup.TakeUpStatisticalActivity
import com.zx.pjzs.ui.photograph_pickup.ImageDetailActivity
import com.zx.pjzs.ui.photograph_pickup.record.RecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import util.MMKVUtil
import java.util.Calendar

/** The 取件 tab: dashboard, records, daily and monthly reports, statistics by company. */
@RunWith(RobolectricTestRunner::class)
class TakeUpJobTest : JobTest() {
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        // Kept for the seeding posts below.
        user = logIn(backend)
        post(backend, user, "/take/index", "{}")
        // The two numbers end in different digits. The search test relies on this: "7890" matches
        // only the first.
        for (num in listOf("SF1234567890", "JD0987654321"))
            post(backend, user, "/take/save_num_data", """{"take_num":"$num","source":"OSS","num_img_url":"$num.jpg"}""")
    }

    /** The 取件 tab after its first-visit introduction. */
    private fun pickupTab(): Pair<Activity, View> {
        val main = main()
        val tab = tab(main, R.id.tabTakeUp, "TAKEUP_TAG")
        val intro = next(main)
        // On first visit the introduction must open. Tapping its start button must finish it
        // before the tab can be used.
        assertTrue(intro is IntroduceActivity)
        tap(intro.findViewById(R.id.btnStartUse))
        assertTrue(intro.isFinishing)
        return main to tab
    }

    @Test
    fun pickupTabShowsItsCountsAndOpensItsFeatures() {
        val (main, tab) = pickupTab()
        // Both seeded records were saved today, so the daily and weekly counters both reach 2.
        // idleUntil waits because the counts load asynchronously.
        assertTrue(idleUntil { tab.findViewById<TextView>(R.id.tvToDaySend).text.toString() == "2" })
        assertEquals("2", tab.findViewById<TextView>(R.id.tvWeekSend).text.toString())
        assertTrue(tab.findViewById<TextView>(R.id.tvRemain).text.endsWith("张"))
        val grid = tab.findViewById<RecyclerView>(R.id.recFeatures)
        // Positions 0 and 1 both open the search screen. Position 2 isn't in the map, so its
        // target isn't checked.
        val features = mapOf(0 to TakeUpSearchActivity::class, 1 to TakeUpSearchActivity::class, 3 to RecordActivity::class,
            4 to TakeUpStatisticalActivity::class, 5 to TakeUpRechargeActivity::class)
        for ((i, screen) in features) {
            tapRow(grid, i)
            // nextStartedActivity removes each intent as it is read, so each tap is matched
            // against the intent it started.
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        tap(tab.findViewById(R.id.llFail))
        // The llFail entry starts its screen with type 1 in the intent.
        assertEquals(1, shadowOf(main).nextStartedActivity.getIntExtra("type", -1))
    }

    @Test
    fun recordsAreSearchedByNumberOrItsLastDigits() {
        val (main, tab) = pickupTab()
        tap(tab.findViewById(R.id.flPhone))
        val records = next(main)
        val list = records.findViewById<RecyclerView>(R.id.rv_send_record)
        // Before any search, the list shows the second seeded number together with its company
        // label.
        assertTrue(idleUntil { texts(list).containsAll(listOf("JD0987654321", "京东快递")) })
        tap(records.findViewById(R.id.rbt_record_pickup_code))
        // The pickup-code option switches the search to the last four digits of the number, as the
        // new hint says.
        assertEquals("请输入单号后四位搜索", records.findViewById<EditText>(R.id.editSearchKey).hint.toString())
        // Only SF1234567890 ends in 7890, so the filtered list must drop the other record.
        records.findViewById<EditText>(R.id.editSearchKey).setText("7890")
        tap(records.findViewById(R.id.tv_search_record))
        assertTrue(idleUntil { texts(list).contains("SF1234567890") && !texts(list).contains("JD0987654321") })
        tap(row(list, 0).findViewById(R.id.iv_head_icon))
        // Tapping the row's icon opens the image detail screen, passing the number under
        // oddNumber.
        val detail = shadowOf(records).nextStartedActivity
        assertEquals(ImageDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("SF1234567890", detail.getStringExtra("oddNumber"))
        // records from two months back: this month's list, searched with no key, is empty
        val takes = ReflectionHelpers.getField<Any>(backend, "takes")
        for (rec in ReflectionHelpers.getField<List<Any>>(takes, "recs"))
            ReflectionHelpers.setField(rec, "time", System.currentTimeMillis() - 62 * 24 * 3_600_000L)
        records.findViewById<EditText>(R.id.editSearchKey).setText("")
        tap(records.findViewById(R.id.tv_search_record))
        assertTrue(idleUntil { !texts(list).contains("SF1234567890") })
    }

    @Test
    fun dailyAndMonthlyReportsCountTheRecords() {
        val (main, tab) = pickupTab()
        tap(tab.findViewById(R.id.llSend))
        val reports = next(main)
        // The daily report counts both records as "2张".
        assertTrue(idleUntil { texts(reports.window.decorView).contains("2张") })
        tapText(reports.window.decorView, "每月报表")
        // The current year and month in yyyy-MM form. The monthly report must show a row
        // containing it.
        val month = java.text.SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis())
        assertTrue(idleUntil { texts(reports.window.decorView).any { it.contains(month) } })
    }

    @Test
    fun statisticsCountEachCompanyOverTheChosenDates() {
        val (main, tab) = pickupTab()
        tapRow(tab.findViewById(R.id.recFeatures), 4)
        val stats = next(main)
        // Confirming before a start date is picked leaves the result panel hidden.
        tap(stats.findViewById(R.id.btn_confirm))
        assertEquals(View.GONE, stats.findViewById<View>(R.id.ll_result).visibility)
        tap(stats.findViewById(R.id.ll_start_time))
        val picker = dialog() as DatePickerDialog
        val today = Calendar.getInstance()
        // Sets the start date to the first day of the current month, which contains both records
        // saved today.
        picker.datePicker.updateDate(today[Calendar.YEAR], today[Calendar.MONTH], 1)
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        tap(stats.findViewById(R.id.btn_confirm))
        assertTrue(idleUntil { stats.findViewById<TextView>(R.id.tv_total).text.toString() == "2" })
        // Each seeded number is counted under its own company, so a per-company count of "1件"
        // appears.
        assertTrue(texts(stats.window.decorView).containsAll(listOf("1件")))
    }

    @Test
    fun pickupCreditsAreBoughtUnpaidRetriedAndPaidByTheTest() {
        val (main, tab) = pickupTab()
        tapRow(tab.findViewById(R.id.recFeatures), 5)
        val recharge = next(main)
        assertTrue(idleUntil { texts(recharge.window.decorView).contains("300条") })
        // Picks a payment method before starting the purchase with btnStartUse.
        tap(recharge.findViewById(R.id.payAliPay))
        tap(recharge.findViewById(R.id.btnStartUse))
        // requestFor captures the for-result request the recharge screen made for the result
        // screen. Starting that intent by hand lets the test control the outcome; with no payment
        // made, the screen shows failure.
        val request = requestFor(recharge, TakeUpBuyResultActivity::class.java)
        val failed = start(request.intent)
        assertTrue(texts(failed.window.decorView).contains("支付失败"))
        // tvPay2 sets the failed screen's result. giveBack then hands it to the recharge screen,
        // which places a second order, so the test waits for two.
        tap(failed.findViewById(R.id.tvPay2))
        giveBack(recharge, request, shadowOf(failed).resultCode, shadowOf(failed).resultIntent)
        assertTrue(idleUntil { backend.orders.all.size == 2 })
        val order = backend.orders.all.last()
        assertEquals("TAKE", order.kind)
        // Sets the order paid directly on the backend object, since no payment actually takes
        // place.
        order.status = "SUCCESS"
        // what the recharge screen opens when Alipay confirms the payment
        val paid = start(Intent(recharge, TakeUpBuyResultActivity::class.java).putExtra("orderNo", order.orderNo).putExtra("pgyResult", PgyResult.SUCCESS))
        assertTrue(texts(paid.window.decorView).contains("充值成功"))
        // Once the result screen reloads the account, the remaining count equals the paid order's
        // count.
        assertTrue(idleUntil { texts(paid.window.decorView).contains("账号剩余：${order.count}张") })
    }
}
