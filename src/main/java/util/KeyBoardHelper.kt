package util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import util.extended.dp

/**
 * Moves the bound view up while the soft keyboard covers it, so that it stays offset dp above
 * the keyboard; puts it back when the keyboard closes.
 */
class KeyBoardHelper private constructor(private val activity: Activity) {
    private var view: View? = null
    private var offset = 0f

    init {
        SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                view?.let {
                    val r = Rect()
                    activity.window.decorView.getWindowVisibleDisplayFrame(r)
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    val bottom = location[1] - it.translationY + it.height + offset
                    it.translationY = -maxOf(0f, bottom - r.bottom)
                }
            }

            override fun keyBoardHide(height: Int) {
                view?.translationY = 0f
            }
        })
    }

    fun bind(view: View?): KeyBoardHelper {
        this.view = view
        return this
    }

    fun offset(dp: Int): KeyBoardHelper {
        offset = dp.dp
        return this
    }

    companion object {
        fun attachToActivity(activity: Activity) = KeyBoardHelper(activity)
    }
}
