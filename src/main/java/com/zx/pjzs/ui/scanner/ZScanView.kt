/*
 * Camera preview view that turns each preview frame into either a phone number or a barcode string
 * and reports it through listener callbacks posted to the UI thread. The base class hands frames
 * to identifyData, which branches on scanType, runs recognition in an IO coroutine and then calls
 * nextScan. Phone mode uses either ScanUtil or an OCR predictor, depending on OcrUtil.hehe. The
 * OCR route first crops the frame to the scan box with getDrawingBitmap. The box geometry set in
 * init and in the scanType setter feeds both the crop math and the ScanUtil calls.
 */
package com.zx.pjzs.ui.scanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.text.TextUtils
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
import util.ScreenUtils
import util.MMKVUtil
import util.coroutines.doInIOThread
import util.coroutines.doInUIThread
import util.extended.tryCatch
import util.extended.isMobileSimple
import util.extended.dp
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern

class ZScanView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int
) : CameraS(context, attrs, defStyle) {
    /**
     * Receives barcode text from scan types 1 and 2; it is always invoked on the UI thread.
     */
    var onScanCodeListener: ((result: String)->Unit)? = null
    /**
     * Receives phone numbers from scan type 0 on the UI thread; on the OCR route it can be invoked
     * several times for one frame.
     */
    var onScanPhoneListener: ((result: String)->Unit)? = null
    val textView = TextView(context)
    /**
     * The setter makes the box 90dp tall for type 2 and 60dp for any other value; that height is
     * used by the crop math and by the type 0 and type 2 ScanUtil calls.
     */
    var scanType = 0  // 0 手机号   1、2 条码
        set(value) {
            field = value
            if (value != 2){
                scanView?.boxHeight = 60.dp.toInt()
            }else{
                scanView?.boxHeight = 90.dp.toInt()
            }
        }
    /**
     * Copy of the latest phone-mode frame, read by getDrawingCache; it stays null until the first
     * type-0 frame arrives.
     */
    private var data: ByteArray? = null
    /**
     * Phone numbers seen so far in phone mode, in first-seen order; a number already in the list
     * is not added again.
     */
    val tempPhones= mutableListOf<String>()

    private var expScannerCardUtil: ExpScannerCardUtil = ExpScannerCardUtil()

    init {
        showScanBox()
        scanView?.boxHeight = 60.dp.toInt()
        // When an activity is found, the top offset is the status bar height plus 150dp, which
        // keeps the box below the bar; otherwise it is a fixed 150dp.
        findActivity(context)?.apply {
            scanView?.topOffset =  (ImmersionBar.getStatusBarHeight(this) + 150.dp).toInt()
        }?:run {
            scanView?.topOffset =  150.dp.toInt()
        }
        // The left offset becomes startX in both crop methods.
        scanView?.leftOffset = 40.dp.toInt()
        // When OcrUtil.hehe is false, phone mode takes the OCR predictor route, so the predictor
        // is initialised up front.
        if(!OcrUtil.hehe) {
            BaseApp.get().initBdOCr()
        }
    }

    constructor(context: Context?, attributeSet: AttributeSet?): this(context, attributeSet, 0)

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Zoom comes from the stored "camera_zoom" setting and falls back to 6000 when nothing is
     * stored.
     */
    override fun zoomValue(): Int = MMKVUtil.instance().getInt("camera_zoom", 6000)

    /**
     * Converts the NV21 frame to a JPEG, decodes and rotates it, then crops the scan box; it
     * returns null when the preview size is unknown or any step throws.
     */
    private fun getDrawingBitmap(data: ByteArray?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val stream = ByteArrayOutputStream()
            mCamera?.parameters?.previewSize?.let {
                // In the rotated image the preview width runs along the screen's vertical axis, so
                // vertical values scale by previewWidth/screenHeight and horizontal ones by
                // previewHeight/viewWidth. For example, a 1280x720 preview on a 2560-tall,
                // 1440-wide view gives 0.5 for both, so a 400px top offset crops from y=200.
                val rateW = it.width.toFloat() / screenHeight
                val rateH = it.height.toFloat() / width
                val image = YuvImage(data, ImageFormat.NV21, it.width, it.height, null)
                image.compressToJpeg(Rect(0, 0, it.width, it.height), 100, stream)
                val pov = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())
                //获取到待扫区域的相对于屏幕的左上角的坐标与宽高

                rotateImage(pov)?.let {bitmap2->
                    val startX = ((scanView?.leftOffset?:0) * rateH).toInt()
                    val startY = ((scanView?.topOffset?:0) * rateW).toInt()
                    val w = ((scanView?.boxWidth?:0) * rateH).toInt()
                    val h = ((scanView?.boxHeight?:0) * rateW).toInt()
                    // createBitmap throws when the box runs past the rotated image, and the catch
                    // below turns that into a null result.
                    bitmap = Bitmap.createBitmap(bitmap2, startX, startY, w, h)
                }
            }
        } catch (e: Exception) {
        }
        return bitmap
    }

    /**
     * 取得文本中电话号码
     */
    private fun getPhone(sParam: String?): String {
        // Null or empty input gives an empty string, never null.
        if (sParam == null || sParam.length == 0) return ""
        val p = Pattern
            //| 表示分支，可以指定一个或多个分支，通过管道符进行分割
            .compile("(1|861)([0-9])\\d{9}$*")
        val m = p.matcher(sParam)
        return if (m.find()) {
            m.group()
        } else ""
    }

    /**
     * Same crop as getDrawingBitmap, but it reads the stored this.data and scales both axes by the
     * single ratio previewWidth/screenHeight; it returns null when no frame is stored.
     */
    override fun getDrawingCache(): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val stream = ByteArrayOutputStream()
            mCamera?.parameters?.previewSize?.let {
                val rate = it.width.toFloat() / screenHeight
                val image = YuvImage(data, ImageFormat.NV21, it.width, it.height, null)
                image.compressToJpeg(Rect(0, 0, it.width, it.height), 100, stream)
                val pov = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())

                rotateImage(pov)?.let {bitmap2->
                    val startX = ((scanView?.leftOffset?:0) * rate).toInt()
                    val startY = ((scanView?.topOffset?:0) * rate).toInt()
                    val w = ((scanView?.boxWidth?:0) * rate).toInt()
                    val h = ((scanView?.boxHeight?:0) * rate).toInt()
                    bitmap = Bitmap.createBitmap(bitmap2, startX, startY, w, h)
                }
            }
        } catch (e: Exception) {
        }
        return bitmap
    }

    override fun identifyData(data: ByteArray?, camera: Camera?) {
        when(scanType){
            0->{
                // Keeping a copy gives getDrawingCache its own array, independent of the buffer
                // passed in.
                this.data = null
                this.data = data?.copyOf()
                // Recognition runs off the UI thread, and results are posted back with
                // doInUIThread.
                doInIOThread(data){
                    try{
                        mCamera?.parameters?.previewSize?.let {
                            scanView?.let {f->
                                val sw = ScreenUtils.getScreenWidth()
                                val sh = screenHeight
                                // The ratio of preview width to screen height is passed to
                                // ScanUtil, with the full screen width used as the box width.
                                val rate = (it.width.toFloat() / sh).toFloat()

                                // OcrUtil.hehe picks the route: ScanUtil with the box geometry
                                // when true, otherwise a cropped bitmap sent through the OCR
                                // predictor.
                                if(OcrUtil.hehe){
                                    ScanUtil.scan(data, it.height, it.width, sw, sh, sw, f.boxHeight?:0, 0, (f.topOffset), false,object:
                                        IRecogBarAndPhoneListener {
                                        override fun onRecognizeError(i: Int) {}
                                        override fun onRecognizeExpAndPhone(phoneS: String?, code: String?) {
                                            val phone =phoneS?.trim()?.replace("\n", "")
                                            // Only text that passes isMobileSimple after trimming
                                            // and removing line breaks is reported; a repeat still
                                            // reaches the listener but is not added to tempPhones
                                            // again.
                                            if (phone != null && phone.isMobileSimple()) {
                                                doInUIThread {
                                                    onScanPhoneListener?.invoke(phone)
                                                }
                                                if(!tempPhones.contains(phone)) {
                                                    tempPhones.add(phone)
                                                }
                                            }
                                        }
                                    }, rate,0)
                                }else{
                                    getDrawingBitmap(data)?.let {
                                        BaseApp.get().mPredictor.ocrText(context,  it, 4, true)?.apply {
                                            // Lines are joined with the default ", " separator,
                                            // and then every run of 12 or more digits is removed,
                                            // so for example "1381234567890" disappears instead of
                                            // producing a phone match.
                                            var s =joinToString { it }
                                            s = s.replace("\\d{12,}".toRegex(), "")
                                            var mPhone = ""
                                            getPhone(s).let {phone->
                                                if(phone.isNotEmpty()){
                                                    mPhone = phone
                                                    // The listener fires once for each OCR line that
                                                    // contains the number, so one frame can report it
                                                    // several times.
                                                    forEach {txt->
                                                        if(txt!= null && txt.contains(phone)){
                                                            doInUIThread {
                                                                onScanPhoneListener?.invoke(mPhone)
                                                            }
                                                            if(!tempPhones.contains(mPhone)) {
                                                                tempPhones.add(mPhone)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }catch (e:Exception){

                    }finally {
                        // Because nextScan is in finally, it runs even when recognition throws.
                        nextScan()
                    }
                }
            }
            1->{
                // Barcode mode scans a band with a fixed 44dp top offset and a height of the view
                // width minus 10dp, at rate 1 and with a last argument of 1.
                doInIOThread(data) {
                    tryCatch {
                        mCamera?.parameters?.previewSize?.let {
                            scanView?.let {f->
                                val rate = 1f
                                ScanUtil.scan(data, it.height, it.width, width, height, width, (width-10.dp).toInt(), 0, (44.dp).toInt(), false,object:
                                    IRecogBarAndPhoneListener {
                                    override fun onRecognizeError(i: Int) {}
                                    override fun onRecognizeExpAndPhone(phone: String?, code: String?) {
                                        // Codes that look like mobile numbers are dropped, and so
                                        // are codes that contain "%".
                                        if (!TextUtils.isEmpty(code) && (code)?.isMobileSimple() == false) {
                                            if(code?.contains("%") == false) {
                                                doInUIThread {
                                                    onScanCodeListener?.invoke(code?:"")
                                                }
                                            }
                                        }
                                    }
                                }, rate, 1)
                            }
                        }
                    }
                    // nextScan runs after tryCatch, so it is called whether or not the scan threw.
                    nextScan()
                }
            }
            // Like type 1, except the region follows the on-screen box's height and top offset,
            // the rate is previewWidth/viewHeight, and codes containing "%" are not filtered out.
            2->{
                doInIOThread(data) {
                    tryCatch {
                        mCamera?.parameters?.previewSize?.let {
                            scanView?.let {f->
                                val rate = (it.width.toFloat() / height).toFloat()
                                ScanUtil.scan(data, it.height, it.width, width, height, width, f.boxHeight?:0, 0, (f.topOffset?:0), false,object:
                                    IRecogBarAndPhoneListener {
                                    override fun onRecognizeError(i: Int) {
                                        // Error codes are only logged; nothing is reported to the
                                        // listeners.
                                        Log.i("onRecognizeError", "$i")
                                    }
                                    override fun onRecognizeExpAndPhone(phone: String?, code: String?) {
                                        if (!TextUtils.isEmpty(code) && (code)?.isMobileSimple() == false) {
                                            doInUIThread {
                                                onScanCodeListener?.invoke(code?:"")
                                            }
                                        }
                                    }
                                }, rate, 1)
                            }
                        }
                    }
                    nextScan()
                }
            }
            else->nextScan()
        }
    }
}
