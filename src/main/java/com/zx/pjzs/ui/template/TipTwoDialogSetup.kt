/*
 * Fills a TipTwoDialog with the current mode name, a hint and the button labels, chosen by the
 * builder's currentModeInt. Its OK action opens SoftSettingActivity from the builder's fragment.
 */
package com.zx.pjzs.ui.template

import android.content.Intent
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.util.CommonUtil
import widget.TipTwoDialog

internal class TipTwoDialogSetup(private val builder: UserTemplateDialogBuilder) : (TipTwoDialog) -> Unit {
    override fun invoke(tipDialog: TipTwoDialog) {
        tipDialog.title = "您当前为${CommonUtil.currentModeStr()}"
        // For example, currentModeInt 0 gives the hint to turn the order-number mode on, and any
        // other value gives the hint to turn it off.
        tipDialog.content =
            "您当前为${CommonUtil.currentModeStr()}，${if (builder.currentModeInt == 0) "如需短信或电话内容加入单号信息，请开启单号模式" else "如短信或电话内容不加单号信息，请关闭单号模式"}"
        tipDialog.leftText = "取消"
        // The label tests for 1 while the content tests for 0.
        tipDialog.rightText = if (builder.currentModeInt == 1) "去关闭" else "开启"
        tipDialog.okFun = {
            builder.fragment.startActivity(Intent(builder.fragment.context, SoftSettingActivity::class.java))
        }
    }
}
