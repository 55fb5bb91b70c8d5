/*
 * Shows the about screen: fills the version line from DeviceUtil's version name and channel, sets
 * the agreement label and an about blurb, and opens the protocol web page on tap.
 */
package com.zx.pjzs.ui.about

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.crash.CrashAct
import com.zx.pjzs.ui.web.openWeb

import util.DeviceUtil

class AboutActivity : MainBaseActivity<AboutViewModel>() {
    override fun getLayoutID(): Int = R.layout.about_layout
    override fun initViews() {
        // A long press on the logo opens CrashAct; returning true consumes the press so no click
        // follows.
        findViewById<ImageView>(R.id.icLogo).setOnLongClickListener {
            startActivity(Intent(this, CrashAct::class.java))
            return@setOnLongClickListener true
        }
        val tvAgreementPersonView = findViewById<TextView>(R.id.tvAgreementPerson)
        tvAgreementPersonView.text = "派件助手隐私协议"
        val tvVersionView = findViewById<TextView>(R.id.tvVersion)
        // Version name and channel are joined with no separator.
        tvVersionView.text = "当前版本：${DeviceUtil.getVersionName()}${DeviceUtil.getChannel()}"

        setOnClick(findViewById<TextView>(R.id.tvAgreementPerson)) {
            openWeb(this, "${ApiStores.HOST}/web/protocol.html")
        }

        val tvAbout = findViewById<TextView>(R.id.tvAbout)
        tvAbout.text =
            "感谢您使用派件助手 派件助手致力于帮助快递员提升工作效率，节省话费费用，派件助手工程师团队来自于阿里巴巴、WiFi万能钥匙等公司。技术能力强，产品更好用。"

    }

    override fun initData() {
    }

    override fun regObserver() {

    }

}
