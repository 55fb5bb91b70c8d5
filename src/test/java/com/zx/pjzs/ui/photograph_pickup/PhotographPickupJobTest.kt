/*
 * Follows a pickup photo from the 取件 tab to its upload. setUp logs in, posts to /take/index, sets
 * isShowFirstPage and grants the camera permission before any screen opens. The test confirms the
 * 取件 entry's dialog, types a waybill number by hand on the camera screen and writes a small JPEG
 * into that screen's cache. It then starts ScanResultActivity itself with the file path and the
 * number. Tapping upload must end in the expected error toast while the result screen stays open.
 */
package com.zx.pjzs.ui.photograph_pickup

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.post
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Photograph a parcel at pickup, as far as the camera and the upload stand-ins go. */
@RunWith(RobolectricTestRunner::class)
class PhotographPickupJobTest : JobTest() {
    @Before
    fun setUp() {
        // /take/index is posted before main opens; its response is not used.
        post(backend, logIn(backend), "/take/index", "{}")
        util.MMKVUtil.instance().setBoolean("isShowFirstPage", true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun aTypedNumberAndItsPhotoGoToUploadWhichTheStandInRefuses() {
        val main = main()
        val tab = tab(main, R.id.tabTakeUp, "TAKEUP_TAG")
        tap(tab.findViewById(R.id.flSms))
        // The 取件 entry first shows a confirmation dialog, and the camera screen starts only after
        // tvOk.
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { shadowOf(main).peekNextStartedActivity() != null })
        val camera = next(main)
        assertTrue(camera is PhotographPickupActivity)
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(camera.intent.getBooleanExtra("isPaid", true))
        tap(camera.findViewById(R.id.tvManual))
        dialog()!!.findViewById<EditText>(R.id.edContent).setText("SF1234567890")
        tap(dialog()!!.findViewById(R.id.tvOk))
        // The camera screen shows the number after 快递单号 with a full-width colon, while the result
        // screen checked below uses an ASCII colon and a space.
        assertEquals("快递单号：SF1234567890", camera.findViewById<TextView>(R.id.tvOddNumber).text.toString())

        // Robolectric's camera delivers no frame, so the shutter has no picture to hand on: this is the one it would.
        val photo = File(camera.cacheDir, "parcel.jpg")
        // A 64x48 RGB_565 bitmap saved as a JPEG at quality 60; only a readable image file at that
        // path is needed, not its content.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 60, it) }
        // The extras match what the camera screen carries: the file path under bitmap, isPaid
        // false as asserted above, and the typed number.
        val result = start(Intent(camera, ScanResultActivity::class.java).putExtra("bitmap", photo.path)
            .putExtra("isPaid", false).putExtra("oddNumber", "SF1234567890"))
        assertTrue(texts(result.window.decorView).contains("快递单号: SF1234567890"))
        tap(result.findViewById(R.id.tvUpload))
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast()?.contains("OSS") == true })
        // A refused upload must not finish the result screen.
        assertFalse(result.isFinishing)
    }
}
