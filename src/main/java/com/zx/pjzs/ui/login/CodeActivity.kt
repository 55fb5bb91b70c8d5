/*
 * Runs a screen where the user logs in with an SMS verification code. initData reads the phone
 * number from the intent into the view model, shows it, and requests a code. initViews checks the
 * code field on every edit to turn the login control on or off, and handles the resend, login and
 * agreement clicks. Each successful send starts a 60-step countdown that is stored in
 * DisposablePool under the class name, and onDestroy removes it.
 */
package com.zx.pjzs.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.xuexiang.rxutil2.rxjava.DisposablePool
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.ui.web.openWeb

import base.CommApplication

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.code_layout.*

import rx.addPool
import rx.countDown
import rx.delay

import util.ActivityManager
import util.extended.openKeyBoard
import util.extended.setPartialColor
import util.toast

class CodeActivity : MainBaseActivity<CodeViewModel>() {

    /**
     * While the count runs, the resend button is disabled and shows the remaining count. When the
     * count ends, the button is enabled again and gets the accent colour back.
     */
    fun countDown() {
        countDown(60, {
            tvSendSms.isEnabled = false
            tvSendSms.setTextColor(Color.parseColor("#ffbbbbbb"))
            tvSendSms.text = "${it}秒后 重发验证码"
        }, {
            tvSendSms.isEnabled = true
            tvSendSms.text = "重发验证码"
            tvSendSms.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        }).addPool(CodeActivity::class.java.name)
    }

    override fun initData() {
        // If the extra is missing, the phone becomes an empty string, and the tip and the SMS
        // request still use it.
        mViewModel.phone = intent?.getStringExtra("PHONE") ?: ""
        tvTopTip.text = "验证码已发送至手机 ${mViewModel.phone}"
        // Highlight the phone number that follows the 10-character prefix
        tvTopTip.setPartialColor(10, tvTopTip.text.length, ContextCompat.getColor(this, R.color.colorAccent))
        // The countdown starts only in the success callback. A failure only shows its message as a
        // toast, so the resend button stays enabled.
        mViewModel.senSmsCode({
            countDown()
        }, {
            toast(it)
        })
    }

    override fun initViews() {
        edCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The whole current text is checked on every edit, and the result turns the login
            // control on or off.
            override fun afterTextChanged(s: Editable?) {
                mViewModel.verifyCode(s?.toString(), {
                    ctLogin.enable = true
                }, {
                    ctLogin.enable = false
                })
            }
        })
        setOnClick(tvSendSms, ctLogin, tvAgreement, onClick = {
            when (it.id) {
                R.id.tvSendSms -> {
                    mViewModel.senSmsCode({
                        countDown()
                    }, {
                        toast(it)
                    })
                }
                R.id.ctLogin -> {
                    // Login runs only after the watcher has accepted the code. Otherwise only the
                    // tip text changes.
                    if (ctLogin.enable) {
                        mViewModel.login({
                            // Any pending callback on the application runs once and is then
                            // cleared, so a later login will not run it again.
                            val loginSuccess = CommApplication.get().loginSuccess
                            if (loginSuccess != null) {
                                loginSuccess.invoke()
                                CommApplication.get().loginSuccess = null
                            }
                            startActivity(Intent(this@CodeActivity, MainActivity::class.java))
                            ActivityManager.get().delActivity("login")
                            finish()
                        }, {
                            // Clearing the field fires afterTextChanged, which checks the empty
                            // text again. The error message goes to tvTip.
                            edCode.setText("")
                            tvTip.text = it
                        })
                    } else {
                        tvTip.text = "请输入正确的验证码"
                    }
                }
                R.id.tvAgreement -> {
                    openWeb(this@CodeActivity, "https://www.app-host.example/web/protocol.html")
                }
            }
        })
        // Focus and the keyboard are held back 100 ms after the views are set up.
        delay(100, TimeUnit.MILLISECONDS) {
            edCode.requestFocus()
            edCode.openKeyBoard()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pool entry stops the countdown subscription from countDown after the screen
        // is gone.
        DisposablePool.get().remove(CodeActivity::class.java.name)
    }

    override fun getLayoutID() = R.layout.code_layout

    override fun regObserver() {
    }

}
