/*
 * Checks the visible window height on every global layout of the decor view against the last
 * recorded height; a drop of more than 200 px reports a show, and a rise of more than 200 px
 * reports a hide.
 */
package util

import android.app.Activity
import android.graphics.Rect

/**
 * Tells when the soft keyboard opens or closes, from changes of the window's visible height
 * larger than 200 px.
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView = activity.window.decorView
    private var visibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            when {
                // The first layout only records the baseline and reports nothing.
                visibleHeight == 0 -> visibleHeight = height
                // For example, a height of 1800 then 1000 reports keyBoardShow(800) and makes 1000
                // the new baseline; smaller changes leave the baseline as it is.
                visibleHeight - height > 200 -> {
                    listener?.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                }
                height - visibleHeight > 200 -> {
                    listener?.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        }
    }

    fun setOnSoftKeyBoardChangeListener(listener: OnSoftKeyBoardChangeListener) {
        this.listener = listener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }
}
