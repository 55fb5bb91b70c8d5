/*
 * Holds the last accepted phone number and runs the login screen's two checks, reporting results
 * through success and failure callbacks instead of return values.
 */
package com.zx.pjzs.ui.login

import com.zx.pjzs.base.Constants
import com.zx.pjzs.base.MainBaseViewModel

import util.extended.Otherwise
import util.extended.WithData

/**
 *  requirement:登录
 */

class LoginViewModel : MainBaseViewModel() {


    var phone: String = ""

    /**
     *  senSmsCode:获取验证码
     */
    fun senSmsCode(enable: Boolean, sendSmsSuccess: () -> Unit, sendSmsFail: (String) -> Unit) {
        // When enable is true, sendSmsSuccess runs while WithData is built; otherwise the failure
        // callback gets the invalid-number message.
        val ext = if (enable) WithData(sendSmsSuccess()) else Otherwise
        when (ext) {
            is Otherwise -> sendSmsFail("请输入正确的手机号码")
            is WithData<*> -> ext.data
        }

    }

    /**
     *  verifyPhone:校验手机号
     */
    fun verifyPhone(phone: String?, verifyPhoneSuccess: () -> Unit, verifyPhoneFail: (String) -> Unit) {
        phone?.apply {
            // For example, "138 1234 5678" has 11 characters once spaces are removed, and passes
            // if "138" is in arrPhone. The number is stored with its spaces.
            if (this.replace(" ", "").length == 11 && Constants.PHONE.arrPhone.contains(this.substring(0, 3))) {
                verifyPhoneSuccess()
                this@LoginViewModel.phone = this
            } else verifyPhoneFail("请输入正确的手机号码")

        } ?: verifyPhoneFail("未注册手机，验证后即完成注册" )
    }


}
