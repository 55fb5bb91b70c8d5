package com.zx.pjzs.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.zx.pjzs.R

/**
 * Header background: a filled shape whose bottom edge bows down in an arc.
 */
class ArcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.colorAccent) }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The sides end one fifth above the bottom; the curve through the control point below
        // the view touches the bottom in the middle.
        val arc = h / 5
        path.reset()
        path.lineTo(w, 0f)
        path.lineTo(w, h - arc)
        path.quadTo(w / 2, h + arc, 0f, h - arc)
        path.close()
        canvas.drawPath(path, paint)
    }
}
