/*
 * Draws a zoom selector that, when its small circle is pressed, unfolds into a half-circle dial
 * and reports the chosen factor. A press in the circle's area starts unfoldAnim, which drives
 * unfoldProgress from 0 to 1. Its setter invalidates, so onDraw redraws the dial scaled by that
 * progress. Horizontal drags, accepted only once fully unfolded, build up moveX, which onDraw
 * turns into a dial rotation and a factor from 1 to 5. While fully unfolded, each redraw passes
 * onChangeProgress a value mapped from the factor, and setProgress maps such a value back into the
 * factor and the drag offset.
 */
package com.zx.pjzs.weight

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import util.extended.dp
import kotlin.math.abs

class ZoomSeekBar : View {
    private val bgPaint = Paint().apply {
        color = Color.parseColor("#80000000")
        strokeWidth = 1.dp
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    internal val linePaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        strokeWidth = 1.dp
        style = Paint.Style.STROKE
    }

    private val resultPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 1.dp
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    private val resultLabelPaint = Paint().apply {
        color = Color.WHITE
        textSize = 12.dp
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    internal val labelPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        textSize = 12.dp
    }

    private val indicatorLabelPaint = Paint().apply {
        color = Color.parseColor("#F9A825")
        isAntiAlias = true
        textSize = 12.dp
    }

    private val indicatorPaint = Paint().apply {
        color = Color.parseColor("#F9A825")
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    /**
     * Tick indices 0 to 40: 41 ticks 3 degrees apart span 120 degrees, and every tenth tick
     * carries a label index/10 + 1, giving 1 to 5.
     */
    private val data: ArrayList<Int> = ArrayList<Int>().apply {
        for (i in 0..40) {
            add(i)
        }
    }
    private val pathArc = Path()
    internal val pathScale = Path()
    private val indicatorPath = Path()

    constructor(context: Context) : super(context){
        // A software layer gives the view its own bitmap, so the PorterDuff CLEAR fill in onDraw
        // erases to transparent within this view's layer.
        this.setLayerType(LAYER_TYPE_SOFTWARE,null)
        // Animates by property name through the unfoldProgress setter; a press starts it and a
        // release reverses it.
        unfoldAnim = ObjectAnimator.ofFloat(this,"unfoldProgress",0f,1f)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        this.setLayerType(LAYER_TYPE_SOFTWARE,null)
        unfoldAnim = ObjectAnimator.ofFloat(this,"unfoldProgress",0f,1f)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.setLayerType(LAYER_TYPE_SOFTWARE,null)
        unfoldAnim = ObjectAnimator.ofFloat(this,"unfoldProgress",0f,1f)
    }

    /**
     * Measures with getTextBounds and hands the bounds' width and height to the callback before
     * returning, so callers draw inside the callback.
     */
    fun measureText(paint: Paint, text: String, data: (text: String, width: Int, height: Int) -> Unit) {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        data(text, rect.width(), rect.height())
    }

     /**
      * 0 is folded and 1 is fully open; dial sizes scale by this value, and the dial is drawn only
      * above 0.6.
      */
     var unfoldProgress = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The x of the last touch event, used to take drag deltas.
     */
    private var pressX = 0f
    /**
     * Accumulated drag, kept within -600..0 by onTouchEvent.
     */
    private var moveX = 0f
    /**
     * Zoom factor, kept between 1 and 5.
     */
    private var proportion = 0f
    private var unfoldAnim: ObjectAnimator

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Moves the origin to the horizontal centre at depth width/2, so the dial's top edge at
        // -halfWidth lands on the view's top.
        canvas?.translate(width / 2f, width / 2f)
        if (unfoldProgress > 0.6) {
            canvas?.save()
            labelPaint.alpha = (255 * unfoldProgress).toInt()
            val halfWidth = width / 2f
            pathArc.reset()
            pathArc.addArc(RectF(-halfWidth * unfoldProgress, -halfWidth * unfoldProgress, halfWidth * unfoldProgress, halfWidth * unfoldProgress), 180f, 180f)
            canvas?.drawPath(pathArc, bgPaint)
            if (unfoldProgress != 0f) {
                // Drag offset to rotation: moveX -600..0 gives -120..0 degrees and a factor of
                // 5..1. For example, moveX -300 gives -60 degrees and 3.0x.
                val angle = moveX / 5
                proportion = 1 + abs(angle) / 30
                // Tick i ends up at angle + 3i degrees from straight up, where the indicator
                // points, so at -60 degrees tick 20 (label 3) sits under it.
                canvas?.rotate(angle)
                data.forEach {
                    labelPaint.textSize=12.dp
                    measureText(labelPaint, "${it / 10 + 1}") { text, width, height ->
                        pathScale.reset()
                        pathScale.moveTo(0f, (-halfWidth + 5.dp) * unfoldProgress)
                        pathScale.lineTo(0f, (-halfWidth + 60f) * unfoldProgress)
                        if (it % 10 == 0) {
                            linePaint.alpha = 255
                            canvas?.drawText(
                                text,
                                -width.toFloat() / 2 * unfoldProgress,
                                (-halfWidth + 120) * unfoldProgress,
                                labelPaint,
                            )
                            // The smaller extra label sits below the middle label, shifted down by
                            // the heights of both texts.
                            if (it==20){
                                labelPaint.textSize=10.dp
                                measureText(labelPaint, "推荐") { text1, width1, height1 ->
                                    canvas?.drawText(text1,
                                        -width1.toFloat() / 2 * unfoldProgress,
                                        (-halfWidth + 120) *unfoldProgress + height+height1,
                                        labelPaint)
                                }
                            }
                        } else linePaint.alpha = 100
                        canvas?.drawPath(pathScale, linePaint)
                        if(it<40) {
                            canvas?.rotate(3f)
                        }
                    }

                }
                // Undoes the dial rotation and the 3-degree turns made after each tick, so the
                // indicator below is drawn upright.
                canvas?.restore()
                indicatorPath.reset()
                // A fixed downward triangle at the top centre marks the selected tick.
                indicatorPath.moveTo(-10f*unfoldProgress, (-halfWidth+12)*unfoldProgress)
                indicatorPath.lineTo(10f*unfoldProgress, (-halfWidth+12)*unfoldProgress)
                indicatorPath.lineTo(0f, (-halfWidth+38f)*unfoldProgress)
                canvas?.drawPath(indicatorPath, indicatorPaint)

                // The factor label covers the tick label at the top. The clip limits the clear and
                // the background fill to a box twice the text width, and the text is centred in
                // it.
                measureText(indicatorLabelPaint, String.format("%.1f", proportion) + "x") { text, width, height ->
                    canvas?.save()
                    val rect = RectF(
                        -width.toFloat() * unfoldProgress,
                        (-halfWidth + 120f - height) * unfoldProgress,
                        width.toFloat() * unfoldProgress,
                        (-halfWidth + 120f + height) * unfoldProgress
                    )
                    canvas?.clipRect(rect)
                    //清除
                    canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    //画背景
                    canvas?.drawRect(rect, bgPaint)
                    canvas?.drawText(text, -width/2f * unfoldProgress, (-halfWidth + 120f) * unfoldProgress, indicatorLabelPaint)
                }
                canvas?.restore()
            }
            canvas?.save()
        }


        // The folded control is a circle 80dp above the dial centre that shows the current factor;
        // presses in its band start unfolding.
        canvas?.drawCircle(0f, (-80).dp, 20.dp, resultPaint)
        measureText(resultLabelPaint, String.format("%.1f", proportion) + "x") { text, width, height ->
            canvas?.drawText(text, -width / 2f, (-80).dp + height / 2f, resultLabelPaint)
        }
        // Fires on every redraw while fully open, including each drag step. Factor to value uses a
        // slope of 2000 up to 3.1 and 3000 above it: 3.0x gives 6000 and 5.0x gives 14000.
        if (unfoldProgress==1f){
            onChangeProgress?.run {
                if (proportion <=3.1)
                    this.invoke((2000+(proportion-1)*2000).toInt())
                else
                    this.invoke((2000+(proportion-1)*3000).toInt())
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is width minus 200dp; with the dial centred at depth width/2, that leaves width/2
        // - 200dp below the centre.
        val height = width - 200.dp
        setMeasuredDimension(width, height.toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Accepts only presses within 100 pixels of the centre horizontally and between
                // 100dp and 60dp above the dial centre, the result circle's band; other presses
                // get default handling.
                if (event.x in (width / 2 - 100f)..(width / 2 + 100f) && event.y in (width / 2 - 100.dp)..(width / 2 - 60.dp)) {
                    pressX = event.x
                    unfoldAnim.start()
                } else {
                    return super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> if (unfoldProgress == 1f) {
                // Adds the delta since the last event, then clamps to -600..0, which matches the
                // dial's 120-degree range.
                moveX += event.x - pressX
                if (moveX < -600f)
                    moveX = -600f
                else if (moveX > 0f)
                    moveX = 0f
                pressX = event.x
                invalidate()
            }

            // Reversing folds the dial back from wherever the animation currently stands.
            MotionEvent.ACTION_UP -> if (unfoldProgress != 0f) {
                unfoldAnim.reverse()
            }
        }
        return true
    }

    /**
     * Receives the value derived from the factor in onDraw.
     */
    var onChangeProgress:((it: Int)->Unit)?=null

    /**
     * Inverse of the mapping in onDraw, with 6200 (factor 3.1) splitting the two slopes: 6000
     * gives 3.0 and 14000 gives 5.0. The factor is clamped to 1..5, and moveX is set to -(factor -
     * 1) * 150, so 3.0 gives -300.
     */
    fun setProgress(value:Float){
        proportion = if (value>6200){
             1+(((value-2000)/3000))
        }else
             1+(((value-2000)/2000))
        proportion = if (proportion<1f){
            1f
        }else if (proportion>5f){
            5f
        }else
            proportion
        moveX = (1 - proportion)*30*5
        invalidate()
    }

}
