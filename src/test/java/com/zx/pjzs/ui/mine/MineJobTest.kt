/*
 * Drives the Mine tab of the main screen against backend. setUp logs in an account with balance 25
 * and cumulative 75, and mineTab opens main and switches to the tab. Each test then taps views and
 * reads, from shadowOf, which activity was started. Logging out must clear both the backend user's
 * token and the token in MMKVUtil, open the login screen and finish main. Account cancellation
 * must only open customer service and leave the session logged in.
 */
package com.zx.pjzs.ui.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.ui.about.AboutActivity
import com.zx.pjzs.ui.about.CustomerServiceActivity
import com.zx.pjzs.ui.about.FeedbackActivity
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.blacklist.BlackListActivity
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.invitation.InvitationActivity
import com.zx.pjzs.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import user.UserUtil
import util.MMKVUtil

/** The 我的 tab: balance and list, log out, account cancellation. */
@RunWith(RobolectricTestRunner::class)
class MineJobTest : JobTest() {
    /**
     * Kept from setUp so the logout test can check the server-side token after the tap.
     */
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        // These two numbers are what the first test expects to see in tvBalance and tvCumulative.
        user = logIn(backend) { balance = 25; cumulative = 75 }
    }

    private fun mineTab(): Pair<Activity, View> {
        val main = main()
        // Returns main along with the tab's view, so tests can read the tab's widgets and also
        // inspect the activities that main started.
        return main to tab(main, R.id.tabMine, "MINE_TAG")
    }

    @Test
    fun theTabShowsBalanceAndUsageAndOpensEachEntry() {
        val (main, tab) = mineTab()
        // Waits for the balance first; the cumulative and phone fields are then read without
        // waiting, so they are expected to be filled by then.
        assertTrue(idleUntil { tab.findViewById<TextView>(R.id.tvBalance).text.toString() == "25" })
        assertEquals(listOf("75", "13800000001"), listOf(R.id.tvCumulative, R.id.tvPhone).map { tab.findViewById<TextView>(it).text.toString() })
        val list = tab.findViewById<RecyclerView>(R.id.recMyList)
        val entries = listOf("软件设置" to SoftSettingActivity::class, "黑名单" to BlackListActivity::class, "邀请好友" to InvitationActivity::class,
            "意见反馈" to FeedbackActivity::class, "联系客服" to CustomerServiceActivity::class, "关于我们" to AboutActivity::class)
        for ((title, screen) in entries) {
            // Indexes come from the full row order, which includes 隐私号导入 at index 3. That row is
            // left out of entries, so the rows tapped are 0, 1, 2, 4, 5 and 6; 意见反馈, for example,
            // is row 4.
            val i = listOf("软件设置", "黑名单", "邀请好友", "隐私号导入", "意见反馈", "联系客服", "关于我们").indexOf(title)
            assertEquals(title, row(list, i).findViewById<TextView>(R.id.tvTitle).text.toString())
            tapRow(list, i)
            // nextStartedActivity takes the recorded intent off the queue, so each pass of the
            // loop sees only the screen its own tap opened.
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The buy link sits outside the list and opens BuySmsActivity.
        tap(tab.findViewById(R.id.tvBuy))
        assertEquals(BuySmsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggingOutEndsTheSessionOnBothSides() {
        val (main, tab) = mineTab()
        // The header is tapped only after the balance shows, meaning the account data has loaded.
        idleUntil { tab.findViewById<TextView>(R.id.tvBalance).text.toString() == "25" }
        tap(tab.findViewById(R.id.clHeadData))
        // Logging out asks for confirmation in a second dialog, so dialog() is read again after
        // the first tap.
        tap(dialog()!!.findViewById(R.id.tvLogout))
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { !UserUtil.get().isLogin })
        assertNull(user.token)
        assertEquals("", MMKVUtil.instance().token)
        // LoginActivity is looked for on the application's shadow rather than main's, so it is
        // expected to be started from the application context.
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun accountCancellationGoesToCustomerService() {
        val (main, tab) = mineTab()
        tap(tab.findViewById(R.id.clHeadData))
        tap(dialog()!!.findViewById(R.id.tvLogoutCancellation))
        assertEquals(CustomerServiceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Cancellation only hands the user to customer service; the session must still be logged
        // in.
        assertTrue(UserUtil.get().isLogin)
    }
}
