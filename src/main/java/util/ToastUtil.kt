/*
 * Shows centered toast messages one at a time: each call cancels and clears the previous toast
 * held in a file-level reference, then builds a new one. The extension variants display any
 * value's toString, optionally after a callback adjusts a fresh ToastData.
 */
package util

import model.ToastData
import util.coroutines.doInUIThread
import util.extended.application
import widget.CenterToast

private var sToast: CenterToast? = null

private fun cancelToast() {
    sToast?.cancel()
    sToast = null
}

fun showToast(text: String, toastData: ToastData = ToastData()) {
    cancelToast()

    if (sToast == null) {
        sToast = CenterToast(application, text)
    } else {
        sToast?.setText(text)
        sToast?.setDuration(toastData.duration)
    }
    // Set after creation, because the CenterToast constructor call takes no duration.
    sToast?.setDuration(toastData.duration)
    sToast?.show()
}

fun Any.toast(setToast: ((ToastData) -> Unit)? = null) {
    val toastData = ToastData()
    setToast?.invoke(toastData)
    showToast(this.toString(), toastData)
}

fun toast(text: String) = showToast(text)

fun Any.toastSafe(setToast: ((ToastData) -> Unit)? = null) {
    // Runs on the UI thread, so callers on other threads can show toasts.
    doInUIThread {
        toast(setToast)
    }
}

fun showToast(text: String) {
    cancelToast()

    if (sToast == null) {
        sToast = CenterToast(application, text)
    } else {
        sToast?.setText(text)
        sToast?.setDuration(ToastData().duration)
    }
    sToast?.show()
}
