package com.zx.pjzs.ui.task

import android.content.Intent
import android.widget.TextView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.ui.about.StatementActivity
import com.zx.pjzs.ui.help.HelpActivity
import com.zx.pjzs.ui.help.UserHelpActivity
import com.zx.pjzs.ui.hp.ImageAct
import com.zx.pjzs.ui.test.TestAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Welfare tasks and the screens nothing in the app opens, started by intent as the manifest allows. */
@RunWith(RobolectricTestRunner::class)
class TaskJobTest : JobTest() {
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        user = logIn(backend)
    }

    /**
     * Starts the screen with an explicit intent from the application context, because nothing in
     * the app leads to some of these screens.
     */
    private fun open(screen: Class<*>) = start(Intent(RuntimeEnvironment.getApplication(), screen))

    @Test
    fun theFirstDaysAwardIsClaimedFromTheTaskScreen() {
        val tasks = open(TaskActivity::class.java)
        val claim = tasks.findViewById<TextView>(R.id.ctLogin)
        // Waits for the claim button to show the label for the first day's award before tapping
        // it.
        assertTrue(idleUntil { claim.text.toString() == "领取20条 短信/电话" })
        tap(claim)
        assertTrue(idleUntil { dialog() != null })
        // The balance is read from the back-end's own user record, so it reflects the claim the
        // server recorded.
        assertEquals(30, user.balance)
    }

    @Test
    fun theScreensNothingOpensStartByIntent() {
        for (screen in listOf(HelpActivity::class.java, UserHelpActivity::class.java, StatementActivity::class.java,
            TestAct::class.java, ImageAct::class.java)) {
            // The screen's name is the assertion message, so a failure says which screen closed
            // itself at once.
            assertFalse(screen.simpleName, open(screen).isFinishing)
        }
        assertTrue(texts(open(HelpActivity::class.java).window.decorView).contains("群发短信"))
    }
}
