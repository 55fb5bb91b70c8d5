/*
 * Converts between pixels, dp and sp using the display density of the application, read on each
 * call.
 */
package util

import util.extended.getApplication

class DensityUtil {
    companion object{
        /**
         * @param pxValue 像素值
         * @return dp
         */
        fun px2dip(pxValue: Float): Float {
            val scale = getApplication().resources.displayMetrics.density
            return pxValue / scale
        }

        /**
         * @param dpValue dp值
         * @return px
         */
        @JvmStatic
        fun dip2px(dpValue: Float): Float {
            val scale = getApplication().resources.displayMetrics.density
            // The added 0.5f rounds to nearest once the caller truncates: 10 dp at density 2.75
            // gives 28.0, which truncates to 28.
            return dpValue * scale + 0.5f
        }

        /**
         * @param pxValue 像素值
         * @return sp
         */
        fun px2sp(pxValue: Float): Int {
            val fontScale = getApplication().resources.displayMetrics.density
            // Rounds to the nearest whole number: 47 px at density 3.0 gives about 15.67 plus 0.5,
            // truncated to 16.
            return (pxValue / fontScale + 0.5f).toInt()
        }

        @JvmStatic
        fun sp2px(spValue: Float):Float {
            val fontScale = getApplication().resources.displayMetrics.density
            return spValue * fontScale + 0.5f
        }
    }

}
