package com.zx.pjzs.weight

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that starts with a fixed text the user cannot delete or type into (the odd-number
 * prefix, or the signature of a template kept word for word). contentText is the rest.
 */
class FixedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    interface OnFixChangeListener {
        fun change(str: String)
    }

    private var fix = ""
    private var onFixChangeListener: OnFixChangeListener? = null
    private var last = ""
    private var whole = false

    /** The text after the fixed part. */
    val contentText: String get() = text?.toString().orEmpty().removePrefix(fix)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                last = s.toString()
                whole = start == 0 && count == s.length
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.startsWith(fix)) return
                // A new whole text gets the fixed part in front; an edit that touched it is undone.
                if (whole) s.insert(0, fix) else s.replace(0, s.length, last)
            }
        })
    }

    fun setOnFixChangeListener(listener: OnFixChangeListener) {
        onFixChangeListener = listener
    }

    /**
     * The fixed part is shown in odd mode and for templates kept word for word (showFix); else
     * the field holds only the content.
     */
    fun setFixText(text: String, showFix: Boolean, isOddMode: Boolean) {
        val content = contentText
        fix = if (showFix || isOddMode) text else ""
        setText(fix + content)
        setSelection(length())
        onFixChangeListener?.change(fix)
    }
}
