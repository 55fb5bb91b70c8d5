package com.zx.pjzs.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zx.pjzs.ui.dialog.AgreementDialog
import com.zx.pjzs.ui.login.LoginActivity
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.util.CommonUtil
import user.UserUtil
import util.MMKVUtil

/**
 * The launcher. On first start the user agreement must be accepted (cancel leaves the app); then a
 * logged-in user goes to MainActivity with the launch intent's action and extras (push payloads),
 * anyone else to LoginActivity.
 */
class SplashActivity : AppCompatActivity() {
    companion object {
        const val AGREEMENT_ACCEPTED = "AGREEMENT_ACCEPTED"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MMKVUtil.instance().setInt(CommonUtil.LAUNCH_COUNT, CommonUtil.getLaunchCount() + 1)
        if (MMKVUtil.instance().getBoolean(AGREEMENT_ACCEPTED, false)) {
            next()
        } else {
            AgreementDialog(this, { finish() }) {
                MMKVUtil.instance().setBoolean(AGREEMENT_ACCEPTED, true)
                next()
            }.show()
        }
    }

    private fun next() {
        startActivity(
            if (UserUtil.get().isLogin) Intent(this, MainActivity::class.java).setAction(intent.action).putExtras(intent)
            else Intent(this, LoginActivity::class.java)
        )
        finish()
    }
}
