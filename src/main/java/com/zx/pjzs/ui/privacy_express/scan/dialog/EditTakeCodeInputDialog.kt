/*
 * Dialog for entering a take code for a parcel that shows the express name and prefills the input.
 * On confirm, the uppercased text goes to the callback and the dialog closes; empty input shows a
 * toast and keeps the dialog open. The keyboard is opened during initData and hidden on every
 * dismiss, including the one after confirm.
 */
package com.zx.pjzs.ui.privacy_express.scan.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import util.extended.hideKeyBoard
import util.extended.openKeyBoard
import util.extended.setOnClick
import util.toast

class EditTakeCodeInputDialog(activity: FragmentActivity, private val takeCode: String, private val oddNumber: String,
                              private val expressName: String, private val function: (String) -> Unit) : BaseDialog(activity) {

    override fun getLayoutID(): Int = R.layout.pri_takecode_input_layout

    override fun initView() {
        // The text is read at click time and uppercased before the callback, so "a12b" arrives as
        // "A12B".
        findViewById<TextView>(R.id.tvComplete).setOnClick {
            val content = findViewById<EditText>(R.id.edArticleNumber).text?.toString() ?: ""
            if (content.isNotEmpty()) {
                function(content.uppercase())
                dismiss()
            } else {
                "请填写取件码".toast()
            }
        }

        findViewById<EditText>(R.id.edArticleNumber).setText(oddNumber)
        findViewById<EditText>(R.id.edArticleNumber).setText(takeCode)
        // The express name is display-only; it is never passed back through the callback.
        findViewById<TextView>(R.id.edExpressName).text = expressName

    }

    override fun initData() {
        // Opens the soft keyboard on the input so the code can be typed straight away.
        findViewById<EditText>(R.id.edArticleNumber).openKeyBoard()
        findViewById<EditText>(R.id.edArticleNumber).requestFocus()
    }

    /**
     * Hides the keyboard before closing, so it does not stay up over the previous screen; this
     * runs for both the confirm path and any other dismiss.
     */
    override fun dismiss() {
        findViewById<EditText>(R.id.edArticleNumber).hideKeyBoard()
        super.dismiss()
    }

}
