/*
 * A text view that replaces its typeface with a bundled font.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView in the DIN Alternate Bold figure font.
 */
class DinTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        // The asset is loaded for each instance. createFromAsset throws if the file is missing.
        typeface = Typeface.createFromAsset(context.assets, "fonts/DIN_Alternate_Bold.ttf")
    }
}
