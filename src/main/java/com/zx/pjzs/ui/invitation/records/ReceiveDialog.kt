/*
 * Dialog confirming a claimed reward: it shows how much the balance grew and closes from its OK
 * icon.
 */
package com.zx.pjzs.ui.invitation.records

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import com.zx.pjzs.bean.RecordsResultDto
import util.extended.setOnClick

class ReceiveDialog(recordsActivity: FragmentActivity, private val recordDto: RecordsResultDto) :
    BaseDialog(recordsActivity) {

    override fun getLayoutID() = R.layout.receive_dialog

    override fun initView() {
        val ivOK = findViewById<ImageView>(R.id.ivOK)
        ivOK.setOnClick {
            dismiss()
        }
    }

    override fun initData() {
        // Null balances count as 0, so original 10 and current 15 shows 5, while a missing current
        // balance with original 10 shows -10.
        findViewById<TextView>(R.id.tvAddCount).text = "${(recordDto.currentBalance ?: 0L) - (recordDto.originalBalance ?: 0L)}"

    }
}
