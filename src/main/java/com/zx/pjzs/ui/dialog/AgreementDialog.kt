/*
 * Shows a dialog whose body text has a tappable, accent-colored span that opens a web page in
 * WebViewActivity; its two buttons close the dialog and then run the caller's okBlock or
 * cancelBlock.
 */
package com.zx.pjzs.ui.dialog

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.core.content.ContextCompat

import base.BaseDialog

import com.zx.pjzs.R
import com.zx.pjzs.ui.web.WebViewActivity

import util.extended.formatStringClick
import util.extended.setPartialColor

class AgreementDialog(
    context: Activity,
    private val cancelBlock: () -> Unit,
    private val okBlock: () -> Unit
) : BaseDialog(
    context
) {
    override fun getLayoutID(): Int {
        return R.layout.agreement_person_dialog
    }

    override fun initData() {

    }

    override fun initView() {
        // The same range, 56 to 62, is passed to both the click call and setPartialColor. If the
        // layout text changes, both calls must change together, or the tappable part and the
        // colored part will no longer match.
        val tvContentSendSms: TextView = findViewById(R.id.tvContentSendSms)
        //协议文字可点击并着色
        tvContentSendSms.formatStringClick(56, 62) {
            // The page address is sent to WebViewActivity as the Intent extra named URL.
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(
                "URL",
                "https://www.agreement-site.example/web/protocol.html"
            ))
        }.setPartialColor(
            56,
            62,
            ContextCompat.getColor(contextAct, R.color.colorAccent)
        )
        val tvOk: TextView = findViewById(R.id.tvOk)
        val tvCancel: TextView = findViewById(R.id.tvCancel)
        setOnClick(tvOk, tvCancel) {
            when (it.id) {
                // Both branches dismiss before they run their callback, so each callback runs with
                // the dialog already closed.
                tvOk.id -> {
                    dismiss()
                    okBlock.invoke()
                }
                tvCancel.id -> {
                    dismiss()
                    cancelBlock.invoke()
                }
            }
        }
    }
}
