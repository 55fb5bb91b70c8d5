/*
 * A dialog for picking or typing a group name: the label view lists the names from data, and
 * tapping one copies it into the edit box, while typing by hand clears the label selection. The
 * one-shot set flag links the click listener to the text watcher, so the setText a label tap makes
 * does not undo that label's selection. The button is enabled only while the box holds text, and a
 * press passes that text to save and closes the dialog.
 */
package com.zx.pjzs.ui.advance

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import com.zx.pjzs.R
import com.zx.pjzs.weight.CusBgTextView
import com.zx.pjzs.weight.LableView

import util.toast

/**
 * Description:修改分组weight
 */
class GroupNameDialog(
    activity: FragmentActivity,
    val data: List<String>,
    private val defaultGroup: String,
    private val buttonText: String,
    val save: (String) -> Unit
) :
    BaseDialog(activity) {
    /**
     * Raised just before a label tap writes its text, then cleared by the next afterTextChanged
     * call, which skips clearing the selection that once.
     */
    var set = false
    override fun initData() {
        val strings = mutableListOf<String>()
        data.forEach { strings.add(it) }
        findViewById<LableView>(R.id.lableView).setSonContent(strings)
        findViewById<LableView>(R.id.lableView).setOnItemClickListener(object : LableView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, data: String) {
                set = true
                findViewById<EditText>(R.id.edGroupName).apply {
                    setText(data)
                    setSelection(data.length)
                }
            }
        })
        findViewById<EditText>(R.id.edGroupName).setText(defaultGroup)
    }

    override fun initView() {
        findViewById<CusBgTextView>(R.id.ctLogin).apply {
            text = buttonText
            setOnClick(this) {
                // Goes by the enable flag that the text watcher keeps, so an empty box shows a
                // toast instead of saving.
                if (this@GroupNameDialog.findViewById<CusBgTextView>(R.id.ctLogin).enable) {
                    save(this@GroupNameDialog.findViewById<EditText>(R.id.edGroupName).text?.toString() ?: "")
                    dismiss()
                } else toast("请输入分组名称")
            }
        }
        findViewById<EditText>(R.id.edGroupName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                findViewById<CusBgTextView>(R.id.ctLogin).enable = p0?.toString()?.isNotEmpty() ?: false
                if (set) set = false else findViewById<LableView>(R.id.lableView).clearSelect()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

    }

    override fun getLayoutID(): Int = R.layout.grpud_name_layout
}
