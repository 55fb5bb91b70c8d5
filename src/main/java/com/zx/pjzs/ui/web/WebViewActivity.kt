/*
 * Shows a web page whose address comes from the "URL" extra or, if that is missing, from the
 * decoded "url" query parameter of the launch data. When the "countDown" extra is true, a 60-step
 * countdown updates a label and stores each tick in countDownValue, then sets it to 0 when
 * finished. Both the toolbar back button and the hardware back key go through back(). back() steps
 * through web history first and only then finishes, returning countDownValue as the result in
 * countdown mode. Page callbacks can set the toolbar title, close the screen, or log the user out.
 */
package com.zx.pjzs.ui.web

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import java.net.URLDecoder
import kotlinx.android.synthetic.main.web_layout.*
import rx.countDown
import user.UserUtil
import util.extended.visible
import widget.BaseToolBar

class WebViewActivity : MainBaseActivity<WebViewModel>() {

    /**
     * Address given to webView. It stays null, and nothing is loaded, if neither the extra nor the
     * launch data supplies one.
     */
    var url: String? = null
    var countDown = false
    /**
     * Stays -1 until the first countdown tick and becomes 0 on completion. The caller receives it
     * as the "countDownValue" result.
     */
    var countDownValue: Long = -1

    override fun initData() {
        intent?.let {
            url = it.getStringExtra("URL")
            countDown = it.getBooleanExtra("countDown", false)
        }
        when {
            // No URL extra: fall back to the "url" query parameter of the launch data
            url == null -> {
                intent.data?.let {
                    it.getQueryParameter("url")
                            .let { hulURL ->
                                if (hulURL != null) {
                                    url = URLDecoder.decode(hulURL)
                                    url?.let { u ->
                                        webView.loadUrl(u)
                                    }
                                }
                            }
                }
            }
            else -> url?.let { webView.loadUrl(it) }
        }

        if (countDown) {
            findViewById<TextView>(R.id.tvCountDown).apply {
                visible()
            }
            // The tick block keeps the latest emitted value for back() and rewrites the label. The
            // completion block stores 0, so a result of 0 means the countdown ran to its end.
            countDown(60, {
                countDownValue = it
                findViewById<TextView>(R.id.tvCountDown).apply {
                    text = "倒计时结束可领取 ${it}秒"
                }
            }, {
                countDownValue = 0
                findViewById<TextView>(R.id.tvCountDown).apply {
                    text = "播放完成 返回可领取"
                }
            })
        }
    }

    override fun initViews() {
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        findViewById<BaseToolBar>(R.id.webTitle).setOnBackListener {
            back()
        }
        // The progress view is added into rlWebBg. Every hook after listener is chained with ?.,
        // so if listener is null, or any hook returns null, the hooks after it are not registered.
        webView.progressView {
            this@WebViewActivity.findViewById<RelativeLayout>(R.id.rlWebBg).addView(this)
        }.listener?.onTitle {
            findViewById<BaseToolBar>(R.id.webTitle).setTitle(it)
        }?.onFinish {
            finish()
        }?.loginOut {
            UserUtil.log("h5触发退出")
            UserUtil.get().logout()
            finish()
        }
    }

    override fun regObserver() {
    }

    private fun back() {
        // Web history takes priority, so the result is set only once the page cannot go back any
        // further.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // Outside countdown mode the screen finishes without setting a result.
            if (countDown) {
                val intent = Intent().apply {
                    putExtra("countDownValue", countDownValue)
                }
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }


    override fun setStartsBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            fitsSystemWindows(true)
            autoDarkModeEnable(true)
            navigationBarColor(R.color.wx_color)
            navigationBarDarkIcon(true)
            keyboardEnable(true)
        }
        .init()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here, so it follows the same history-then-result path as the
        // toolbar instead of closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun getLayoutID(): Int = R.layout.web_layout


}
