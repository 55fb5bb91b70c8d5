package util

import android.view.View

/**
 * Passes a click on only when the previous one passed was at least 500 ms ago.
 */
class NoneDoubleClick(private val listener: (View) -> Unit) : View.OnClickListener {
    private var lastTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastTime >= 500) {
            lastTime = now
            listener(v)
        }
    }
}
