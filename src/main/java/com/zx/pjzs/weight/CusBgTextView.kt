/*
 * Text view that switches between two XML-supplied background resources according to an enable
 * flag. Each assignment first applies the background and then notifies an optional listener.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.zx.pjzs.R

class CusBgTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var enableBg = 0
    private var forbiddenBg = 0
    /**
     * Every assignment re-applies the background and fires the listener, even when the value is
     * unchanged. During init the listener is still null, so the XML value is never reported.
     */
    var enable = false
        set(value) {
            field = value
            setBg()
            enableListener?.invoke(value)
        }
    var enableListener:((Boolean)->Unit)?=null
    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CusBgTextView, defStyleAttr, 0)
        // Both backgrounds are read before enable is assigned because its setter applies one at
        // once. A missing background stays 0, which clears the background.
        enableBg = typedArray.getResourceId(1, 0)
        forbiddenBg = typedArray.getResourceId(2, 0)
        enable = typedArray.getBoolean(0, true)
        typedArray.recycle()
        setBg()
    }
    private fun setBg(){
        if (enable)
            setBackgroundResource(enableBg)
        else
            setBackgroundResource(forbiddenBg)
    }
    /**
     * JvmName avoids a clash with the property's own setter, which already compiles to
     * setEnable(boolean).
     */
    @JvmName("enable")
    fun setEnable(enable: Boolean) {
        this.enable = enable
    }
    fun setOnEnableListener(enableListener:((Boolean)->Unit)){
        this.enableListener = enableListener
    }
}
