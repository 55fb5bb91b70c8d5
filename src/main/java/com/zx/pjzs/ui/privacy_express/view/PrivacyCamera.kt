/*
 * A RelativeLayout that hosts its own SurfaceView and runs the back camera through the legacy
 * android.hardware.Camera API, handing preview frames one at a time to subclasses through
 * identifyData. The surface callbacks set the order of work: surfaceCreated opens the camera,
 * picks a preview size close to the screen, attaches the surface and applies zoom; surfaceChanged
 * starts the preview and continuous autofocus; surfaceDestroyed releases the camera. Frames come
 * through one-shot callbacks, so each new frame needs nextScan, and a throwing identifyData calls
 * it automatically. mCamera and mCameraResolution are the shared state: onMeasure sizes the layout
 * from the resolution, while the touch-focus, flash and zoom methods read and write the camera's
 * parameters.
 */
package com.zx.pjzs.ui.privacy_express.view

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
import android.view.WindowManager
import android.widget.RelativeLayout

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil

import java.lang.reflect.Method
import java.util.ArrayList

import kotlin.math.abs

import util.DeviceUtil
import util.toast
import util.coroutines.doInUIThread
import util.extended.getApplication
import util.extended.getDp
import util.extended.tryCatch

abstract class PrivacyCamera : RelativeLayout, SurfaceHolder.Callback, Camera.PreviewCallback {
    //没有可用摄像头时的id
    private val NO_CAMERA_ID = -1
    /**
     * Set from width during construction, before any layout has happened; onMeasure overwrites it
     * on every pass with the width it actually chose.
     */
    var newWidth: Int = width
    //扫描框
    var scanView: ScanPrivacyBgView? = null

    /**
     * Created in each constructor and added as the first child, so a scan box added later by
     * showScanBox is drawn above the preview.
     */
    internal var surfaceView: SurfaceView? = null
    internal var surfaceHolder: SurfaceHolder? = null
    protected var mCamera: Camera? = null
    /**
     * Preview size in portrait order (x is the short side), set by initFromCameraParameters; while
     * it is null or not positive, onMeasure keeps the default measured size.
     */
    var mCameraResolution: Point? = null

    /**
     * Each constructor builds the same surface and registers this view as its holder callback; the
     * camera itself is opened only when surfaceCreated fires.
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

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        surfaceView = SurfaceView(getContext())
        surfaceHolder = surfaceView?.holder
        addView(surfaceView)
        surfaceHolder?.addCallback(this)
    }

    /**
     * Receives the frame delivered by the one-shot preview callback, in NV21 if openCamera managed
     * to set that format; when it throws, onPreviewFrame re-arms the callback with nextScan.
     */
    abstract fun identifyData(data: ByteArray?, camera: Camera?)
    /**
     * Returning null makes surfaceCreated fall back to 8000, which zoom then divides by the
     * largest zoom ratio.
     */
    abstract fun zoomValue(): Int?

    /*
     * surface view 创建完成
     * 初始化摄像头
     * */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // The camera must be open before its parameters are read, and requestLayout runs after
            // mCameraResolution is set so onMeasure can use it. Any exception ends the whole setup
            // and shows a message.
            openCamera()
            initFromCameraParameters(mCamera)
            mCamera?.setPreviewDisplay(surfaceHolder)
            // The display is turned 90 degrees for portrait use, which is why the preview size is
            // swapped before and after matching it to the screen.
            mCamera?.setDisplayOrientation(90)
            requestLayout()

            // Example: 8000 with a largest zoom ratio of 400 gives zoom index 20, capped at
            // maxZoom.
            var zoomValue = zoomValue() ?: 8000
            zoom(zoomValue)

            scanView?.resume()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            toast("相机打开失败")
        }
    }

    /*
     * Callback invoked when the Surface has been resized
     **/
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // May run more than once for a single surface; each call restarts the preview, and any
        // failure here is silently ignored.
        try {
            //重新开始预览
            mCamera?.startPreview()
            startContinuousAutoFocus()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Callback invoked when the Surface has been destroyed
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The camera is released before the scan box is paused, so no further preview frames are
        // delivered to this view.
        tryCatch {
            //停止预览，释放资源
            closeCamera()

            scanView?.pause()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Starts from the size the parent allows, then enlarges one side so the box matches the
        // preview's aspect ratio instead of stretching the image.
        var width1 = RelativeLayout.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        var height1 = RelativeLayout.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        val cameraResolution = mCameraResolution
        if (cameraResolution != null && cameraResolution.x > 0 && cameraResolution.y > 0) {
            val c_w = cameraResolution.x
            val c_h = cameraResolution.y

            val w = width1.toFloat()
            val h = height1.toFloat()
            val s_r = w * 1.0f / h
            val c_r = c_w * 1.0f / c_h
            // Example: a 1080x2000 view and a 1080x1920 preview give 0.54 < 0.5625, so the width
            // becomes 2000 / (1920 / 1080) + 0.5 = 1125; the height stays 2000 and the extra width
            // spills past the parent's edges.
            if (s_r < c_r) {
                width1 = (h / (c_h * 1.0f / c_w) + 0.5f).toInt()
            } else {
                // Here the view is relatively wider than the preview, so the height grows to width
                // / preview ratio, rounded by adding 0.5.
                height1 = (w / c_r + 0.5f).toInt()
            }
        }
        // Records the width after the aspect correction, which can be larger than the parent
        // allowed.
        newWidth = width1
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width1, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height1, MeasureSpec.EXACTLY)
        )
    }

    /**
     * 识别扫描
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // Frames arrive only after a one-shot callback has been armed, by openCamera first and by
        // nextScan after that.
        tryCatch({
            identifyData(data, camera)
        }, {
            nextScan()
        })
    }

    /**
     * 下次再识别
     */
    protected fun nextScan() {
        tryCatch {
            // A one-shot callback delivers only the next frame and then clears itself, so every
            // frame after the first needs this call.
            mCamera?.setOneShotPreviewCallback(this@PrivacyCamera)
        }
    }


    /**
     * 通过Facing参数，获取Camera对象,参数的值在Camera.CameraInfo中定义
     */
    private fun findCameraIdByFacing(): Int {
        // Returns the index of the first back-facing camera; an index whose info lookup throws is
        // skipped, and -1 is returned when no index matches.
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        for (index in 0 until numberOfCameras) {
            try {
                Camera.getCameraInfo(index, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return index
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return NO_CAMERA_ID
    }

    /**
     * 获取原始的预览分辨率
     */
    private fun getPreviewResolution(parameters: Camera.Parameters?, screenResolution: Point): Point {
        var previewResolution = findBestPreviewSizeValue(
            parameters?.getSupportedPreviewSizes(),
            screenResolution
        )
        // Fallback when no supported size is found: each screen dimension rounded down to a
        // multiple of 8, e.g. 2340 becomes 2336 and 1080 stays 1080.
        if (previewResolution == null) {// 用默认配置
            previewResolution = Point(
                screenResolution.x shr 3 shl 3,
                screenResolution.y shr 3 shl 3
            )
        }
        return previewResolution
    }

    /**
     * 获取屏幕尺寸
     */
    private fun getScreenResolution(context: Context): Point {
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        // Fills the point with the default display's size in its current orientation.
        display.getSize(point)
        return point
    }

    /**
     * 打开后置的摄像头，保存到成员变量mCamera中，没有后置摄像头时弹出提示
     */
    private fun openCamera() {
        var cameraId = findCameraIdByFacing()
        // With no back camera only a message is shown and mCamera stays null, so the later camera
        // calls in surfaceCreated do nothing; a failing Camera.open is thrown to surfaceCreated.
        if (cameraId > NO_CAMERA_ID) {
            mCamera = Camera.open(cameraId)
            //预览格式设为NV21
            try {
                var parameters = mCamera?.getParameters()
                parameters?.setPreviewFormat(ImageFormat.NV21)
                mCamera?.setParameters(parameters)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // Arms delivery of the first frame before the preview has started.
            mCamera?.setOneShotPreviewCallback(this)
        } else {
            toast("你的手机没有后置摄像头")
        }
    }

    /**
     * 根据camera的参数配置,计算出预览分辨率
     */
    private fun initFromCameraParameters(camera: Camera?) {
        tryCatch {
            val point = getScreenResolution(context)

            //由于对调了宽高带来一个新的问题：竖向拉伸,需要交换参数
            val screenResolution = Point()
            // Camera preview sizes are listed landscape (width larger), so the portrait screen is
            // compared with its sides swapped, e.g. 1080x2340 becomes 2340x1080.
            screenResolution.x = point.y
            screenResolution.y = point.x
            val parameters = camera?.parameters
            val previewResolution = getPreviewResolution(parameters, screenResolution)
            //然后重新调换，展示预览
            mCameraResolution = Point(previewResolution.y, previewResolution.x)
            parameters?.setPreviewSize(previewResolution.x, previewResolution.y)
            camera?.parameters = parameters
        }
    }

    /**
     * 获取宽高差值最小的值
     */
    private fun findBestPreviewSizeValue(
        supportSizeList: List<Camera.Size>?,
        screenResolution: Point
    ): Point? {
        if (supportSizeList != null) {
            var bestX = 0
            var bestY = 0
            var diff = Int.MAX_VALUE
            for (previewSize in supportSizeList) {
                val newX = previewSize.width
                val newY = previewSize.height
                //求宽高距离屏幕最近的一组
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
            // An empty list leaves both values at 0, so null is returned and the caller uses the
            // rounded screen size.
            return if (bestX > 0 && bestY > 0) {
                Point(bestX, bestY)
            } else null
        }
        return null
    }

    /**
     * 关闭摄像头
     */
    internal fun closeCamera() {
        // Does nothing when no camera is open; clearing mCamera makes later flash, zoom and focus
        // calls do nothing instead of touching a released camera.
        mCamera?.stopPreview()
        mCamera?.release()
        mCamera = null
    }

    /**
     * 开始连续自动对焦
     */
    private fun startContinuousAutoFocus() {
        try {
            var parameters = mCamera?.parameters
            // Continuous picture focus is set, and any pending one-shot focus is then cancelled so
            // the continuous mode takes over.
            parameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            mCamera?.parameters = parameters
            mCamera?.cancelAutoFocus()
        } catch (e: Exception) {
            BGAQRCodeUtil.e("连续对焦失败")
        }
    }

    /**
     * 处理对焦和测光
     * Invoked when a TouchEvent has been detected
     * 需要考虑摄像头旋转了90度
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only a single-finger release starts touch focus, yet true is returned for every event,
        // so this view consumes all touches.
        if (event != null && event.pointerCount == 1) {
            var action = event.action
            if (action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                var touchX = event.x
                var touchY = event.y
                //交换
                if (BGAQRCodeUtil.isPortrait(context)) {
                    val temp = touchX
                    touchX = touchY
                    touchY = temp
                }
                //转换扫描框
                handleFocusMetering(
                    touchX,
                    touchY,
                    scanView?.boxWidth ?: getDp(120).toInt(),
                    scanView?.boxHeight ?: getDp(120).toInt()
                )
            }
        }
        return true
    }

    /**
     * 处理对焦和测光
     *
     * @param originFocusCenterX 摄像头正方向时，对焦中心X坐标
     * @param originFocusCenterY 摄像头正方向时，对焦中心Y坐标
     * @param originFocusWidth   对焦宽度
     * @param originFocusHeight  对焦高度
     */
    private fun handleFocusMetering(
        originFocusCenterX: Float,
        originFocusCenterY: Float,
        originFocusWidth: Int,
        originFocusHeight: Int
    ) {
        try {
            val parameters = mCamera?.parameters
            val previewSize = parameters?.previewSize

            // A null parameters object counts as zero supported areas, so that branch is skipped.
            if (parameters?.maxNumFocusAreas ?: 0 > 0) {
                BGAQRCodeUtil.d("支持设置对焦区域")
                val focusAreas: MutableList<Camera.Area> = ArrayList()
                // 聚焦的区域
                val focusMeteringArea = calculateFocusMeteringArea(
                    1f,
                    originFocusCenterX,
                    originFocusCenterY,
                    originFocusWidth,
                    originFocusHeight,
                    previewSize?.width ?: 0,
                    previewSize?.height ?: 0
                )
                BGAQRCodeUtil.printRect("对焦区域", focusMeteringArea)
                focusAreas.add(Camera.Area(focusMeteringArea, 1000))
                parameters?.focusAreas = focusAreas
                // Macro mode is used for the touch focus; the autoFocus callback below switches
                // back to continuous focus.
                parameters?.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
            } else {
                BGAQRCodeUtil.d("不支持设置对焦区域")
            }

            if (parameters?.maxNumMeteringAreas ?: 0 > 0) {
                BGAQRCodeUtil.d("支持设置测光区域")
                val meteringAreas: MutableList<Camera.Area> = ArrayList()
                // 测光的区域，要比聚焦的区域大一些
                val meteringMeteringArea = calculateFocusMeteringArea(
                    1.5f,
                    originFocusCenterX,
                    originFocusCenterY,
                    originFocusWidth,
                    originFocusHeight,
                    previewSize?.width ?: 0,
                    previewSize?.height ?: 0
                )
                BGAQRCodeUtil.printRect("测光区域", meteringMeteringArea)
                meteringAreas.add(Camera.Area(meteringMeteringArea, 1000))
                parameters?.meteringAreas = meteringAreas
            } else {
                BGAQRCodeUtil.d("不支持设置测光区域")
            }

            // Order matters: cancel any focus in progress, apply the new areas, then start a
            // single focus pass. Its callback, success or not, and the catch block both go back to
            // continuous focus.
            mCamera?.cancelAutoFocus()
            mCamera?.setParameters(parameters)
            mCamera?.autoFocus(object : Camera.AutoFocusCallback {
                override fun onAutoFocus(success: Boolean, camera: Camera?) {
                    if (success) {
                        BGAQRCodeUtil.d("对焦测光成功")
                    } else {
                        BGAQRCodeUtil.e("对焦测光失败")
                    }
                    startContinuousAutoFocus()
                }
            })

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            startContinuousAutoFocus()
        }

    }

    /**
     * 返回一个聚焦范围,也是一个矩形区域
     * Convert from View's width and height to +/- 1000
     *
     * @param coefficient        比例系数，太小的话聚焦区域太小
     * @param originFocusCenterX 原始的触摸区域的中心点X坐标
     * @param originFocusCenterY 原始的触摸区域的中心点Y坐标
     * @param originFocusWidth   原始的对焦区域宽度
     * @param originFocusHeight  原始的对焦区域高度
     * @param previewViewWidth   预览控件的宽
     * @param previewViewHeight  预览控件的高
     * @return 聚焦区域的定义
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
        // Maps the touch center from preview pixels to the camera area range of -1000 to 1000; the
        // box size is added to that center in area units as given. Example: touch x 960 on a 1920
        // preview gives center 0; width 300 with coefficient 1.5 gives half-width 225, so the area
        // spans -225 to 225.
        val halfWidth = (originFocusWidth * coefficient / 2).toInt()
        val halfHeight = (originFocusHeight * coefficient / 2).toInt()
        val centerX = ((originFocusCenterX) / previewViewWidth * 2000 - 1000).toInt()
        val centerY = ((originFocusCenterY) / previewViewHeight * 2000 - 1000).toInt()
        // Each edge is clamped separately, so a touch near a border gives a smaller area instead
        // of one outside the range Camera.Area accepts.
        val left = clamp(centerX - halfWidth, -1000, 1000)
        val top = clamp(centerY - halfHeight, -1000, 1000)
        val right = clamp(centerX + halfWidth, -1000, 1000)
        val bottom = clamp(centerY + halfHeight, -1000, 1000)
        val rectF = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        return Rect(
            java.lang.Math.round(rectF.left),
            java.lang.Math.round(rectF.top),
            java.lang.Math.round(rectF.right),
            java.lang.Math.round(rectF.bottom)
        )
    }

    /**
     * Clamps a value to a specified min and max
     *
     * @param value the value to clamp
     * @param min   the minimum value
     * @param max   the maximum value
     * @return the clamped value
     */
    open fun clamp(value: Int, min: Int, max: Int): Int {
        // Example: clamp(1150, -1000, 1000) returns 1000 and clamp(-20, -1000, 1000) returns -20.
        return value.coerceAtLeast(min)
            .coerceAtMost(max)
    }

    /**
     * 图片旋转
     */
    protected fun rotateImage(bitmap: Bitmap?, degress: Float = 90f): Bitmap? {
        // A null bitmap returns null; otherwise a new filtered bitmap is built, and at the default
        // 90 degrees its width and height swap.
        val matrix = Matrix()
        matrix.postRotate(degress)
        if (bitmap != null) {
            return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix,
                true
            )
        }
        return null
    }

    /**
     * Torch mode keeps the flash on while previewing; with no open camera nothing is changed.
     */
    fun openFlashlight() {
        tryCatch {
            val parameters: Camera.Parameters? = mCamera?.parameters
            parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            mCamera?.parameters = parameters
        }
    }

    fun closeFlashlight() {
        tryCatch {
            val parameters: Camera.Parameters? = mCamera?.parameters
            parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            mCamera?.parameters = parameters
        }
    }

    open fun zoom(number: Int) {
        try {
            val parameters: Camera.Parameters? = mCamera?.parameters
            if (parameters != null) {
                var zoomRatios = parameters.zoomRatios
                // Nothing is written when the current zoom index already equals the requested
                // value or zoom is not supported.
                if (parameters.zoom != number) {
                    if (!parameters.isZoomSupported || zoomRatios == null || zoomRatios.isEmpty()) {
                        return
                    }
                    // The last entry is the largest ratio; Android lists zoom ratios multiplied by
                    // 100, so the requested value is divided by it to get an index.
                    var zoomRatio = zoomRatios.get(zoomRatios.size - 1)
                    //以下机型使用固定的缩放值
                    var list = ArrayList<String>()
                    list.add("V1813A")
                    list.add("OPPO A57t")
                    // For these device models the index is fixed at 20, capped at maxZoom,
                    // whatever value was requested.
                    if (list.contains(DeviceUtil.getModel())) {
                        parameters.setZoom(20.coerceAtMost(parameters.maxZoom))
                    } else {
                        parameters.setZoom((number / zoomRatio).coerceAtMost(parameters.maxZoom))
                    }
                    mCamera?.parameters = parameters
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示扫描框
     */
    fun showScanBox() {
        scanView = ScanPrivacyBgView(context)
        addView(scanView)
    }

    val screenHeight: Int
        /**
         * Goes through the open getScreenHeight, so a subclass override changes this property too.
         */
        @JvmName("screenHeight") get() = getScreenHeight()

    open fun getScreenHeight(): Int {
        val windowManager = getApplication()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay

        val dm = DisplayMetrics()
        display.getMetrics(dm)

        // Starts with the metrics height and then tries getRealSize through reflection, which
        // counts system bars as well; if that call fails, the metrics height is kept.
        var screenHeight = dm.heightPixels
        try {
            val point = Point()
            val method: Method = Display::class.java.getMethod("getRealSize", Point::class.java)
            method.invoke(display, point)
            screenHeight = point.y
        } catch (e: Exception) {
        }

        return screenHeight
    }

    /**
     * Closes the camera and unregisters the surface callback so later surface events do not reopen
     * it; the scan box animation and child views are cleared inside doInUIThread.
     */
    open fun onDestroy() {
        tryCatch {
            closeCamera()
            surfaceHolder?.removeCallback(this)
            mCamera = null
            surfaceView = null
            surfaceHolder = null

            doInUIThread {
                scanView?.clearAnimation()
                this@PrivacyCamera.removeAllViews()
            }
        }
    }

    /**
     * Follows ContextWrapper base contexts recursively until an Activity is found; it returns null
     * when the chain ends at any other context or the argument is null.
     */
    fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> {
                null
            }
        }
    }
}
