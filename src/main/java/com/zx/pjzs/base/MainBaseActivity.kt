/*
 * Base activity for the main flow, built on BaseActivity and typed by a MainBaseViewModel. It
 * reports resume and pause to MobclickAgent for usage timing. When an activity finishes with no
 * MainActivity open and the user logged in, it starts MainActivity. Subclasses swap fragments in
 * one container with switchFragment.
 */
package com.zx.pjzs.base

import android.content.Intent
import androidx.fragment.app.Fragment
import base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.ui.login.CodeActivity
import com.zx.pjzs.ui.login.LoginActivity
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.ui.splash.SplashActivity
import user.UserUtil
import util.ActivityManager

abstract class MainBaseActivity<T : MainBaseViewModel> : BaseActivity<T>() {
    private var currentFragment: Fragment? = null

    override fun finish() {
        super.finish()
        // The splash, login and code screens are left out, so finishing them never brings up
        // MainActivity.
        if (!ActivityManager.get().containActivity(MainActivity::class.java)
            && javaClass != SplashActivity::class.java
            && javaClass != LoginActivity::class.java
            && javaClass != CodeActivity::class.java
            && UserUtil.get().isLogin
        )
            startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)       //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Hides the current fragment rather than removing it, so earlier fragments keep their state.
     * The layout must contain fy_group_sms_send. The first call only adds, because there is
     * nothing yet to hide.
     */
    protected fun switchFragment(targetFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment == null) {
            transaction.add(R.id.fy_group_sms_send, targetFragment).commit()
        } else {
            if (!targetFragment.isAdded) {
                transaction.hide(currentFragment!!).add(R.id.fy_group_sms_send, targetFragment)
                    .commit()
            } else {
                transaction.hide(currentFragment!!).show(targetFragment).commit()
            }
        }
        this.currentFragment = targetFragment
    }
}
