/*
 * Shows a template result dialog whose title and body depend on isSuccess. It is opened through
 * the companion's show, which attaches it to the current task activity. The field te holds at most
 * one live dialog. A new dialog is created only when te is null and the last dismissal time is
 * missing or at least a minute old; that time is stored in MMKV as a millisecond string.
 * Dismissing the dialog clears te and records the time, while destroying its activity closes it
 * without recording.
 */
package com.zx.pjzs.view

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import base.BaseDialog
import com.zx.pjzs.R
import util.ActivityManager
import util.MMKVUtil
import util.extended.getDp
import util.extended.setOnClick
import util.extended.tryCatch

class TemplateSuccessDialog(appCompatActivity: FragmentActivity, private val isSuccess: Boolean) : BaseDialog(appCompatActivity) {
    override fun getLayoutID(): Int {
        return R.layout.template_success_dialog
    }

    override fun initView() {
        with(getDp(270))
    }

    override fun initData() {
        if (isSuccess) {
            findViewById<TextView>(R.id.tvTitle).text = "您的模板审核通过了"
            findViewById<TextView>(R.id.tvContent).text = "您申请的通知模板审核已经通过，现在可以发短信或电话通知了"
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "您的模板审核失败了"
            findViewById<TextView>(R.id.tvContent).text = "您申请的通知模板审核未通过，快去查看失败原因吧"
        }
        findViewById<TextView>(R.id.tvOk).also {
            setOnClick(it) {
                dismiss()
            }
        }
    }

    companion object {
        var te: TemplateSuccessDialog? = null

        /**
         * This runs only if te still refers to this dialog, so an observer left on an older
         * activity cannot close a newer one. The dismiss listener is cleared first, so this
         * teardown neither records a timestamp nor clears te twice.
         */
        private fun releaseOnDestroy(activity: FragmentActivity, dialog: TemplateSuccessDialog) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && te === dialog) {
                    dialog.setOnDismissListener(null)
                    dialog.dismiss()
                    te = null
                }
            })
        }

        fun show(isSuccess: Boolean) {
            tryCatch {
                val currentActivity = ActivityManager.get().getTaskActivity()
                if (currentActivity == null || currentActivity.isFinishing) {
                    return@tryCatch
                }
                val s = MMKVUtil.instance().getString("TemplateSuccessDialogLastTime", "")
                // An empty stored value means no dismissal has been recorded yet, so the dialog is
                // shown without a time check.
                if (s.isEmpty()) {
                    if (te == null) {
                        te = TemplateSuccessDialog(currentActivity, isSuccess)
                        te?.let { releaseOnDestroy(currentActivity, it) }
                        te?.setOnDismissListener {
                            te = null
                            MMKVUtil.instance().setString("TemplateSuccessDialogLastTime", System.currentTimeMillis().toString())
                        }
                        if (te?.isShowing != true) {
                            te?.show()
                        }
                    }
                } else if (System.currentTimeMillis() - s.toLong() >= 1000 * 60) {
                    if (te == null) {
                        te = TemplateSuccessDialog(currentActivity, isSuccess)
                        te?.let { releaseOnDestroy(currentActivity, it) }
                        te?.setOnDismissListener {
                            te = null
                            MMKVUtil.instance().setString("TemplateSuccessDialogLastTime", System.currentTimeMillis().toString())
                        }
                        if (te?.isShowing != true) {
                            te?.show()
                        }
                    }
                }
            }
        }
    }
}
