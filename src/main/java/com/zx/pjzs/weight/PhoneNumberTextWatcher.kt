package com.zx.pjzs.weight

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Shows a phone number as "138 1234 5678" while it is typed and reports the shown text after
 * each change.
 */
open class PhoneNumberTextWatcher(private val editText: EditText, private val listener: onTextChangeListener) : TextWatcher {

    interface onTextChangeListener {
        fun change(s: String)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val digits = text.replace(" ", "")
        val formatted = when {
            digits.length <= 3 -> digits
            digits.length <= 7 -> digits.substring(0, 3) + " " + digits.substring(3)
            else -> digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7)
        }
        if (formatted != text) {
            // The replace calls this watcher again with the formatted text, which reports it.
            s.replace(0, s.length, formatted)
            editText.setSelection(editText.length())
            return
        }
        listener.change(formatted)
    }
}
