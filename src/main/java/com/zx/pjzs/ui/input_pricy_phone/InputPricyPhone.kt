/*
 * Extracts mobile numbers from text the user enters and passes them to the view model's backUp. A
 * text watcher enables the next button whenever the input is non-empty. Clicking the enabled
 * button runs getPhone on the current text. On a match, it launches backUp in the view model
 * scope, shows a toast and finishes.
 */
package com.zx.pjzs.ui.input_pricy_phone

import android.widget.EditText
import androidx.lifecycle.viewModelScope
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.weight.CusBgTextView
import kotlinx.coroutines.launch
import util.extended.setOnClick
import util.obj.TextWatcherObj
import util.toast
import java.util.regex.Pattern

class InputPricyPhone : MainBaseActivity<InputPricyPhoneVm>() {

    override fun getLayoutID() = R.layout.input_pricy_phone_layout

    /**
     * Returns null for null or empty input, otherwise all matches joined by commas, or an empty
     * string if none match; e.g. "call 13812345678" yields "13812345678" (1, then 3, then nine
     * digits).
     */
    fun getPhone(sParam: String?):String? {
        sParam?:let { return null }
        if(sParam.isEmpty())return null
        val p: Pattern = Pattern.compile("(1|861)([0-9])\\d{9}\$*")
        val m = p.matcher(sParam)
        val sb = StringBuffer()
        while (m.find()) {
            sb.append(m.group())
            sb.append(",")
        }
        val len = sb.length
        // Drops the trailing comma left by the loop.
        if (len > 0) {
            sb.deleteCharAt(len - 1)
        }
        return sb.toString()
    }

    override fun initViews() {
        findViewById<CusBgTextView>(R.id.cgNext)
            .apply {
                setOnClick {
                    if (this@InputPricyPhone.findViewById<CusBgTextView>(R.id.cgNext).enable){
                        this@InputPricyPhone.findViewById<EditText>(R.id.edContent).text.toString().let {
                            p ->getPhone(p).let { phone ->
                                if (!phone.isNullOrEmpty()){
                                    // The toast and finish run only after backUp returns, in the
                                    // same coroutine.
                                    mViewModel.viewModelScope.launch {
                                        mViewModel.backUp(phone)
                                        toast("号码已导入")
                                        finish()
                                    }
                                }
                                else toast("未识别到手机号")
                            }
                        }
                    }
                }
            }
    }

    override fun initData() {
        findViewById<EditText>(R.id.edContent).apply {
           addTextChangedListener(TextWatcherObj().apply {
               _onTextChanged { s, _, _, _ ->
                   this@InputPricyPhone.findViewById<CusBgTextView>(R.id.cgNext).enable = !s.isNullOrEmpty()
               }
           })
        }
    }

    override fun regObserver() {

    }
}
