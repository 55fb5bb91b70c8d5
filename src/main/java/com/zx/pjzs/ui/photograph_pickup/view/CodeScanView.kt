/*
 * A camera view built on CameraS that decodes barcodes from each preview frame with ZBar and can
 * also turn the latest frame into a cropped, downscaled Bitmap. identifyData keeps a copy of every
 * frame and, unless stopScan is set, decodes it on a new thread through processData; it calls
 * nextScan on every path. A decoded code goes to onScanCodeListener on the UI thread only if it
 * passes a length and content filter. getDrawingCache converts the stored frame from YUV to RGBA
 * with RenderScript, then rotates, crops and scales it. The RenderScript objects are destroyed on
 * detach and rebuilt on the next attach, with rsReleased tracking which state they are in.
 */
package com.zx.pjzs.ui.photograph_pickup.view

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.text.TextUtils
import android.util.AttributeSet

import com.azhon.appupdate.utils.DensityUtil
import com.gyf.immersionbar.ImmersionBar
import util.ScreenUtils as ScreenUtil
import com.zx.pjzs.weight.CameraS

import java.nio.charset.StandardCharsets

import kotlin.concurrent.thread

import net.sourceforge.zbar.Image
import net.sourceforge.zbar.ImageScanner
import net.sourceforge.zbar.Symbol

import util.ScreenUtils
import util.toast
import util.coroutines.doInUIThread
import util.extended.getDp

open class CodeScanView : CameraS {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun zoomValue(): Int {
        return 3000
    }

    /**
     * When true, frames are not decoded, but nextScan is still called so frames keep arriving.
     */
    var stopScan: Boolean = false;

    private val mScanner = ImageScanner()
    var onScanCodeListener: ((String) -> Unit)? = null
    /**
     * Copy of the newest preview frame; identifyData writes it and getDrawingCache reads it.
     */
    private var data: ByteArray? = null

    /**
     * RenderScript对象
     */
    private var rs = RenderScript.create(context);
    /**
     * These are built on the first getDrawingCache call, using that frame's byte count and preview
     * size, and are then reused until detach clears them.
     */
    private var inAllocation: Allocation? = null
    private var outAllocation: Allocation? = null
    private var yuvType: Type.Builder? = null
    private var rgbaType: Type.Builder? = null

    /**
     * RS 脚本，ScriptIntrinsicYuvToRGB转换YUV到RGBA。
     */
    private var yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))
    /**
     * Set by onDetachedFromWindow after destroying rs; onAttachedToWindow checks it so the first
     * attach keeps the objects created at construction.
     */
    private var rsReleased = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rsReleased) {
            rs = RenderScript.create(context)
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))
            rsReleased = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Allocations belong to rs, so they are destroyed before it. Setting yuvType to null makes
        // getDrawingCache rebuild them against the new context.
        inAllocation?.destroy()
        outAllocation?.destroy()
        inAllocation = null
        outAllocation = null
        yuvType = null
        rgbaType = null
        yuvToRgbIntrinsic?.destroy()
        rs?.destroy()
        rsReleased = true
    }
    override fun getDrawingCache(): Bitmap? {
        data?.let {
            try {
                val parameters = mCamera?.parameters ?: return null
                val previewSize = parameters.previewSize
                // Preview width is paired with screen height, and preview height with screen
                // width. Example: a 1920x1080 preview on a 1080x2340 screen gives ratios of about
                // 0.82 and 1.0.
                val newWidthRadio = previewSize.width.toFloat() / getScreenHeight()
                val newHeightRadio = previewSize.height.toFloat() / ScreenUtil.getScreenWidth(context)

                if (yuvType == null) {
                    yuvType = Type.Builder(rs, Element.U8(rs)).setX(data?.size ?: 0)
                    inAllocation = Allocation.createTyped(rs, yuvType?.create(), Allocation.USAGE_SCRIPT)

                    rgbaType = Type.Builder(rs, Element.RGBA_8888(rs)).setX(previewSize.width).setY(previewSize.height)
                    outAllocation = Allocation.createTyped(rs, rgbaType?.create(), Allocation.USAGE_SCRIPT)

                }
                inAllocation?.copyFrom(data)

                /**
                 * 设置输入对象，执行转换，并将结果直接存在对应的Bitmap中。
                 */
                yuvToRgbIntrinsic?.setInput(inAllocation)
                yuvToRgbIntrinsic?.forEach(outAllocation)
                val bmpout = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888)
                outAllocation?.copyTo(bmpout)
                val rotateImage = rotateImage(bmpout)
                try {
                    if (rotateImage != null){
                        // The crop keeps the full screen width and the screen height minus 170dp,
                        // mapped into image pixels and taken from the top-left corner. Example:
                        // density 3, ratios 0.82 and 1.0: (2340-510)*0.82 ≈ 1501 high and 1080
                        // wide.
                        val newHeight = (getScreenHeight() - DensityUtil.dip2px(context, 170f)) * newWidthRadio
                        val newWidth = ScreenUtil.getScreenWidth(context) * newHeightRadio
                        var cropBitmap = Bitmap.createBitmap(
                            rotateImage,
                            0,
                            0,
                            newWidth.toInt(),
                            newHeight.toInt()
                        )
                        // Crops wider than 1080 are scaled to 1080 and those from 721 to 1080 are
                        // scaled to 720, keeping the aspect ratio. Example: 1080x1501 becomes
                        // 720x1000.
                        val maxWidth = 1080
                        return if (cropBitmap.width > maxWidth) {
                            val newHeight = (maxWidth.toFloat() / cropBitmap.width.toFloat() * cropBitmap.height).toInt()
                            if (newHeight < cropBitmap.height) {
                                cropBitmap =
                                    Bitmap.createScaledBitmap(cropBitmap, maxWidth, newHeight, true)
                            }
                            cropBitmap
                        } else if (cropBitmap.width > 720) {
                            val newHeight = (720.toFloat() / cropBitmap.width.toFloat() * cropBitmap.height).toInt()
                            if (newHeight < cropBitmap.height) {
                                cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 720, newHeight, true)
                            }
                            cropBitmap
                        } else{
                            cropBitmap
                        }
                    }else{
                        return rotateImage
                    }
                } catch (e: java.lang.Exception) {
                    return rotateImage
                }
            } catch (e: java.lang.Exception) {
                "异常${e.message}".toast()
                return null
            }
        }
        return null
    }

    override fun identifyData(data: ByteArray?, camera: Camera?) {
        // A copy is stored, so getDrawingCache does not read the caller's array. The worker thread
        // below still decodes the array that was passed in.
        this.data = null
        this.data =data?.clone()
        if (!stopScan){
            thread {
                try {
                    data?.let { frame ->
                        mCamera?.let { currentCamera ->
                            val previewSize = currentCamera.parameters?.previewSize
                            val previewWidth = previewSize?.width ?: 0
                            val previewHeight = previewSize?.height ?: 0
                            val resultCode = processData(frame, previewWidth, previewHeight)
                            if (!resultCode.isNullOrEmpty()) {
                                // Only codes of 10 to 23 characters that do not start with "http"
                                // and contain no space reach the listener. A 15-digit string
                                // passes; a URL is dropped.
                                if (resultCode.length in 10..23 && !resultCode.startsWith("http") && !resultCode.contains(" ")) {
                                    doInUIThread {
                                        onScanCodeListener?.invoke(resultCode)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // In finally, so the next frame is requested whether decoding found a code,
                    // found nothing or threw.
                    nextScan()
                }
            }
        }else{
            nextScan()
        }
    }

    fun processData(data: ByteArray, previewWidth: Int, previewHeight: Int): String? {
        // "Y800" is ZBar's 8-bit grayscale format, so it reads the first width*height bytes of the
        // frame as luminance.
        val barcode = Image(previewWidth, previewHeight, "Y800")
        val newHeightRadio = (mCamera?.parameters?.previewSize?.width?.toFloat() ?: 0F) / getScreenHeight()
        mCamera?.parameters?.previewSize?.let {
            // The arguments are x, y, width and height. x is the top offset, y is 16dp, width is
            // the screen width and height is the screen height minus 220dp. All except x are
            // scaled by the preview-width/screen-height ratio.
            barcode.setCrop(getTopOffset(), (16.getDp() * newHeightRadio).toInt(), (ScreenUtils.getScreenWidth() * newHeightRadio).toInt(), ((getScreenHeight() - (220.getDp())) * newHeightRadio).toInt())
        }
        barcode.data = data
        val result = mScanner.scanImage(barcode)
        // scanImage returns the number of symbols found. The first result that is not NONE and
        // decodes to a non-empty UTF-8 string is returned; otherwise the result is null.
        return if (result != 0) {
            val syms = mScanner.results
            for (sym in syms) {
                if (sym.type == Symbol.NONE)
                    continue
                val data1 = sym.dataBytes
                val resultData = String(data1, StandardCharsets.UTF_8)
                if (!TextUtils.isEmpty(resultData)) {
                    return resultData
                }
            }
            null
        } else {
            null
        }
    }

    /**
     * The offset is 44dp plus the status bar height when an activity can be found, otherwise 44dp
     * alone. Example: at density 3 with a 72px status bar, 132+72 = 204.
     */
    private fun getTopOffset():Int{
        return when (val activity = findActivity(context)) {
            null -> 44.getDp().toInt()
            else -> ImmersionBar.getStatusBarHeight(activity) + 44.getDp().toInt()
        }
    }
}
