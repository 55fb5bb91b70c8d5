/*
 * Grid spacing for a RecyclerView: getItemOffsets reserves a gap to the right of and below each
 * child, and onDraw paints those gaps with the colour before the children are drawn over them.
 */
package com.zx.pjzs.weight.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid divider: leaves horizontalSpace px right of and verticalSpace px below each cell and
 * fills those gaps with color.
 */
class SpacesItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the right and bottom get space, so the first column and the first row sit flush
        // with the list's left and top edges.
        outRect.set(0, 0, horizontalSpace, verticalSpace)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children.forEach {
            val right = (it.right + horizontalSpace).toFloat()
            val bottom = (it.bottom + verticalSpace).toFloat()
            c.drawRect(it.right.toFloat(), it.top.toFloat(), right, bottom, paint)
            // Both rectangles reach out to right and bottom, so the corner square below and right
            // of each cell is painted twice.
            c.drawRect(it.left.toFloat(), it.bottom.toFloat(), right, bottom, paint)
        }
    }
}
