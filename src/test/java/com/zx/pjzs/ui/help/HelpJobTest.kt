package com.zx.pjzs.ui.help

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.startBackend
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.R
import com.zx.pjzs.backend.Backend
import com.zx.pjzs.ui.web.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J59 tutorials: the 教程 tab's pages open in the app's web view against the stand-in's /web pages. */
@RunWith(RobolectricTestRunner::class)
class HelpJobTest {
    private lateinit var backend: Backend

    @Before
    fun serve() {
        backend = startBackend()
        logIn(backend)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun tutorialsOpenTheirPagesInTheWebView() {
        val main = main()
        tap(main.findViewById<BottomNavigationView>(R.id.bottomBar).findViewById(R.id.tabCourse))
        val tab = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("COURSE_TAG")!!.requireView()
        tapRow(tab.findViewById<RecyclerView>(R.id.helpRec), 1)
        val page = next(main)
        assertTrue(page is WebViewActivity)
        assertEquals(backend.url() + "/web/course_scanner_input_phone.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        tap(tab.findViewById(R.id.flFive))
        assertEquals(backend.url() + "/web/group_send_sms.html", shadowOf(main).nextStartedActivity.getStringExtra("URL"))
    }
}
