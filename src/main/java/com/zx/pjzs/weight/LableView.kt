/*
 * setSonContent rebuilds the view with one TextView per string. onMeasure and onLayout both use
 * flow, so the height that is measured matches where the children are placed. Selection lives only
 * in each child's selected state, which colors turns into the accent color. A tap clears every
 * label, selects the tapped one, and reports its index and text.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.zx.pjzs.R

import util.extended.dp

/**
 * Labels laid out left to right in wrapping rows; a tap selects one label and reports it.
 */
class LableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, data: String)
    }

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Used as the spacing between labels and between rows, and as the label padding.
     */
    private val gap = 8.dp.toInt()
    private val colors = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
        intArrayOf(ContextCompat.getColor(context, R.color.colorAccent), Color.DKGRAY)
    )

    fun setSonContent(strings: List<String>) {
        removeAllViews()
        strings.forEachIndexed { position, s ->
            addView(TextView(context).apply {
                text = s
                setTextColor(colors)
                setPadding(gap, gap / 2, gap, gap / 2)
                setOnClickListener {
                    // Clearing all labels first keeps at most one label selected.
                    clearSelect()
                    it.isSelected = true
                    onItemClickListener?.onItemClick(it, position, s)
                }
            })
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun clearSelect() = children.forEach { it.isSelected = false }

    /** Walks the children row by row, placing them when [place]; returns the height used. */
    private fun flow(width: Int, place: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        children.forEach {
            // A row wraps when the next child would cross the right padding, but never before the
            // first child of a row. A label wider than the view therefore sits alone on its row.
            if (x > paddingLeft && x + it.measuredWidth > width - paddingRight) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            if (place) it.layout(x, y, x + it.measuredWidth, y + it.measuredHeight)
            x += it.measuredWidth + gap
            rowHeight = maxOf(rowHeight, it.measuredHeight)
        }
        // Example: two rows of 40px each, with a gap of 8 and no padding, give 40 + 8 + 40 = 88.
        return y + rowHeight + paddingBottom
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The width comes straight from the spec. The flowed height is then limited by the
        // parent's height spec.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l, true)
    }
}
