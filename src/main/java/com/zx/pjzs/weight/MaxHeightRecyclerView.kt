/*
 * Limits the height spec passed to RecyclerView, leaving item measuring to RecyclerView itself.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import util.ScreenUtils

/**
 * RecyclerView that grows with its items up to half the screen height, then scrolls.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val max = ScreenUtils.getScreenHeight() / 2
        val mode = MeasureSpec.getMode(heightSpec)
        // An exact height is kept, even when it is more than half the screen.
        if (mode == MeasureSpec.EXACTLY) return super.onMeasure(widthSpec, heightSpec)
        // Example: on a 2000px screen, an AT_MOST 1500 spec is capped at 1000, and an UNSPECIFIED
        // spec also gets 1000.
        val cap = if (mode == MeasureSpec.AT_MOST) minOf(MeasureSpec.getSize(heightSpec), max) else max
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST))
    }
}
