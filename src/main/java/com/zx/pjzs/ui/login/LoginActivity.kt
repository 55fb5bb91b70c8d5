/*
 * Drives the phone-number login screen. A formatting watcher on the phone field passes each change
 * to the view model's verifyPhone, and its callbacks switch the login button's enable flag on or
 * off. Tapping the button passes that flag to senSmsCode. If the number was accepted, the activity
 * registers itself under "login" and opens CodeActivity with the stored phone; if not, a red tip
 * appears. initData fills the field with the phone saved in MMKV.
 */
package com.zx.pjzs.ui.login

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.about.CustomerServiceActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.weight.PhoneNumberTextWatcher

import kotlinx.android.synthetic.main.login_layout.*

import java.util.concurrent.TimeUnit

import rx.delay

import user.UserUtil

import util.ActivityManager
import util.MMKVUtil
import util.extended.Otherwise
import util.extended.WithData
import util.extended.hideKeyBoard
import util.extended.openKeyBoard
import util.extended.phoneFormat
import util.extended.setPartialColor

/**
 * 登录页面
 */
class LoginActivity : MainBaseActivity<LoginViewModel>() {
    override fun regObserver() {


    }

    override fun initData() {
        val bundle = intent
        bundle?.apply {
            // A launch with the "logout" extra set to true signs the analytics profile off; the
            // extra defaults to false.
            if (getBooleanExtra("logout", false)) {
                MobclickAgent.onProfileSignOff()
                UserUtil.log("来登录了")
                WithData(Unit)
            } else {
                Otherwise
            }
        }

        // The saved number has its spaces stripped and is then reformatted, so stored spacing
        // never doubles; the cursor goes to the end of the result.
        val phone = MMKVUtil.instance().getString("LOGIN_PHONE", "").replace(" ".toRegex(), "").phoneFormat()
        edPhone.setText(phone)
        edPhone.setSelection(phone.length)

    }

    override fun initViews() {

        // Long-press and text selection are turned off so the watcher's formatting is only changed
        // by typing.
        edPhone.isLongClickable = false
        edPhone.setTextIsSelectable(false)

        // Colours the agreement text from index 2 to its end with the accent colour.
        tvAgreement.setPartialColor(2, tvAgreement.text.length, ContextCompat.getColor(this, R.color.colorAccent))

        // Every formatted change is validated, and the outcome decides ctLogin.enable, which later
        // gates the SMS request.
        edPhone.addTextChangedListener(object : PhoneNumberTextWatcher(edPhone, object : PhoneNumberTextWatcher.onTextChangeListener {
            override fun change(s: String) {
                mViewModel.verifyPhone(s, { verifyPhoneSuccess() }, { verifyPhoneFail(it) })

            }
        }) {})

        //延时后再获取焦点并弹出软键盘
        delay(100, TimeUnit.MILLISECONDS) {
            edPhone.requestFocus()
            edPhone.openKeyBoard()
        }

        // One click handler serves all three views and dispatches on the view id.
        val views = arrayOf<View>(ctLogin, tvAgreement, tvLoginTip)

        setOnClick(views) {
            when (it.id) {
                R.id.ctLogin -> {//获取验证码
                    mViewModel.senSmsCode(ctLogin.enable, {
                        val activity = ActivityManager.get()
                        // Registers this activity under "login" in ActivityManager before opening
                        // the code screen with the phone verifyPhone stored.
                        activity.addActivity("login", this)
                        startActivity(Intent(this, CodeActivity::class.java).apply {
                            putExtra("PHONE", mViewModel.phone)
                        })
                    }, {
                        // A rejected request shows its message in red.
                        tvTip.text = it
                        tvTip.setTextColor(Color.parseColor("#F15B40"))
                    })
                }
                R.id.tvAgreement -> {//协议
                    openWeb(ApiStores.HOST + "/web/protocol.html")
                }

                R.id.tvLoginTip -> {

                    startActivity(Intent(this, CustomerServiceActivity::class.java))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        edPhone.hideKeyBoard()
    }

    fun verifyPhoneSuccess() {
        ctLogin.enable = true
    }

    /**
     * Disables the login button until a number passes validation.
     */
    fun verifyPhoneFail(msg: String) {
        ctLogin.enable = false
    }

    override fun getLayoutID() = R.layout.login_layout

}
