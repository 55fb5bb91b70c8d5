/*
 * Turns camera preview frames into phone-number results for onScanPhoneListener, handling each
 * frame on an IO thread. identifyData picks one of two paths per frame: with scanRunNumber set or
 * OcrUtil.hehe false, it cuts the scan box out of the frame with getDrawingBitmap, runs the app
 * predictor's ocrText, and takes a number with getPhone and an extension with getExtensionNumber;
 * otherwise it passes the raw frame and box geometry to ScanUtil.scan and filters that callback.
 * Both paths post results through doInUIThread. Separately, getDrawingCache converts the last
 * copied frame with RenderScript and crops a band under the box, using RenderScript objects that
 * are released on detach.
 */
package com.zx.pjzs.ui.scan_dial

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.intsig.exp.sdk.ExpScannerCardUtil
import com.intsig.exp.sdk.IRecogBarAndPhoneListener
import com.zx.pjzs.ScanUtil
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.util.OcrUtil
import com.zx.pjzs.weight.CameraS

import java.io.ByteArrayOutputStream
import java.util.regex.Pattern

import util.ScreenUtils
import util.coroutines.doInIOThread
import util.coroutines.doInUIThread
import util.extended.getDp
import util.extended.isMobileSimple

/**
 * The box geometry set in init is what ScanUtil.scan, getDrawingBitmap and cropBitmap read back
 * from scanView, so changing it moves every crop.
 */
class ZPhoneView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int = 0) :
    CameraS(context, attributeSet, defStyleAttr) {
    /**
     * RenderScript state used by getDrawingCache; the types and allocations are built on first use
     * there and nulled in onDetachedFromWindow.
     */
    private var yuvType: Type.Builder? = null
    private var rgbaType: Type.Builder? = null
    private var inAllocation: Allocation? = null
    private var outAllocation: Allocation? = null
    private var yuvToRgbIntrinsic: ScriptIntrinsicYuvToRGB? = null
    private var rs: RenderScript? = null
    private var expScannerCardUtil: ExpScannerCardUtil? = null

    /**
     * Previous mobile number from the SDK callback; a number is reported only when it equals this
     * value, so it needs two matching results in a row.
     */
    internal var lastSuccessPhone = ""

    var onScanPhoneListener: ((String) -> Unit)? = null

    /**
     * When true, identifyData skips recognition for the frame but still calls nextScan.
     */
    var stopScan = false

    private val textView = TextView(context)

    /**
     * Filled only by the SDK path, in first-seen order, without duplicates.
     */
    val tempPhones = arrayListOf<String>()
    /**
     * Besides the box colour and tip, a true value forces identifyData onto the OCR path whatever
     * OcrUtil.hehe holds.
     */
    var scanRunNumber = false
        set(value) {
            field = value
            if (value) {
                scanView?.boxColor = Color.parseColor("#FF9354")
                scanView?.tip = "请扫描手机号码支持分机号"
            } else {
                scanView?.boxColor = Color.parseColor("#567aff")
                scanView?.tip = "识别手机号码 快捷打电话"
            }
        }

    init {
        // Created here and again in onAttachedToWindow, because detaching destroys and nulls them.
        rs = RenderScript.create(context)
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))
        expScannerCardUtil = ExpScannerCardUtil()
        showScanBox()
        scanView?.boxHeight = getDp(60).toInt()
        scanView?.leftOffset = getDp(40).toInt()
        // The box top sits 130dp below the status bar when an activity is found, else at a fixed
        // 150dp.
        val st = findActivity(context)
        if (st != null) {
            scanView?.topOffset = (ImmersionBar.getStatusBarHeight(st) + getDp(130)).toInt()
        } else {
            scanView?.topOffset = getDp(150).toInt()
        }
        scanView?.tip = "识别手机号码 快捷打电话"
        BaseApp.get().initBdOCr()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view reattached after onDetachedFromWindow gets a fresh context and intrinsic; the
        // allocations follow lazily in getDrawingCache.
        if (rs == null) {
            rs = RenderScript.create(context)
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Everything is nulled after being destroyed so that getDrawingCache rebuilds its
        // allocations instead of touching destroyed ones.
        inAllocation?.destroy()
        outAllocation?.destroy()
        yuvToRgbIntrinsic?.destroy()
        rs?.destroy()
        inAllocation = null
        outAllocation = null
        yuvType = null
        rgbaType = null
        yuvToRgbIntrinsic = null
        rs = null
    }

    private var data: ByteArray? = null

    override fun identifyData(data: ByteArray?, camera: Camera?) {
        // A cloned copy is kept for getDrawingCache, so later writes to the array passed in cannot
        // change it.
        this.data = null
        this.data = data?.clone()
        // The original array is handed to the IO block as it and goes to ScanUtil.scan; the OCR
        // path reads data from the enclosing call.
        doInIOThread(data) {
            try {
                val previewSize = camera?.parameters?.previewSize ?: return@doInIOThread
                val scanView = this@ZPhoneView.scanView ?: return@doInIOThread
                val sW = ScreenUtils.getScreenWidth()
                val sH = screenHeight

                // Preview width is divided by the screen height, pairing the preview's long side
                // with the screen's long side.
                val ratio = previewSize.width.toFloat() / sH.toFloat()

                // Returning inside try still runs finally, so a stopped scan keeps requesting
                // frames.
                if (stopScan) return@doInIOThread

                if (scanRunNumber || !OcrUtil.hehe) {
                    val bitmap = getDrawingBitmap(data) ?: return@doInIOThread
                    val t1 = BaseApp.get().mPredictor
                        .ocrText(context, bitmap, 4, true)
                    if (t1 != null) {
                        // joinToString uses ", " as separator, so lines stay apart and digits from
                        // two lines do not merge into one run.
                        val allData = t1.joinToString { s-> s }
                        Log.d("xxxx->", allData)
                        // Runs of 12 or more digits are removed so getPhone cannot take 11 digits
                        // out of a longer number.
                        val re = allData.replace("\\d{12,}".toRegex(), "")
                        var result = ""
                        val phone = getPhone(re)
                        if (phone.isNotEmpty()) {
                            result = phone
                            // The listener fires once for every OCR line that contains the number,
                            // so a number on two lines is reported twice.
                            for (i in t1) {
                                if (i?.contains(phone) == true) {
                                    val replace = i.replace(phone, "")
                                    // The extension is searched first in that line with the number
                                    // cut out, then in the full joined text.
                                    val extensionNumber = getExtensionNumber(replace, allData)
                                    // Example: "13812345678" with extension "1234" gives
                                    // "13812345678\n转1234".
                                    val lineResult = if (extensionNumber.isNotEmpty()) "$result\n转$extensionNumber" else result
                                    doInUIThread {
                                        onScanPhoneListener?.invoke(lineResult)
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Takes the preview height and width, the screen size, the box width (full
                    // screen) and height, left 0, the box top, and the same ratio as the OCR path.
                    ScanUtil.scan(
                        it, previewSize.height, previewSize.width, sW, sH,
                        sW, scanView.boxHeight,
                        0,
                        scanView.topOffset,
                        false,
                        object : IRecogBarAndPhoneListener {
                            override fun onRecognizeError(p0: Int) {
                            }

                            override fun onRecognizeExpAndPhone(phone: String?, other: String?) {
                                // Whitespace at the ends and newlines are removed before the
                                // mobile-number check; a null phone is ignored.
                                val p = phone?.trim()?.replace("\n", "") ?: return
                                if (p.isMobileSimple()) {
                                    if (lastSuccessPhone == p) {
                                        doInUIThread { onScanPhoneListener?.invoke(p) }
                                    } else {
                                        lastSuccessPhone = p
                                    }
                                    if (!tempPhones.contains(p)) {
                                        tempPhones.add(p)
                                    }
                                }
                            }
                        }, ratio, 0
                    )
                }
            } catch (e: Exception) {
            } finally {
                // Any exception is swallowed, and the next frame is requested on every exit path.
                nextScan()
            }
        }
    }

    /**
     * Returns a band of the frame just below the scan box, with the box offsets scaled from screen
     * to preview pixels.
     */
    private fun cropBitmap(bitmap: Bitmap): Bitmap {
        val previewSize = mCamera?.parameters?.previewSize
        val ratio = (previewSize?.width ?: 0).toFloat() / screenHeight.toFloat()
        // 原画高度裁剪120dp
        val h = getDp(120).toInt()
        // 原图高度边界
        val topOffset: Float = (scanView?.topOffset ?: 0) * ratio
        // 扫描框
        val boxHeight: Float = (scanView?.boxHeight ?: 0) * ratio
        // Example: topOffset 400, boxHeight 180, ratio 0.889 gives y = 515; a band past the
        // bitmap's bottom makes createBitmap throw, which getDrawingCache turns into null.
        val hehe = Bitmap.createBitmap(bitmap, 0, (topOffset + boxHeight).toInt(), bitmap.width, h)
        return hehe
    }

    /**
     * Returns the first match of a number starting with 1 or 861, such as "13812345678" in
     * "电话13812345678", or "" on null, empty or no match.
     */
    internal fun getPhone(currentString: String?): String {
        if (currentString.isNullOrEmpty()) return ""
        Pattern.compile("(1|861)([0-9])\\d{9}$*").matcher(currentString).apply {
            if (find()) {
                return group()
            } else {
                return ""
            }
        }
    }

    /**
     * Takes the first four-digit run in the line with the number removed; on failure it tries the
     * bracketed patterns below, in order, against the whole joined text, which still holds the
     * long digit runs.
     */
    internal fun getExtensionNumber(replace: String?, allData: String): String {
        var result = ""
        if (!replace.isNullOrEmpty() && replace.isNotEmpty()) {
            Pattern.compile("\\d{4}").matcher(replace).apply {
                if (find()) {
                    result = group()
                }
            }
        }
        if (result.isEmpty()) {
            Pattern.compile("\\[(\\d{4})").matcher(allData).apply {
                if (find()) {
                    result = group()
                }
            }
        }
        if (result.isEmpty()) {
            Pattern.compile("【(\\d{4})").matcher(allData).apply {
                if (find()) {
                    result = group()
                }
            }
        }
        if (result.isEmpty()) {
            Pattern.compile("(\\d{4})[]]").matcher(allData).apply {
                if (find()) {
                    result = group()
                }
            }
        }
        if (result.isEmpty()) {
            Pattern.compile("(\\d{4})】").matcher(allData).apply {
                if (find()) {
                    result = group()
                }
            }
        }
        // group() returns the whole match including the bracket, so brackets are removed; "[5678"
        // becomes "5678".
        result = result.replace("(\\[|]|【|】)".toRegex(), "")
        return result
    }

    /**
     * Converts an NV21 frame to a bitmap through a JPEG round trip, passes it through rotateImage,
     * and cuts out the scan box; any exception or missing preview size gives null.
     */
    internal fun getDrawingBitmap(data: ByteArray?): Bitmap? {
        return try {
            val baos = ByteArrayOutputStream()
            val previewSize = mCamera?.parameters?.previewSize
            if (previewSize != null) {
                // Box offsets vertical in screen pixels scale by preview width over screen height,
                // horizontal ones by preview height over view width.
                val ratioH = previewSize.width.toFloat() / screenHeight
                val radioW  = previewSize.height.toFloat() / width
                val yuvImage = YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null)
                var rawImage: Bitmap? = null

                //将NV21 data保存成YuvImage
                //图像压缩
                yuvImage.compressToJpeg(Rect(0, 0, previewSize.width, previewSize.height), 100, baos) // 将NV21格式图片，以质量100压缩成Jpeg，并得到JPEG数据流

                //将rawImage转换成bitmap
                rawImage = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size())
                rawImage?.let {
                    val rotateBitmap = rotateImage(it)
                    // Example: preview 1920x1080, screen height 2160, view width 1080 maps a box
                    // top of 400 to y 355 and keeps x unchanged.
                    val y = Bitmap.createBitmap(
                        rotateBitmap ?: return@let null, ((scanView?.leftOffset ?: 0) * radioW).toInt(), ((scanView?.topOffset?:0) * ratioH).toInt(),
                        ((scanView?.boxWidth ?: 0) *  radioW).toInt(), ((scanView?.boxHeight ?: 0) * ratioH).toInt()
                    )
                    y
                }
            } else null
        } catch (e: Exception) {
            null
        }
    }

    override fun zoomValue() = 6000

    /**
     * Returns the band under the box from the last frame copied by identifyData, or null without a
     * frame, camera, or on any exception.
     */
    override fun getDrawingCache(): Bitmap? {
        val data = data
        if (data == null || mCamera == null) return null
        val bbb = try {
            val previewSize = mCamera?.parameters?.previewSize

            // Allocations are sized from the frame and preview at first use and reused for later
            // frames until detaching clears them.
            if (yuvType == null) {
                yuvType =
                    Type.Builder(rs, Element.U8(rs)).setX(this.data?.size ?: 0)
                inAllocation = Allocation.createTyped(rs, yuvType?.create(), Allocation.USAGE_SCRIPT)
                rgbaType = Type.Builder(rs, Element.RGBA_8888(rs))
                    .setX(previewSize?.width ?: 0).setY(previewSize?.height ?: 0)
                outAllocation = Allocation.createTyped(rs, rgbaType?.create(), Allocation.USAGE_SCRIPT)
            }
            // The intrinsic reads the YUV bytes from inAllocation and writes RGBA pixels into
            // outAllocation, which is then copied into a bitmap of the preview size.
            inAllocation?.copyFrom(this.data)
            yuvToRgbIntrinsic?.setInput(inAllocation)
            yuvToRgbIntrinsic?.forEach(outAllocation)

            val bitmap = Bitmap.createBitmap(
                previewSize?.width ?: 0, previewSize?.height ?: 0, Bitmap.Config.ARGB_8888
            )
            outAllocation?.copyTo(bitmap)
            val currentImage = rotateImage(bitmap)
            if (currentImage != null) cropBitmap(currentImage) else null
        } catch (e: Exception) {
            null
        }
        return bbb
    }
}
