/*
 * Draws a scanner overlay: the view is dimmed except for a clear rectangle whose outline and
 * corner marks are drawn in boxColor, with a tinted scan-line bitmap swept across it and an
 * optional tip centred above it. The box position comes from leftOffset, topOffset and boxHeight,
 * and its width is derived from the screen width. An infinite 0-to-1 animator, started once the
 * view has posted its first message, stores its value in progress and requests a redraw, and
 * onDraw uses progress to place the scan line. pause, resume and clearAnimation control that
 * animator.
 */
package com.zx.pjzs.weight

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zx.pjzs.R
import util.DensityUtil
import util.ScreenUtils
import util.coroutines.doInIOThread
import util.extended.dp
import util.extended.yes

/*
* 扫描界面布局类
*/
class ScanView : View {

    /**
     * 扫描框水平偏移量
     */
    var leftOffset = 0
        set(value) {
            // Because boxWidth is screen width minus twice this offset, e.g. 1080 − 2×100 = 880,
            // changing it both moves and narrows the box.
            field = value
            postInvalidate()
        }

    /**
     * 扫描框相对屏幕顶部偏移量
     */
    var topOffset = 0
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * 扫描框宽度
     */
    val boxWidth get() = ScreenUtils.screenWidth - leftOffset * 2
    /**
     * 扫描框高度
     */
    var boxHeight = 0
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * 描述信息
     */
    var tip = ""
        set(value) {
            field = value
            // Unlike the other setters this uses invalidate, so it must be set from the UI thread.
            invalidate()
        }

    /**
     * 边框颜色
     */
    var boxColor = ContextCompat.getColor(context, R.color.colorAccent)
        set(value) {
            field = value
            // The current bitmap is already rotated, so re-tinting it keeps the rotation and only
            // swaps the colour.
            scanLine = scanLine.makeTintBitmap(value)
            postInvalidate()
        }

    /**
     * Stroke for the corner marks; its colour is reassigned from boxColor on every draw.
     */
    private val paintLine = Paint().apply {
        strokeWidth = 3.dp
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    var paintLineBg = Paint().apply {
        color = ContextCompat.getColor(context, R.color.white)
        strokeWidth = 1.dp
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val paintTip = Paint().apply {
        color = ContextCompat.getColor(context,R.color.white)
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = DensityUtil.sp2px(16f).toFloat()
    }
    /**
     * Default paint used only to draw the scan-line bitmap.
     */
    private val paintLineGrid = Paint()
    private val pathBg = Path()

    private val lineLength = 22.dp // 拐角长度

    /**
     * Property initializers run in order, so boxColor above is already set when this tint is
     * applied; the bitmap is then rotated by −90 degrees.
     */
    private var scanLine = BitmapFactory.decodeResource(
        context.resources,
        R.mipmap.qrcode_default_grid_scan_line
    )
            .makeTintBitmap(boxColor)
            .adjustPhotoRotation(-90)

    /**
     * Runs from 0 to 1 every 2000 ms without end; it is started from the post block in init.
     */
    internal val anim = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
    }

    /**
     * Latest animated value in the range 0 to 1, read by onDraw to place the scan line.
     */
    private var progress = 0f
    /**
     * 绘制扫描框的背景边框
     *
     * @param canvas
     */
    private fun drawBgLine(canvas: Canvas?) {
        // Rebuilt on each draw as a closed rectangle, traced from top-left round to top-left, so
        // offset or size changes take effect.
        pathBg.apply {
            reset()
            moveTo(leftOffset.toFloat(), topOffset.toFloat())
            lineTo(leftOffset + boxWidth.toFloat(), topOffset.toFloat())
            lineTo(leftOffset + boxWidth.toFloat(), topOffset + boxHeight.toFloat())
            lineTo(leftOffset.toFloat(), topOffset + boxHeight.toFloat())
            lineTo(leftOffset.toFloat(), topOffset.toFloat())
        }

        canvas?.drawPath(pathBg, paintLineBg)
    }

    /**
     * 绘制四个角落的线条
     *
     * @param canvas
     */
    private fun drawLine(canvas: Canvas?) {
        // Horizontal corner segments start half a stroke width beyond the box edge, e.g. 1.5dp for
        // a 3dp stroke, so they cover the outer half of the vertical stroke and form a square
        // corner.
        canvas?.drawLine(
            leftOffset - paintLine.strokeWidth / 2,
            topOffset.toFloat(),
            leftOffset + lineLength,
            topOffset.toFloat(),
            paintLine
        )
        canvas?.drawLine(
            leftOffset.toFloat(),
            topOffset.toFloat(),
            leftOffset.toFloat(),
            topOffset + lineLength,
            paintLine
        )
        canvas?.drawLine(
            leftOffset.toFloat(),
            topOffset + boxHeight.toFloat(),
            leftOffset.toFloat(),
            topOffset + boxHeight - lineLength,
            paintLine
        )
        canvas?.drawLine(
            leftOffset - paintLine.strokeWidth / 2,
            topOffset + boxHeight.toFloat(),
            leftOffset + lineLength,
            topOffset + boxHeight.toFloat(),
            paintLine
        )
        canvas?.drawLine(
            leftOffset + boxWidth + paintLine.strokeWidth / 2,
            topOffset + boxHeight.toFloat(),
            leftOffset + boxWidth - lineLength,
            topOffset + boxHeight.toFloat(),
            paintLine
        )
        canvas?.drawLine(
            leftOffset + boxWidth.toFloat(),
            topOffset + boxHeight - lineLength,
            leftOffset + boxWidth.toFloat(),
            topOffset + boxHeight.toFloat(),
            paintLine
        )
        canvas?.drawLine(
            leftOffset + boxWidth.toFloat(),
            topOffset + lineLength,
            leftOffset + boxWidth.toFloat(),
            topOffset.toFloat(),
            paintLine
        )
        canvas?.drawLine(
            leftOffset + boxWidth + paintLine.strokeWidth / 2,
            topOffset.toFloat(),
            leftOffset + boxWidth - lineLength,
            topOffset.toFloat(),
            paintLine
        )
    }

    private fun Bitmap?.makeTintBitmap(tintColor: Int): Bitmap? {
        if (this == null) return null
        // A new bitmap of the same size and config receives the drawing; SRC_IN keeps the source
        // alpha and replaces its colour with tintColor.
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, 0f, 0f, paint)
        return bitmap
    }

    private fun Bitmap?.adjustPhotoRotation(orientationDegree: Int): Bitmap? {
        if (this == null) return this
        val matrix = Matrix()
        matrix.postRotate(orientationDegree.toFloat())
        // Rotates with filtering; if no bitmap comes back, the unrotated one is returned.
        val bmp = Bitmap.createBitmap(
            this, 0, 0, this.width,
            this.height, matrix, true
        )

        return bmp ?: this
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //画扫描框边上的角
        paintLine.color = boxColor

        canvas?.run {
            // The save must come before the clip so that restore removes it; drawing the outlines
            // after restore keeps them from being clipped.
            save()
        }

        canvas?.run {
            // Dims the whole view with semi-transparent black before the box area is cleared.
            drawColor(Color.parseColor("#66000000"))
        }

        val myRect = RectF(
            leftOffset.toFloat(), topOffset.toFloat(), (
                    leftOffset + boxWidth).toFloat(), (topOffset + boxHeight).toFloat()
        )
        canvas?.run {
            clipRect(myRect)
        }

        canvas?.run {
            // With the clip active, CLEAR only wipes the box area, leaving a transparent window;
            // clearing before clipping would erase the whole dimmed layer.
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }

        canvas?.run {
            restore()
        }

        drawBgLine(canvas)
        drawLine(canvas)
        scanLine?.apply {
            // Left edge is boxWidth·progress/2 and right edge is boxWidth·progress from the box
            // left, e.g. for width 880 and progress 0.5 it spans 220 to 440; at 0 it has no width
            // and at 1 it spans the right half.
            val rect = Rect(
                (leftOffset + boxWidth * (progress / 2)).toInt(),
                topOffset,
                (leftOffset + boxWidth * progress).toInt(),
                topOffset + boxHeight
            )
            // With a null source rectangle the whole bitmap is scaled into rect.
            canvas?.drawBitmap(this, null, rect, paintLineGrid)
        }
        tip.isNotEmpty().yes {
            // The text is centred on the box horizontally, with its baseline 30dp above the box
            // top.
            measureText(paintTip, tip) { text, width, _ ->
                canvas?.drawText(
                    text,
                    (leftOffset + boxWidth / 2 - width / 2).toFloat(),
                    (topOffset - 30.dp).toFloat(),
                    paintTip
                )
            }
        }

    }

    private fun measureText(paint: Paint, text: String, data: (String, width: Int, height: Int) -> Unit) {
        paint.run {
            val rect = Rect()
            // Bounds of the full string give the pixel width and height passed to the callback.
            getTextBounds(text, 0, text.length, rect)
            data(text, rect.width(), rect.height())
        }
    }

    override fun clearAnimation() {
        super.clearAnimation()
        // Also cancels the animator, which would otherwise keep requesting redraws.
        anim.cancel()
    }

    fun pause() {
        // Each call acts only in the matching animator state, so repeated pause or resume calls do
        // nothing.
        if (anim.isRunning) {
            anim.pause()
        }
    }

    fun resume() {
        if (anim.isPaused) {
            anim.resume()
        }
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Posting defers adding the listener and starting until the view's message queue runs it.
        post {
            anim.apply {
                addUpdateListener {
                    progress = it.animatedValue as Float
                    // postInvalidate is used because this call is made from an IO coroutine, not
                    // the UI thread.
                    doInIOThread { postInvalidate() }
                }
                start()
            }
        }
    }
}
