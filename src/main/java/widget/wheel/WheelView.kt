/*
 * Picker view in which offset alone holds the scroll position: gestures move it, a ValueAnimator
 * snaps it to a whole multiple of itemHeight, and onDraw works out every row from it. currentItem
 * reads and writes offset. With cyclic set, offset is unbounded and indexes wrap with mod; without
 * it, offset is clamped between the first and last item.
 */
package widget.wheel

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import util.extended.sp
import widget.ArrayWheelAdapter
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Des：滚轮选择器。Drag or fling to scroll; it settles on the item in the middle row, which is
 * currentItem.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class DividerType { FILL, WRAP }

    private var adapter: ArrayWheelAdapter<*>? = null
    private var cyclic = true
    private var visibleCount = 7
    private var dividerType = DividerType.FILL
    private var alphaGradient = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 16.sp; textAlign = Paint.Align.CENTER }
    private val itemHeight get() = paint.textSize * 2.4f
    private var animator: ValueAnimator? = null

    // Scroll position in px: item i is in the middle row when offset == i * itemHeight.
    private var offset = 0f

    private val count get() = adapter?.getItemsCount() ?: 0

    /**
     * Rounds offset to the nearest row and wraps it into range; with 5 items and itemHeight 40,
     * offset -50 gives round(-1.25) = -1, and -1 mod 5 = 4.
     */
    var currentItem: Int
        get() = if (count == 0) 0 else (offset / itemHeight).roundToInt().mod(count)
        set(value) {
            offset = value * itemHeight
            invalidate()
        }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    fun setItemsVisibleCount(count: Int) {
        // An even count becomes odd so that one row sits exactly in the middle; 6 becomes 7.
        visibleCount = if (count % 2 == 0) count + 1 else count
        requestLayout()
    }

    fun setDividerType(type: DividerType) {
        dividerType = type
    }

    fun setAlphaGradient(alphaGradient: Boolean) {
        this.alphaGradient = alphaGradient
    }

    fun setAdapter(adapter: ArrayWheelAdapter<*>) {
        this.adapter = adapter
        currentItem = 0
    }

    private val gesture = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            animator?.cancel()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceY is the old position minus the new one, so dragging up adds to offset and
            // brings later items towards the middle.
            moveTo(offset + distanceY)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Lands a quarter of the fling velocity past the current offset; velocityY -2000 aims
            // 500 px further on, and settle then rounds that to a row.
            settle(offset - velocityY / 4)
            return true
        }
    })

    private fun moveTo(value: Float) {
        offset = if (cyclic) value else value.coerceIn(0f, maxOf(0, count - 1) * itemHeight)
        invalidate()
    }

    private fun settle(target: Float) {
        // Rounds to the nearest whole row; target 95 with itemHeight 40 gives 2.375, which rounds
        // to 2 and ends at 80. Every animated step goes through moveTo, so the clamp still
        // applies.
        val end = (target / itemHeight).roundToInt() * itemHeight
        animator = ValueAnimator.ofFloat(offset, end).apply {
            addUpdateListener { moveTo(it.animatedValue as Float) }
            start()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gesture.onTouchEvent(event)
        // A release that started no fling animation still snaps, so a slow drag never comes to
        // rest between rows.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && animator?.isRunning != true) {
            settle(offset)
        }
        return handled
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight * visibleCount).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        if (count == 0) return
        val center = height / 2f
        val first = (offset / itemHeight).toInt()
        val half = visibleCount / 2 + 1
        // Covers one row more than half the visible count on each side of the row at offset, so
        // rows partly scrolled in at the edges are drawn too.
        for (i in first - half..first + half) {
            val index = if (cyclic) i.mod(count) else i
            if (index !in 0 until count) continue
            val y = center + i * itemHeight - offset
            // 0 at the middle and 1 at the outer edge of the outermost visible row; the alpha
            // gradient turns this into full opacity at the middle and full transparency at that
            // edge.
            val distance = abs(y - center) / (itemHeight * (visibleCount / 2f + 0.5f))
            paint.color = if (abs(y - center) < itemHeight / 2) Color.BLACK else Color.GRAY
            paint.alpha = if (alphaGradient) ((1 - distance) * 255).toInt().coerceIn(0, 255) else 255
            canvas.drawText(adapter.getItem(index).toString(), width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
        val text = adapter.getItem(currentItem).toString()
        // WRAP lines reach half a row beyond the selected text on each side; FILL lines span the
        // whole width.
        val left = if (dividerType == DividerType.FILL) 0f else (width - paint.measureText(text)) / 2 - itemHeight / 2
        val right = width - left
        paint.color = Color.LTGRAY
        canvas.drawLine(left, center - itemHeight / 2, right, center - itemHeight / 2, paint)
        canvas.drawLine(left, center + itemHeight / 2, right, center + itemHeight / 2, paint)
    }
}
