/*
 * Hosts a back-camera preview with the legacy android.hardware.Camera API and hands single preview
 * frames to a subclass through identifyData, while the subclass also chooses the zoom through
 * zoomValue. The SurfaceView added in every constructor drives the lifecycle: surfaceCreated opens
 * the camera, picks a preview size, rotates the display and requests a layout so onMeasure can
 * match the camera's aspect ratio; surfaceChanged starts the preview and continuous focus;
 * surfaceDestroyed and onDestroy release it. Frames arrive through a one-shot preview callback, so
 * each further frame needs a nextScan call. A single-finger tap runs one focus and metering pass
 * on the tapped area and then returns to continuous focus.
 */
package com.zx.pjzs.weight

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Display
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil

import java.util.ArrayList

import kotlin.math.abs
import kotlin.math.roundToInt

import util.DeviceUtil
import util.toast
import util.extended.tryCatch
import util.extended.getApplication
import util.extended.dp
import util.coroutines.doInUIThread

abstract class CameraS : RelativeLayout, SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Matches the -1 that findCameraIdByFacing returns when no back-facing camera is found.
     */
    private val NO_CAMERA_ID = -1

    /**
     * Null before surfaceCreated and after closeCamera; every camera call in this class uses safe
     * calls, so those calls do nothing while no camera is open.
     */
    var mCamera: Camera? = null
        protected set

    /**
     * Held in portrait order (x is the camera preview height) because initFromCameraParameters
     * swaps it back; onMeasure reads it to size the view.
     */
    var mCameraResolution: Point? = null
    private var surfaceView: SurfaceView? = null

    var scanView: ScanView? = null

    private var surfaceHolder: SurfaceHolder? = null

    /**
     * Starts from width at construction, which is 0 before any layout pass, and is replaced by the
     * adjusted width in each onMeasure.
     */
    var newWidth = width

    /**
     * Every constructor adds the SurfaceView as the first child and registers this view as its
     * holder callback, so surface events open and close the camera.
     */
    constructor(context: Context?) : super(context) {
        surfaceView = SurfaceView(getContext())
        surfaceHolder = surfaceView?.holder
        addView(surfaceView)
        surfaceHolder?.addCallback(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        surfaceView = SurfaceView(getContext())
        surfaceHolder = surfaceView?.holder
        addView(surfaceView)
        surfaceHolder?.addCallback(this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        surfaceView = SurfaceView(getContext())
        surfaceHolder = surfaceView?.holder
        addView(surfaceView)
        surfaceHolder?.addCallback(this)
    }

    /**
     * 计算对焦和测光区域
     *
     * @param coefficient 放大系数
     * @param originFocusCenterX 触点中心 x 坐标
     * @param originFocusCenterY 触点中心 y 坐标
     * @param originFocusWidth 对焦框宽度
     * @param originFocusHeight 对焦框高度
     * @param previewViewWidth 预览视图宽度
     * @param previewViewHeight 预览视图高度
     */
    private fun calculateFocusMeteringArea(
        coefficient: Float,
        originFocusCenterX: Float,
        originFocusCenterY: Float,
        originFocusWidth: Int,
        originFocusHeight: Int,
        previewViewWidth: Int,
        previewViewHeight: Int
    ): Rect {
        //按放大系数计算的半宽、半高
        val focusWidth = (originFocusWidth * coefficient / 2f).toInt()
        // Half-size of the area: a 240-pixel box with coefficient 1 gives 120, and with
        // coefficient 1.5 (metering) gives 180.
        val focusHeight = (originFocusHeight * coefficient / 2f).toInt()
        //触点中心映射到 -1000~1000 的相机坐标系
        val focusCenterX = (originFocusCenterX / previewViewWidth * 2000 - 1000).toInt()
        // Example: a center x of 960 with a preview width of 1920 gives 960 / 1920 * 2000 - 1000 =
        // 0, the middle of the camera's coordinate range.
        val focusCenterY = (originFocusCenterY / previewViewHeight * 2000 - 1000).toInt()
        //对焦区域rect
        val focusRectF = RectF(
            clamp(focusCenterX - focusWidth, -1000, 1000).toFloat(),
            clamp(focusCenterY - focusHeight, -1000, 1000).toFloat(),
            clamp(focusCenterX + focusWidth, -1000, 1000).toFloat(),
            clamp(focusCenterY + focusHeight, -1000, 1000).toFloat()
        )
        // The RectF edges already hold whole numbers, so the rounding only converts them back to
        // ints.
        return Rect(
            focusRectF.left.roundToInt(),
            focusRectF.top.roundToInt(),
            focusRectF.right.roundToInt(),
            focusRectF.bottom.roundToInt()
        )
    }

    /**
     * 关闭初始化的相机
     */
    protected fun closeCamera() {
        // Stops the preview before releasing the camera, then clears the reference so that a
        // repeated call does nothing.
        if (mCamera != null) {
            mCamera?.stopPreview()
            mCamera?.release()
            mCamera = null
        }
    }

    /**
     * Picks the supported size with the smallest sum of width and height differences. Example:
     * against 1920x1080, a 1280x720 size scores 1000 and a 1920x1088 size scores 8, so 1920x1088
     * wins. An exact match stops the search, ties keep the earlier size, and a null or empty list
     * returns null.
     */
    private fun findBestPreviewSizeValue(
        supportSizeList: List<Camera.Size>?,
        screenResolution: Point
    ): Point? {
        if (supportSizeList == null) {
            return null
        }

        var bestX = 0
        var bestY = 0
        var diff = Int.MAX_VALUE
        for (previewSize in supportSizeList) {
            val newX = previewSize.width
            val newY = previewSize.height

            val newDiff = abs(newX - screenResolution.x) + abs(newY - screenResolution.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }

        if (bestX > 0 && bestY > 0) {
            return Point(bestX, bestY)
        }

        return null
    }

    /**
     * 查找第一个后置摄像头的 id，没有则返回 NO_CAMERA_ID
     */
    private fun findCameraIdByFacing(): Int {
        // Returns the index of the first back-facing camera; a camera whose info lookup throws is
        // skipped, and -1 is returned when none matches.
        var cameraId = -1
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            try {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cameraId
    }

    /**
     * The fallback rounds each dimension down to a multiple of 8, for example 2340 becomes 2336
     * and 1080 stays 1080.
     */
    private fun getPreviewResolution(parameters: Camera.Parameters?, screenResolution: Point): Point {
        return findBestPreviewSizeValue(parameters?.supportedPreviewSizes, screenResolution)
                ?: Point((screenResolution.x shr 3) shl 3, (screenResolution.y shr 3) shl 3)
    }

    /**
     * Reports the size that Display.getSize returns, unlike getScreenHeight, which prefers the
     * real size from getRealSize.
     */
    private fun getScreenResolution(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val screenResolution = Point()
        display.getSize(screenResolution)
        return screenResolution
    }

    /**
     * 处理对焦和测光
     * @param originFocusCenterX 触摸框的中心 x 坐标
     * @param originFocusCenterY 触摸框的中心 y 坐标
     * @param originFocusWidth 触摸框的宽度
     * @param originFocusHeight 触摸框的高度
     */
    private fun handleFocusMetering(
        originFocusCenterX: Float,
        originFocusCenterY: Float,
        originFocusWidth: Int,
        originFocusHeight: Int
    ) {
        // Reads the parameters once, adds focus and metering areas only where the device reports
        // support for them, applies the result, and runs one autoFocus cycle. Both the callback
        // and the catch block switch back to continuous focus.
        try {
            val params = mCamera?.parameters
            val previewSize = params?.previewSize
            if ((params?.maxNumFocusAreas ?: 0) > 0) {
                BGAQRCodeUtil.d("支持设置对焦区域")
                val focusRect = calculateFocusMeteringArea(
                    1f,
                    originFocusCenterX,
                    originFocusCenterY,
                    originFocusWidth,
                    originFocusHeight,
                    previewSize?.width ?: 0,
                    previewSize?.height ?: 0
                )
                BGAQRCodeUtil.printRect("对焦区域", focusRect)
                // A weight of 1000 is the highest that Camera.Area accepts, and this is the only
                // area in the list.
                params?.focusAreas = listOf(Camera.Area(focusRect, 1000))
                params?.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
            } else {
                BGAQRCodeUtil.d("不支持设置对焦区域")
            }

            if ((params?.maxNumMeteringAreas ?: 0) > 0) {
                BGAQRCodeUtil.d("支持设置测光区域")
                val meteringRect = calculateFocusMeteringArea(
                    1.5f,
                    originFocusCenterX,
                    originFocusCenterY,
                    originFocusWidth,
                    originFocusHeight,
                    previewSize?.width ?: 0,
                    previewSize?.height ?: 0
                )
                BGAQRCodeUtil.printRect("测光区域", meteringRect)
                params?.meteringAreas = listOf(Camera.Area(meteringRect, 1000))
            } else {
                BGAQRCodeUtil.d("不支持设置测光区域")
            }

            // Cancels any running focus cycle before the new areas are applied and the single
            // autoFocus below starts.
            mCamera?.cancelAutoFocus()
            mCamera?.parameters = params

            //触发一次对焦
            mCamera?.autoFocus { success, _ ->
                if (success) {
                    BGAQRCodeUtil.d("对焦测光成功")
                } else {
                    BGAQRCodeUtil.e("对焦测光失败")
                }
                //对焦结束，开始连续自动对焦
                startContinuousAutoFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            //对焦结束，开始连续自动对焦
            startContinuousAutoFocus()
        }
    }

    /**
     * The camera sensor is landscape while the screen is portrait, so the screen size is swapped
     * before matching. Example: a 1080x2340 screen is matched as 2340x1080, and a chosen 1920x1080
     * preview is stored as 1080x1920. tryCatch wraps the whole block.
     */
    private fun initFromCameraParameters(camera: Camera?) {
        tryCatch {
            val screenResolution = getScreenResolution(context)
            val screenResolutionForCamera = Point()
            // 交换屏幕宽高，按相机的横向方向计算预览尺寸
            screenResolutionForCamera.x = screenResolution.y
            screenResolutionForCamera.y = screenResolution.x
            val parameters = camera?.parameters
            val cameraResolution = getPreviewResolution(parameters, screenResolutionForCamera)
            // Swapped back to portrait order so that onMeasure compares it with the view's width
            // and height.
            mCameraResolution = Point(cameraResolution.y, cameraResolution.x)
            parameters?.setPreviewSize(cameraResolution.x, cameraResolution.y)
            camera?.parameters = parameters
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // Shows a toast and leaves mCamera null when there is no back camera. An exception from
        // Camera.open is not caught here and reaches surfaceCreated; a failure to set the NV21
        // format is only printed.
        val cameraPositon = findCameraIdByFacing()
        if (cameraPositon == NO_CAMERA_ID) {
            toast("你的手机没有后置摄像头")
        } else {
            mCamera = Camera.open(cameraPositon)
            try {
                val parameters = mCamera?.parameters
                parameters?.previewFormat = ImageFormat.NV21
                mCamera?.parameters = parameters
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A one-shot callback is removed after it delivers a single frame, so later frames
            // depend on nextScan.
            mCamera?.setOneShotPreviewCallback(this@CameraS)
        }
    }

    /**
     * Turns the torch off by writing FLASH_MODE_OFF back through the parameters; openFlashlight
     * does the same with FLASH_MODE_TORCH.
     */
    fun closeFlashlight() {
        tryCatch {
            val params = mCamera?.parameters
            params?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            mCamera?.parameters = params
        }
    }

    /**
     * Returns null for a null bitmap; a 90-degree rotation swaps the bitmap's width and height,
     * and the true flag filters the result.
     */
    protected fun rotateImage(bitmap: Bitmap?, degress: Float = 90f): Bitmap? {
        bitmap?.let {
            val matrix = Matrix()
            matrix.postRotate(degress)
            return Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
        }
        return null
    }

    /**
     * 开始连续对焦
     */
    private fun startContinuousAutoFocus() {
        // Cancelling after the mode change lets continuous focus take over from any pending
        // autoFocus; a device that rejects the mode only causes a logged error.
        try {
            val params = mCamera?.parameters
            params?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            mCamera?.parameters = params
            mCamera?.cancelAutoFocus()
        } catch (e: Exception) {
            BGAQRCodeUtil.e("连续对焦失败")
        }
    }

    /**
     * Applies the lower bound first, so when min is greater than max the result is max.
     */
    open fun clamp(value: Int, min: Int, max: Int) = value.coerceAtLeast(min).coerceAtMost(max)

    /**
     * Unwraps ContextWrapper layers recursively. The Activity case must come first because an
     * Activity is itself a ContextWrapper, and the result is null when the chain ends in a plain
     * Context.
     */
    open fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * The JvmName makes Java callers see screenHeight() instead of a getter that would clash with
     * getScreenHeight.
     */
    val screenHeight: Int
        @JvmName("screenHeight") get() = getScreenHeight()

    /**
     * Starts from DisplayMetrics.heightPixels and replaces it with the getRealSize height, which
     * includes system decorations, called through reflection; if that call fails, heightPixels is
     * kept.
     */
    open fun getScreenHeight(): Int {
        val dm = DisplayMetrics()
        val wm = getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        display.getMetrics(dm)
        var realHeight = dm.heightPixels
        try {
            val realSize = Point()
            Display::class.java.getMethod("getRealSize", Point::class.java).invoke(display, realSize)
            realHeight = realSize.y
        } catch (ignored: Exception) {
        }
        return realHeight
    }

    /**
     * 重新注册一次性预览回调，识别下一帧
     */
    fun nextScan() {
        // Registers the one-shot callback again so that the next preview frame reaches
        // onPreviewFrame; onPreviewFrame also calls it through the second tryCatch block.
        tryCatch { mCamera?.setOneShotPreviewCallback(this@CameraS) }
    }

    /**
     * Unregisters the holder callback so later surface events cannot reopen the camera, clears the
     * references, and posts the child-view removal through doInUIThread.
     */
    open fun onDestroy() {
        tryCatch {
            closeCamera()
            surfaceHolder?.removeCallback(this@CameraS)
            mCamera = null
            surfaceView = null
            surfaceHolder = null
            doInUIThread {
                scanView?.clearAnimation()
                removeAllViews()
            }
        }
    }

    /**
     * Enlarges one dimension so the view matches the camera's aspect ratio, and never shrinks
     * either one. Example: with the camera at 1080x1920 (0.5625), a 1080x2000 view (0.54) widens
     * to 2000 / 1.7778 + 0.5 = 1125, while a 1080x1800 view (0.6) grows to 1080 / 0.5625 + 0.5 =
     * 1920 high. Both sizes are passed on as EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        var measuredHeight = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        if (mCameraResolution != null && mCameraResolution!!.x > 0 && mCameraResolution!!.y > 0) {
            val ratioCamera = mCameraResolution!!.x.toFloat() / mCameraResolution!!.y.toFloat()
            val ratioView = measuredWidth * 1.0f / measuredHeight * 1.0f
            if (ratioView < ratioCamera) {
                measuredWidth = (measuredHeight.toFloat() / (mCameraResolution!!.y.toFloat() / mCameraResolution!!.x.toFloat()) + 0.5f).toInt()
            } else {
                measuredHeight = (measuredWidth.toFloat() / ratioCamera + 0.5f).toInt()
            }
        }
        newWidth = measuredWidth
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                measuredWidth,
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
        )
    }

    /**
     * Receives the raw preview frame (NV21 when the format could be set). After it returns
     * normally, no code here registers the callback again, so further frames arrive only after
     * nextScan is called.
     */
    abstract fun identifyData(data: ByteArray?, camera: Camera?)

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        tryCatch({
            identifyData(data, camera)
        }, {
            nextScan()
        })
    }

    /**
     * Only a single-pointer ACTION_UP starts focusing, and every touch is consumed because the
     * method always returns true. In portrait, x and y are exchanged to line up with the swapped
     * preview width and height used by calculateFocusMeteringArea, and the box size falls back to
     * 120dp when there is no scanView.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.pointerCount == 1) {
            val action = event.action and MotionEvent.ACTION_MASK
            if (action == MotionEvent.ACTION_UP) {
                var originFocusCenterX: Float
                var originFocusCenterY: Float
                originFocusCenterX = event.x
                originFocusCenterY = event.y
                if (BGAQRCodeUtil.isPortrait(context)) {
                    val temp = originFocusCenterX
                    originFocusCenterX = originFocusCenterY
                    originFocusCenterY = temp
                }
                handleFocusMetering(originFocusCenterX, originFocusCenterY, scanView?.boxWidth ?: 120.dp.toInt(), scanView?.boxHeight ?: 120.dp.toInt())
            }
        }
        return true
    }

    fun openFlashlight() {
        tryCatch {
            val params = mCamera?.parameters
            params?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            mCamera?.parameters = params
        }
    }

    /**
     * Each call creates a new ScanView, places it above the SurfaceView as a later child and
     * replaces the scanView reference.
     */
    fun showScanBox() {
        scanView = ScanView(context)
        addView(scanView)
    }

    /**
     * Starts the preview on every surface change; any exception is swallowed without logging.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        try {
            mCamera?.startPreview()
            //开始连续自动对焦
            startContinuousAutoFocus()
        } catch (e: Exception) {

        }
    }

    /**
     * The preview size is set before layout and before the preview starts, and requestLayout lets
     * onMeasure use the new mCameraResolution. The display is turned 90 degrees for portrait, and
     * zoom receives 8000 when zoomValue returns null. Any exception ends in a failure toast.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            openCamera()
            initFromCameraParameters(mCamera)
            mCamera?.setPreviewDisplay(surfaceHolder)
            mCamera?.setDisplayOrientation(90)
            this.requestLayout()
            zoom(zoomValue() ?: 8000)
            scanView?.resume()
        } catch (e: Exception) {
            e.printStackTrace()
            toast("相机打开失败")

        }
    }

    /**
     * Releases the camera when the surface goes away; a new surfaceCreated opens it again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        tryCatch {
            closeCamera()
            scanView?.pause()
        }
    }

    abstract fun zoomValue(): Int?

    open fun zoom(zoom: Int) {
        // zoomRatios are in hundredths (100 means 1x), and the zoom argument is divided by the
        // largest one and capped at maxZoom. Example: 8000 / 400 gives zoom index 20. For device
        // models in the set, the index is fixed at 20 and capped.
        try {
            val params = mCamera?.parameters
            val zoomRatios = params?.zoomRatios
            if (params?.zoom != zoom && params != null && params.isZoomSupported && zoomRatios != null && zoomRatios.isNotEmpty()) {
                // The last entry is the largest ratio because the list is in ascending order.
                val max = zoomRatios[zoomRatios.size - 1]
                val set = ArrayList<String>()
                set.add("V1813A")
                set.add("OPPO A57t")
                if (set.contains(DeviceUtil.getModel())) {
                    params.zoom = 20.coerceAtMost(params.maxZoom)
                } else {
                    params.zoom = (zoom / max).coerceAtMost(params.maxZoom)
                }
                mCamera?.parameters = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
