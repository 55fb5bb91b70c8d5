/*
 * Draws a white rounded rectangle with a black shadow; the rectangle is inset by half the radius
 * on each side, which is also the shadow's blur, so the shadow stays inside the bounds.
 */
package widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Des：白色圆角背景，带阴影；radius 为圆角（px），alpha 为阴影的浓度（0..1）
 */
class RoundDrawable(private val radius: Float, alpha: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // An alpha of 0.5 gives a shadow alpha of 127; values outside 0..1 are clamped to 0 or
        // 255.
        setShadowLayer(radius / 2, 0f, 0f, Color.argb((alpha * 255).toInt().coerceIn(0, 255), 0, 0, 0))
    }

    override fun draw(canvas: Canvas) {
        val rect = RectF(bounds)
        rect.inset(radius / 2, radius / 2)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
