/*
 * Fills a two-button TipTwoDialog that asks the user to confirm that a phone number scanned
 * count.element times stands for different parcels; tapping OK passes that same count to the
 * fragment's addPickUpCode.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.bean.PhoneNumberInputType
import kotlin.jvm.internal.Ref
import widget.TipTwoDialog

class ConfirmPickUpCodeDialog(
    private val count: Ref.IntRef,
    private val fragment: SendFragment,
    private val phoneStr: String,
    private val phone: String,
    private val phoneType: PhoneNumberInputType
) : (TipTwoDialog) -> Unit {
    override fun invoke(dia: TipTwoDialog) {
        dia.setTitle("确认共${count.element}件包裹？")
        dia.setContent("该号码当前扫描第${count.element}次,请确认是不同的包裹?多个包裹时，短信和电话内容会提醒客户${count.element}个包裹")
        dia.setLeftText("取消")
        dia.setRightText("确定")
        // The count is read when OK is tapped, so the value then in the shared Ref.IntRef is what
        // gets sent.
        dia.setOkFun {
            fragment.addPickUpCode(phone, true, phoneType, count.element)
        }
    }
}
