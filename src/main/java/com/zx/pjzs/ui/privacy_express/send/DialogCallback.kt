package com.zx.pjzs.ui.privacy_express.send

import androidx.appcompat.app.AppCompatActivity
import util.extended.showDialog
import widget.TipTwoDialog

/**
 * Answers of a two-button confirm dialog: positive(true) on the right button, negative on the left.
 */
interface DialogCallback<T> {
    fun negative()
    fun restore()
    fun positive(t: T?)
}

fun AppCompatActivity.showDialog(callback: DialogCallback<Boolean>, leftText: String, rightText: String, message: String) =
    showDialog {
        TipTwoDialog(this) {
            it.content = message
            it.leftText = leftText
            it.rightText = rightText
            it.okFun = { callback.positive(true) }
            it.cancelFun = { callback.negative() }
        }
    }
