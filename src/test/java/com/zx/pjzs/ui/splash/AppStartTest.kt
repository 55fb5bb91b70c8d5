package com.zx.pjzs.ui.splash

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.launch
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.show
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.ui.login.LoginActivity
import com.zx.pjzs.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.MMKVUtil

/**
 * The start: runs the back-end stand-in on 127.0.0.1, points the app at it, launches the manifest's
 * launcher as Android would and prints each screen reached (its class and visible texts).
 * `mvn -B test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false` from the project root.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : JobTest() {
    @Test
    fun newUserAcceptsTheAgreementAndReachesLogin() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        show(splash)
        dialog()!!.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(MMKVUtil.instance().getBoolean(SplashActivity.AGREEMENT_ACCEPTED, false))
        val login = next(splash)
        show(login)
        assertTrue(login is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loggedInUserReachesMainWithItsTabsAndTodaysData() {
        logIn(backend)
        val main = next(launch())
        assertTrue(main is MainActivity)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomBar).menu
        assertEquals(listOf("派件", "取件", "教程", "我的"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        val today = main.findViewById<TextView>(R.id.tvToDaySend)
        idleUntil { today.text.isNotEmpty() }
        show(main)
        assertEquals("0", today.text.toString())
    }
}
