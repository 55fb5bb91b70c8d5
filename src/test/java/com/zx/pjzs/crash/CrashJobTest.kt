/*
 * Checks the path an uncaught error takes. A worker thread throws while CrashHandler is its
 * handler; the test then reads crash.txt from the app's external Documents directory and inspects
 * the service intent that was started.
 */
package com.zx.pjzs.crash

import com.zx.pjzs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Crash handling: the report is written and handed to CrashService. */
@RunWith(RobolectricTestRunner::class)
class CrashJobTest : JobTest() {
    @Test
    fun anUncaughtErrorIsWrittenAndReported() {
        val app = RuntimeEnvironment.getApplication()
        val worker = Thread { throw IllegalStateException("boom in a worker") }
        worker.uncaughtExceptionHandler = CrashHandler.instance()
        worker.start()
        // join returns only after the handler has run, so the report file and service intent exist
        // before they are read.
        worker.join()
        val report = File(app.getExternalFilesDir("Documents"), "crash.txt")
        assertTrue(report.readText().contains("boom in a worker"))
        val service = shadowOf(app).nextStartedService
        assertEquals(CrashService::class.java.name, service.component!!.className)
        // The crash extra is a JSON string whose msgtype is text.
        assertTrue(service.getStringExtra("crash")!!.contains("\"msgtype\":\"text\""))
    }
}
