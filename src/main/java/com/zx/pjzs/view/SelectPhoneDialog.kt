/*
 * Shows a dialog for choosing between two candidate phone numbers, displayed beside an optional
 * bitmap, or for typing a number by hand. initView pairs the two check boxes and preselects the
 * first. initData formats both numbers into 3-4-4 groups, highlights the positions where they
 * differ, and wires the buttons. Both confirm paths strip the spaces and pass the digits to
 * selectFun before dismissing. The manual path hides the selection layout and shows the input
 * layout. Its confirm button is enabled only for an 11-digit number whose prefix is in
 * Constants.PHONE.arrPhone.
 */
package com.zx.pjzs.view

import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import base.BaseDialog
import com.zx.pjzs.R
import com.zx.pjzs.base.Constants
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.weight.CusBgTextView
import util.toast
import util.extended.application
import util.extended.getDp
import util.extended.gone
import util.extended.setOnClick
import util.extended.setPartialColor
import util.extended.visible

/**
 * 选择手机号弹窗
 */
class SelectPhoneDialog(activity: AppCompatActivity,
                        private var phone1: String?,
                        private var phone2: String?,
                        private val bitmap: Bitmap?,
                        private val selectFun: (String) -> Unit) :
    BaseDialog(activity) {

    override fun initView() {
        with(getDp(277))
        // Checking either box clears the other, so at most one is ever checked. Unchecking does
        // nothing, so both boxes can end up clear.
        findViewById<CheckBox>(R.id.cb1)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cb2).isChecked = false
                }
            }
        findViewById<CheckBox>(R.id.cb2)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cb1).isChecked = false
                }
            }
        // This is set after both listeners exist, so checking cb1 also clears cb2 through its
        // listener.
        findViewById<CheckBox>(R.id.cb1).isChecked = true
    }

    override fun initData() {
        //加载图片
        bitmap?.let { findViewById<ImageView>(R.id.ivBitmap).setImageBitmap(it) }
        //不同的数字列表
        val indexList = arrayListOf<Int>()
        try {
            if (phone1 != null && phone2 != null) CrashService.scanErrorWarning(bitmap,
                phone1!!, phone2!!)
            // Formats the number for display, so 13812345678 becomes "138 1234 5678". The first
            // space lands at index 3, and index 8 already counts that space.
            phone1 = StringBuffer(phone1).insert(3, " ").insert(8, " ").toString()
            phone2 = StringBuffer(phone2).insert(3, " ").insert(8, " ").toString()
            var index = 0
            // Compares the two numbers character by character over the length of phone1. A
            // position missing from phone2 counts as different. For example, "138 1234 5678"
            // against "139 1234 5678" records only index 2.
            phone1?.forEachIndexed { i, _ ->
                val chN1 = try {
                    phone1!![i]
                } catch (e: Exception) {
                    null
                }
                val char2 = try {
                    phone2!![i]
                } catch (e: Exception) {
                    null
                }
                if (chN1 == null || char2 == null || chN1 != char2) indexList.add(index)
                index++
            }
            findViewById<TextView>(R.id.tvPhone1).text = phone1
            findViewById<TextView>(R.id.tvPhone2).text = phone2
            // Each recorded index colors a one-character span, from it to it + 1, in both text
            // views.
            indexList.forEach {
                findViewById<TextView>(R.id.tvPhone1)
                    .setPartialColor(it,
                        it + 1,
                        ContextCompat.getColor(application,
                            R.color.colorAccent))
                findViewById<TextView>(R.id.tvPhone2)
                    .setPartialColor(it,
                        it + 1,
                        ContextCompat.getColor(application,
                            R.color.colorAccent))
            }
        } catch (e: Exception) {
        }
        //确认
        findViewById<TextView>(R.id.tvOk).setOnClick {
            // Removes the display spaces so the callback gets plain digits. When cb1 is clear,
            // including when neither box is checked, phone2 is chosen.
            val phone = try {
                if (findViewById<CheckBox>(R.id.cb1).isChecked)
                    phone1?.replace(" ", "") ?: ""
                else
                    phone2?.replace(" ", "") ?: ""
            } catch (e: Exception) {
                phone1?.replace(" ", "") ?: phone2?.replace(" ", "") ?: ""
            }
            selectFun(phone)
            dismiss()
        }
        //取消
        findViewById<ImageView>(R.id.tvCancel).setOnClick { dismiss() }
        //手动输入
        findViewById<TextView>(R.id.tvInput).setOnClick {
            findViewById<LinearLayout>(R.id.llSelect).gone()
            findViewById<LinearLayout>(R.id.llInput).visible()
            bitmap?.let { findViewById<ImageView>(R.id.ivBitmap2).setImageBitmap(it) }
        }
        //确认手动输入的号码
        findViewById<CusBgTextView>(R.id.ctLogin).setOnClick {
            // enable is set only by the text watcher below, so confirming an untouched field shows
            // the toast instead.
            if (findViewById<CusBgTextView>(R.id.ctLogin).enable) {
                val num =
                    findViewById<EditText>(R.id.edGroupName)?.text?.toString()?.replace(" ", "") ?: ""
                selectFun(num)
                dismiss()
            } else toast("请输入手机号")
        }
        //手机号输入框限制
        findViewById<EditText>(R.id.edGroupName).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The length check counts digits with spaces removed, while the prefix is the
                // first three raw characters. Requiring 11 digits guarantees at least three
                // characters, so subSequence stays in range.
                findViewById<CusBgTextView>(R.id.ctLogin).enable =
                    s?.toString() != null
                            && s.toString().isNotEmpty()
                            && s.toString().replace(" ", "").length == 11
                            && Constants.PHONE
                        .arrPhone
                        .contains(s.subSequence(0, 3).toString())
            }
        })
    }

    override fun getLayoutID(): Int = R.layout.select_phone_dialog
}
