/*
 * Configures a TextWatcherObj through the caller's block and adds it to the EditText's watchers,
 * keeping any watchers already added.
 */
package util.obj

import android.widget.EditText

fun EditText._addTextChangedListener(func: TextWatcherObj.() -> Unit) {
    val listener = TextWatcherObj().apply(func)
    addTextChangedListener(listener)
}
