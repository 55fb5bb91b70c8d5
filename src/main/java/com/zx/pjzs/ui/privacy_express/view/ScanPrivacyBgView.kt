/*
 * Draws a scanning-frame overlay. The overlay has a thin white rectangle outline, thicker
 * accent-coloured corner brackets, a tinted scan-line bitmap that pulses across the box's vertical
 * middle, and an optional centred text tip. Box position comes from leftOffset, topOffset and
 * boxHeight, and each of their setters schedules a redraw. Width is derived from the screen width
 * minus equal left and right margins. A repeating two-second animator, started from a posted
 * runnable, feeds progress into onDraw to fade the scan line, and pause, resume and clearAnimation
 * control that animator.
 */
package com.zx.pjzs.ui.privacy_express.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.zx.pjzs.R

import util.DensityUtil
import util.ScreenUtils
import util.coroutines.doInIOThread
import util.extended.getDp

class ScanPrivacyBgView : View {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val paintLine =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
            // Corner brackets use a 2dp stroke, which is twice the 1dp outline, so they stand out
            // over it.
            strokeWidth = getDp(2).toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

    private val paintLineBg =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.white)
            strokeWidth = getDp(1).toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

    private val paintTip =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.white)
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = DensityUtil.sp2px(16f).toFloat()
        }


    /**
     * Only its alpha is ever set, once per frame in onDraw, to fade the scan-line bitmap.
     */
    private val paintLineGrid =
        Paint()

    private val pathBg =
        Path()

    /**
     * Returns a new bitmap rotated by the given degrees, and filter=true smooths the resampled
     * pixels.
     */
    private fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Int): Bitmap? {
        val m = Matrix()
        m.postRotate(orientationDegree.toFloat())
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
    }

    /**
     * Rebuilds the path on every draw from the current offsets, so setter changes show up, and
     * closes the rectangle by returning to the start point.
     */
    private fun drawBgLine(canvas: Canvas?) {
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
     * Length of each arm of a corner bracket.
     */
    private val lineLength = getDp(16).toFloat()

    /**
     * Draws eight segments, two per corner. Horizontal arms start half a stroke width outside the
     * corner so they cover the end of the unextended vertical arm and form a square joint; with a
     * 2dp stroke the extension is 1dp.
     */
    private fun drawLine(canvas: Canvas?) {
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
            leftOffset + boxWidth.toFloat() + paintLine.strokeWidth / 2,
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
            leftOffset + boxWidth.toFloat() + paintLine.strokeWidth / 2,
            topOffset.toFloat(),
            leftOffset + boxWidth - lineLength,
            topOffset.toFloat(),
            paintLine
        )
    }

    /**
     * SRC_IN keeps the source alpha but replaces every colour with the tint, so the bitmap's shape
     * survives in a solid colour. A null input returns null.
     */
    private fun makeTintBitmap(inputBitmap: Bitmap?, tintColor: Int): Bitmap? {
        if (inputBitmap == null) return null
        val resultBitmap =
            Bitmap.createBitmap(inputBitmap.width, inputBitmap.height, inputBitmap.config)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(inputBitmap, 0f, 0f, paint)
        return resultBitmap
    }

    /**
     * Decoded and tinted once at construction, and onDraw skips the scan line when this is null.
     */
    private val scanLine = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.qrcode_default_grid_scan_line
    )?.let {
        makeTintBitmap(
            it,
            ContextCompat.getColor(context, R.color.colorAccent)
        )
    }

    /**
     * Hands the text and the pixel width and height of its bounds to the callback.
     */
    private fun measureText(paint: Paint, text: String, data: (String, Int, Int) -> Unit) {
        val r = Rect()
        paint.getTextBounds(text, 0, text.length, r)
        data(text, r.width(), r.height())
    }

    /**
     * Also cancels the animator; resume only acts on a paused animator.
     */
    override fun clearAnimation() {
        super.clearAnimation()
        anim.cancel()
    }

    private var progress = 0f
    /**
     * repeatCount -1 means the animator repeats indefinitely, running 0 to 1 every 2000 ms.
     */
    private val anim =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = -1
        }

    var leftOffset = 0
        set(value) {
            field = value
            postInvalidate()
        }

    var topOffset = 0
        set(value) {
            field = value
            postInvalidate()
        }

    var boxHeight = 0
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Recomputed on each read; for example, a 1080 px screen with leftOffset 90 gives 900.
     */
    val boxWidth get() = ScreenUtils.getScreenWidth() - leftOffset * 2


    init {
        // The listener stores progress and requests a redraw through postInvalidate, which can be
        // called off the UI thread, from an IO coroutine.
        post {
            anim.addUpdateListener {
                progress = it.animatedValue as Float
                doInIOThread {
                    postInvalidate()
                }
            }
            anim.start()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()

        drawBgLine(canvas)
        drawLine(canvas)
        scanLine?.let {
            // Scan line fades in during the first half of the cycle and out during the second
            paintLineGrid.apply {
                // Triangle wave peaking at 0.5: progress 0.25 gives 0.5 × 212.5, about 106, and
                // progress 0.5 gives 212.
                alpha =
                    ((if (progress <= 0.5) progress * 2 else 2 * (1f - progress)) * 212.5).toInt()
            }
            // An 8dp-tall band centred vertically in the box and spanning its full width, into
            // which the bitmap is stretched.
            val r = Rect(
                leftOffset,
                (topOffset + boxHeight / 2 - getDp(4)).toInt(),
                leftOffset + boxWidth,
                (topOffset + boxHeight / 2 + getDp(4)).toInt()
            )
            canvas?.drawBitmap(it, null, r, paintLineGrid)
        }

        if (tip.isNotEmpty()) {
            // x centres the text horizontally; y puts the baseline one text height above the box
            // centre, for example top 100, boxHeight 400 and h 40 give 260.
            measureText(paintTip, tip) { str: String, w: Int, h: Int ->
                canvas?.drawText(
                    str,
                    (leftOffset + boxWidth / 2 - w / 2).toFloat(),
                    (topOffset + boxHeight / 2 - h).toFloat(),
                    paintTip
                )
            }
        }
    }

    var tip = ""
        set(value) {
            field = value
            // Uses invalidate rather than postInvalidate, so this setter must run on the UI
            // thread.
            invalidate()
        }

    fun pause() {
        // Pauses only a running animator.
        if (anim.isRunning) {
            anim.pause()
        }
    }

    fun resume() {
        // Resumes only a paused animator.
        if (anim.isPaused) {
            anim.resume()
        }
    }
}
