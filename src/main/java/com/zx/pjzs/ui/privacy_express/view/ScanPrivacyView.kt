/*
 * Reads barcodes from camera preview frames, limited to an on-screen scan box. The constructors
 * size and place that box. For each frame, identifyData decodes on a new thread. processData(data,
 * width, height) wraps the luminance bytes in a zbar image cropped to the box, and
 * processData(Image) returns the first non-empty symbol text. Text that passes a format filter
 * reaches onScanCodeListener on the UI thread, and nextScan runs after every frame attempt.
 */
package com.zx.pjzs.ui.privacy_express.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.text.TextUtils
import android.util.AttributeSet
import com.gyf.immersionbar.ImmersionBar
import net.sourceforge.zbar.Image
import net.sourceforge.zbar.ImageScanner
import net.sourceforge.zbar.Symbol
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import kotlin.concurrent.thread
import util.ScreenUtils
import util.coroutines.doInUIThread
import util.extended.getDp

class ScanPrivacyView : PrivacyCamera {
    /**
     * One zbar scanner is reused for every frame, and its results are read straight after each
     * scanImage call.
     */
    private val mScanner: ImageScanner = ImageScanner()

    /**扫码结果*/
    var onScanCodeListener: ((String) -> Unit)? = null

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        showScanBox()
        // If scanView is null, none of the box geometry or the tip is set; topOffset is only set
        // when findActivity returns an activity.
        scanView?.let {
            it.boxHeight = getDp(189).toInt()
            it.leftOffset = getDp(20).toInt()
            findActivity(this.context)?.let { a ->
                it.topOffset = (ImmersionBar.getStatusBarHeight(a) + getDp(58)).toInt()
            }
            it.tip = "请将条形码置入扫描框内"
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        showScanBox()
        scanView?.let {
            it.boxHeight = getDp(189).toInt()
            it.leftOffset = getDp(20).toInt()
            findActivity(this.context)?.let { a ->
                it.topOffset = (ImmersionBar.getStatusBarHeight(a) + getDp(58)).toInt()
            }
            it.tip = "请将条形码置入扫描框内"
        }
    }

    constructor(context: Context?) : super(context) {
        showScanBox()
        scanView?.let {
            it.boxHeight = getDp(189).toInt()
            it.leftOffset = getDp(20).toInt()
            findActivity(this.context)?.let { a ->
                it.topOffset = (ImmersionBar.getStatusBarHeight(a) + getDp(58)).toInt()
            }
            it.tip = "请将条形码置入扫描框内"
        }
    }

    private fun getDrawingBitmap(data: ByteArray): Bitmap? {
        try {
            val os = ByteArrayOutputStream()
            val size = mCamera?.parameters?.previewSize
            size?.let { s ->
                val hy = s.width.toFloat() / screenHeight
                val wy = s.height.toFloat() / width
                val image = YuvImage(data, ImageFormat.NV21, s.width, s.height, null)
                image.compressToJpeg(Rect(0, 0, s.width, s.height), 100, os)
                val bitmap = rotateImage(BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.size()))
                bitmap?.let { bmt ->
                    return Bitmap.createBitmap(
                        bmt,
                        ((scanView?.leftOffset ?: 0) * wy).toInt(),
                        ((scanView?.topOffset ?: 0) * hy).toInt(),
                        ((scanView?.boxWidth ?: 0) * wy).toInt(),
                        ((scanView?.boxHeight ?: 0) * hy).toInt()
                    )
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * The crop maps screen coordinates into preview coordinates by rate = previewWidth /
     * screenHeight. The screen top becomes the crop x, and the box is placed counting from the far
     * end of the preview height; for example, with a 1920x1080 preview, screenHeight 1920,
     * topOffset 200, boxWidth 1000 and leftOffset 40, the crop starts at x 200, y 40 with height
     * 1000.
     */
    internal fun processData(data: ByteArray, width: Int, height: Int): String? {
        val barcode = Image(width, height, "Y800")
        val size = mCamera?.parameters?.previewSize
        val rate = (size?.width ?: 0).toFloat() / screenHeight
        // Without a preview size no crop is set, so the whole frame is scanned.
        size?.let {
            barcode.setCrop(
                ((scanView?.topOffset ?: 0) * rate).toInt(), (it.height -
                        (scanView?.boxWidth ?: 0) * rate - (scanView?.leftOffset
                    ?: 0) * rate).toInt(),
                (ScreenUtils.getScreenWidth() * rate).toInt(), ((scanView?.boxWidth ?: 0) * rate).toInt()
            )
        }

        barcode.data = data
        return processData(barcode)
    }

    override fun identifyData(data: ByteArray?, camera: Camera?) {
        thread {
            try {
                // Because these returns sit inside try, the finally block still calls nextScan, so
                // scanning continues after a missing frame or camera.
                data ?: return@thread
                val size = (mCamera ?: return@thread).parameters?.previewSize
                val text = processData(data, size?.width ?: 0, size?.height ?: 0)
                // Only text of 10 to 23 characters that does not start with "http" and contains no
                // space is delivered; for example, a 12-character tracking number passes and a URL
                // is dropped.
                if (!text.isNullOrEmpty() && text.length in 10..23 && !text.startsWith("http") && !" ".toRegex()
                        .containsMatchIn(text)
                ) {
                    doInUIThread {
                        onScanCodeListener?.invoke(text)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                nextScan()
            }
        }
    }

    private fun processData(barcode: Image): String? {
        var result = mScanner.scanImage(barcode)
        // scanImage returns the number of symbols found, so 0 means nothing was decoded in the
        // cropped area.
        if (result == 0) return null
        val syms = mScanner.results
        for (sym in syms) {
            // Symbols of type NONE and symbols whose UTF-8 text is empty are skipped; the first
            // remaining symbol wins.
            if (sym.type == Symbol.NONE) continue
            val resultData = String(sym.dataBytes, StandardCharsets.UTF_8)
            if (TextUtils.isEmpty(resultData)) continue
            return resultData
        }
        return null
    }

    /**
     * Supplies a fixed value to the base camera instead of a computed one.
     */
    override fun zoomValue(): Int {
        return 3000
    }

}
