/*
 * Dialog describing one login reward: a new-user task gets a fixed title, and any other task gets
 * a title built from its day count. Both show the award amount. The received mark is hidden unless
 * the task is RECEIVED, and the button only closes the dialog.
 */
package com.zx.pjzs.ui.task

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import com.zx.pjzs.bean.LoginTask
import com.zx.pjzs.weight.CusBgTextView
import util.extended.gone
import util.extended.setOnClick

class TaskTipDialog(fragmentActivity: FragmentActivity, private val loginTask: LoginTask) : BaseDialog(fragmentActivity) {
    override fun getLayoutID(): Int {
        return R.layout.task_tip_layot
    }

    override fun initView() {
        // Exact match on award_describe; any other value, including null, takes the day-count
        // branch.
        if (loginTask.award_describe=="新用户"){
                findViewById<TextView>(R.id.tvTitle).setText("新用户专享")
                findViewById<TextView>(R.id.tvDesc).setText(
                    "新用户注册后，可立即\n" +
                            "领取${loginTask.award}条免费短信/电话"
                )
        }else{
            findViewById<TextView>(R.id.tvTitle).setText(
                "累计使用${loginTask.condition}天"
            )
            findViewById<TextView>(R.id.tvDesc).setText(
                "累计使用${loginTask.condition}天，可立即\n" +
                        "领取${loginTask.award}条免费短信/电话"
            )
        }
        if (loginTask.status!="RECEIVED"){
            findViewById<ImageView>(R.id.ivRec).gone()
        }

    }

    override fun initData() {
        findViewById<CusBgTextView>(R.id.ctLogin).setOnClick {
                dismiss()

        }
    }
}
