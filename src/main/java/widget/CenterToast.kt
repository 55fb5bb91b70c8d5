/*
 * Builds one short toast centred on screen when the object is created; the methods change, show or
 * cancel that same toast and never make a new one.
 */
package widget

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * Des：居中显示的Toast
 */
class CenterToast(context: Context, text: String) {
    private val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
    }

    fun setText(text: CharSequence) = toast.setText(text)

    fun setDuration(duration: Int) {
        toast.duration = duration
    }

    fun show() = toast.show()

    fun cancel() = toast.cancel()
}
