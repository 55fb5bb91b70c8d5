/*
 * Turns TextWatcher into a lambda-based form. Each underscore setter stores one nullable callback,
 * replacing any earlier one, and the matching override forwards the framework's arguments to it
 * unchanged. Callbacks that were never set are skipped.
 */
package util.obj

import android.text.Editable
import android.text.TextWatcher

class TextWatcherObj : TextWatcher {
    private var _afterTextChanged: ((Editable?) -> Unit)? = null
    fun _afterTextChanged(func: (Editable?) -> Unit) {
        _afterTextChanged = func
    }

    private var _beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    fun _beforeTextChanged(func: (CharSequence?, Int, Int, Int) -> Unit) {
        _beforeTextChanged = func
    }

    private var _onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    fun _onTextChanged(func: (CharSequence?, Int, Int, Int) -> Unit) {
        _onTextChanged = func
    }

    override fun afterTextChanged(s: Editable?) {
        _afterTextChanged?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        _beforeTextChanged?.invoke(s, start, count, after)
    }

    /**
     * The arguments here are (start, before, count), while beforeTextChanged takes (start, count,
     * after). Both are passed through by position, so each lambda receives its own override's
     * order.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        _onTextChanged?.invoke(s, start, before, count)
    }
}
