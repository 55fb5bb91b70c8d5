package com.zx.pjzs.ui.sign

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zx.pjzs.R

import util.extended.getDp

/**
 * Draws a white rounded background behind each group of signature items,
 * from the first item after a title down to the last item before the next title or footer.
 */
class SignBg : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = parent.paddingLeft
        val right = parent.measuredWidth - parent.paddingRight
        val childCount = parent.childCount
        var top = Float.NaN
        var bottom = 0f
        // Starts at 1 because each child is compared with the child just before it.
        for (index in 1 until childCount) {
            val child = parent.getChildAt(index)
            val preChild = parent.getChildAt(index - 1)
            if (child != null && preChild != null) {
                // A content item directly after a title opens a group, so its top becomes the
                // rectangle's top edge.
                if (child.id == R.id.tvSignContent && preChild.id == R.id.tvSignTitle) {
                    top = child.top.toFloat()
                }
                if (index < childCount - 1) {
                    val nextChild = parent.getChildAt(index + 1)
                    // A following title or LinearLayout closes the group at this child's
                    // bottom.
                    if (null != nextChild && (nextChild.id == R.id.tvSignTitle || nextChild is LinearLayout)) {
                        bottom = child.bottom.toFloat()
                    }
                }
            }
            // NaN stands for an unset top and zero for an unset bottom, so a box is drawn only once
            // both edges are found, then both reset for the next group.
            if (!top.isNaN() && bottom > 0) {
                val rectF = RectF(left.toFloat(), top, right.toFloat(), bottom)
                c.drawRoundRect(rectF, getDp(10), getDp(10), paint)
                top = Float.NaN
                bottom = 0f
            }
        }
    }
}
