/*
 * Screen size in pixels: the no-argument forms read the system resources, and the context forms
 * read the context's resources, falling back to the system ones when the context is null.
 */
package util

import android.content.Context
import android.content.res.Resources

object ScreenUtils {
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: getScreenWidth()

    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: getScreenHeight()

    val screenWidth: Int
        @JvmName("screenWidth") get() = getScreenWidth()
}
