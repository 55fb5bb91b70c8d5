/*
 * Opens the 教程 tab after logging in and checks two tutorial entries. The second helpRec row starts
 * WebViewActivity, whose WebView must have loaded the backend's scanner tutorial page. The flFive
 * tile is checked only through the URL extra of the intent it starts.
 */
package com.zx.pjzs.ui.help

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tutorials: the 教程 tab's pages open in the app's web view against the stand-in's /web pages. */
@RunWith(RobolectricTestRunner::class)
class HelpJobTest : JobTest() {
    @Before
    fun setUp() {
        logIn(backend)
    }

    @Test
    fun tutorialsOpenTheirPagesInTheWebView() {
        val main = main()
        val tab = tab(main, R.id.tabCourse, "COURSE_TAG")
        tapRow(tab.findViewById<RecyclerView>(R.id.helpRec), 1)
        val page = next(main)
        assertTrue(page is WebViewActivity)
        // lastLoadedUrl is Robolectric's record of the last loadUrl call, so the assertion
        // compares URLs without fetching a page.
        assertEquals(backend.url() + "/web/course_scanner_input_phone.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        tap(tab.findViewById(R.id.flFive))
        // The start is recorded on main, the tab's host activity, and only its URL extra is
        // checked.
        assertEquals(backend.url() + "/web/group_send_sms.html", shadowOf(main).nextStartedActivity.getStringExtra("URL"))
    }
}
