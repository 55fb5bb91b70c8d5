/*
 * Holds the phone number and SMS code entered on the login screen and runs the SMS login flow
 * against apiStores. verifyCode validates and stores the code, so callers set phone and call
 * verifyCode before login. A successful login first waits for the immediate-config request, then
 * saves the phone, analytics sign-in and user JSON.
 */
package com.zx.pjzs.ui.login

import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.ImmediateConfigDto
import model.User
import user.UserUtil
import util.MMKVUtil
import util.extended.log
import util.extended.toJson

class CodeViewModel : MainBaseViewModel() {

    var phone = ""
    var code = ""
    fun senSmsCode(sendSmsSuccess: () -> Unit, sendSmsFail: (errorStr: String) -> Unit) {
        // Spaces are stripped, so "138 0000 0000" is sent as "13800000000".
        http(apiStores.sendSms(phone.replace(" ", ""))) {
            setOnSuccessFun { _, baseResponse ->
                baseResponse.json.log()
                sendSmsSuccess()
            }
            setOnFailFun { errorStr, _ ->
                errorStr.log()
                sendSmsFail(errorStr)
            }
        }
    }

    fun getImmediateConfig(successFun: () -> Unit) {
        http(apiStores.immediateConfig()) {
            setOnSuccessFun { result: ImmediateConfigDto?, _ ->
                MMKVUtil.instance().setBoolean("SWITCH_HP", result?.switch_hp ?: false)
                successFun()
            }
            // Failure still calls successFun, so login finishes even when this request fails.
            setOnFailFun { _, _ ->
                successFun()
            }
        }
    }

    fun login(loginSuccess: () -> Unit, loginFail: (errorStr: String) -> Unit) {

        http(
            apiStores.login(
                phone.replace(" ", ""),
                code
            )
        ) {
            setOnSuccessFun { result: User?, _ ->
                if (result != null) {
                    getImmediateConfig {
                        result.phoneNumber?.let { MMKVUtil.instance().setString("LOGIN_PHONE", it) }
                        // A null id signs in with an empty string.
                        MobclickAgent.onProfileSignIn(result.id?.toString() ?: "")
                        UserUtil.get().saveUserData(result.toJson())
                        loginSuccess()
                    }
                } else {
                    loginFail("user is null")
                }
            }
            setOnFailFun { errorStr, _ ->
                loginFail(errorStr)
            }
        }
    }


    /**
     * 验证验证码
     */
    fun verifyCode(
        code: String?,
        verifyCodeSuccess: () -> Unit,
        verifyCodeFail: (errorStr: String) -> Unit
    ) {
        // Accepts 4 to 7 characters: "123" fails, "1234" passes.
        if (code == null || 4 > code.length || code.length > 7) {
            verifyCodeFail("请输入正确的验证码")
            return
        }
        // The callback runs before this.code is assigned, so code read inside it is still the old
        // value.
        verifyCodeSuccess()
        this.code = code
    }
}
