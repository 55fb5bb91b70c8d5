/*
 * Radio button that restyles itself on each checked change: checked gives 18sp bold darker text,
 * unchecked gives 16sp normal lighter text.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

class BoldRadioButton @JvmOverloads  constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :AppCompatRadioButton(context, attrs, defStyleAttr){
    init {
        // The super constructor applies any XML checked state before this listener exists, so an
        // initially checked button keeps the default style until it is toggled. A later
        // setOnCheckedChangeListener call replaces this listener.
        this.setOnCheckedChangeListener { _, isChecked ->
            this.textSize = if (isChecked) 18f else 16f
            this.setTextColor(Color.parseColor(if (isChecked) "#525252" else "#7F7F7F"))
            this.typeface =
            if (isChecked) Typeface.defaultFromStyle(Typeface.BOLD)
            else Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

}
