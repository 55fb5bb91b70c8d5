/*
 * Runs the notification-package purchase through the UI with Alipay chosen. The backend keeps
 * orders at WAIT until a test sets them to SUCCESS. buyWithAlipay opens the buy screen from the
 * sixth feature tile, reads the result activity that screen requested for a result, and starts
 * that intent by hand. One test retries an unpaid order and checks that the balance stays at 10.
 * The other marks the order paid, watches the processing screen turn into a success, and pages the
 * recharge records until a stopped backend shows the retry footer.
 */
package com.zx.pjzs.ui.buy_sms

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.xuexiang.rxutil2.rxjava.DisposablePool
import com.zx.pjzs.JobSupport.giveBack
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.requestFor
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Orders
import com.zx.pjzs.backend.Store
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.ui.recharge_record.RechargeRecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Buy notification packages (Alipay answers unpaid; only the test marks an order paid), recharge records. */
@RunWith(RobolectricTestRunner::class)
class BuySmsJobTest : JobTest() {
    /**
     * The logged-in account. The tests read its balance field directly and expect 10 before any
     * credit.
     */
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        user = logIn(backend)
    }

    @After
    fun tearDown() {
        // Clears the DisposablePool entry under "PROCESSING" after each test, so nothing
        // registered there stays live into the next test.
        DisposablePool.get().remove("PROCESSING")
    }

    /** 派件 ▸ 充值次数 ▸ 支付宝 ▸ 购买: the buy screen and the result screen it asked for. */
    private fun buyWithAlipay(): Triple<Activity, org.robolectric.shadows.ShadowActivity.IntentForResult, Activity> {
        val main = main()
        tapRow(main.findViewById(R.id.recFeatures), 5)
        val buy = next(main)
        assertTrue(buy is BuySmsActivity)
        // The package list arrives asynchronously, so the test waits for the 100条 package before
        // choosing a payment.
        assertTrue(idleUntil { texts(buy.findViewById<RecyclerView>(R.id.rv_sms_package)).contains("100条") })
        tap(buy.findViewById(R.id.payAliPay))
        tap(buy.findViewById(R.id.tvBuy))
        // requestFor reads the start-for-result call the buy screen made. Robolectric does not
        // launch that activity itself, so start opens the intent here.
        val request = requestFor(buy, BuySmsResultActivity::class.java)
        return Triple(buy, request, start(request.intent))
    }

    @Test
    fun anUnpaidPurchaseShowsFailureAndIsPaidAgain() {
        val (buy, request, result) = buyWithAlipay()
        assertTrue(texts(result.window.decorView).contains("支付失败"))
        // The purchase creates one order, and it stays WAIT.
        assertEquals(listOf("WAIT"), backend.orders.all.map { it.status })
        tap(result.findViewById(R.id.tvPay2))
        assertTrue(result.isFinishing)
        // giveBack hands the result screen's resultCode and data back to the buy screen as its
        // activity result. That is what leads to the second order awaited next.
        giveBack(buy, request, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        assertTrue(idleUntil { backend.orders.all.size == 2 })
        assertTrue(start(requestFor(buy, BuySmsResultActivity::class.java).intent).let { texts(it.window.decorView).contains("支付失败") })
        // Two unpaid orders leave the balance at its starting 10.
        assertEquals(10, user.balance)
    }

    @Test
    fun aPaidOrderIsCreditedOnceAndListedInTheRecords() {
        val (buy, _, _) = buyWithAlipay()
        val order = backend.orders.all.single()
        order.status = "SUCCESS"
        // what the buy screen opens while Alipay reports the payment as still being processed
        val paying = start(Intent(RuntimeEnvironment.getApplication(), BuySmsResultActivity::class.java)
            .putExtra("orderNo", order.orderNo).putExtra("pgyResult", PgyResult.PROCESSING))
        assertTrue(texts(paying.window.decorView).contains("支付中"))
        // The 8000 ms limit gives the processing screen longer than the default wait to see the
        // order as paid.
        assertTrue(idleUntil(8000) { texts(paying.window.decorView).contains("充值成功") })
        // The order's count is credited once on top of 10; for example, an order of 100 gives 110.
        assertEquals(10 + order.count, user.balance)
        assertTrue(idleUntil { texts(paying.window.decorView).contains("充值条数：${order.count}条 账号剩余：${user.balance}条") })

        // twenty older paid orders, so the records take two pages
        repeat(20) { backend.orders.all.add(0, Orders.Order().apply { userId = order.userId; kind = "SMS"; status = "SUCCESS"; count = 100; createTime = order.createTime }) }
        tap(buy.findViewById(R.id.llNoTake))
        val records = next(buy)
        assertTrue(records is RechargeRecordActivity)
        assertTrue(idleUntil { texts(records.window.decorView).contains("${order.count}条短信/电话") })
        // Opening the records must not credit the paid order a second time.
        assertEquals(10 + order.count, user.balance)
        // With the backend stopped, the next-page request fails, and the list footer shows
        // 加载失败，点击重试.
        backend.stop()
        val list = records.findViewById<RecyclerView>(R.id.recList)
        list.scrollToPosition(20)
        assertTrue(idleUntil { texts(list).contains("加载失败，点击重试") })
    }
}
