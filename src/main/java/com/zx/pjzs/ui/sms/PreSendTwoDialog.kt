/*
 * Builds a two-button long-SMS warning for SendFragment that reports the template's character
 * count and says the pickup code pushes the message past 64 characters, so it is billed as two.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import widget.TipTwoDialog

internal class PreSendTwoDialog(
    private val templateContent: String,
    private val fragment: SendFragment
) :
    (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return TipTwoDialog(activity) {
            title = "长短信提醒"
            content =
                "您当前模板${templateContent.length}个字符，模板内容无取件码信息，当前发送模式带了取件码。导致最终发送内容超出了64个字符，继续发送会计费2条"
            rightText = "继续发送"
            leftText = "返回改模板"
            // okFun calls sendMessage on the same fragment instance given to the constructor.
            okFun = {
                fragment.sendMessage()
            }
        }
    }
}
