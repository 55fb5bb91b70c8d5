/*
 * Binds each DataTemplateItem into a template_list_item row. convert fills in the title and a
 * preview made of the bracketed signature plus the content. It then estimates how many SMS
 * messages the content is billed as and styles the status badge and operate button by review
 * status. When isChoice is false, the operate button is forced into edit style. At most one reason
 * line is shown, for rejected templates with a reason or for pending ones outside working hours;
 * otherwise it is hidden.
 */
package com.zx.pjzs.ui.privacy_express.template

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.DataTemplateItem
import java.util.Calendar
import kotlin.math.ceil
import util.extended.gone
import util.extended.log
import util.extended.visible
import widget.RoundDrawable

class PrivacyTemplateListAdapter(
    data: List<DataTemplateItem>,
    private val isChoice: Boolean,
    private val hideTakeCodeDesc: Boolean
) :
    BaseQuickAdapter<DataTemplateItem, BaseViewHolder>(R.layout.template_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: DataTemplateItem?) {
        helper.getView<FrameLayout>(R.id.llBg).apply {
            background = RoundDrawable(8f, 0.1f)
        }
        // Registers these four views so their taps reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.llRoot)
            .addOnClickListener(R.id.tvOperate)
            .addOnClickListener(R.id.tvEdit)
            .addOnClickListener(R.id.imgCheck)
        helper.setText(R.id.tvName, item?.template_title)
        val takeCodeText = StringBuilder()
        takeCodeText.append("【").append(item?.signature_content).append("】")
        // With hideTakeCodeDesc set, the literal take-code placeholder is removed from the preview
        // text only.
        takeCodeText.append(
            when (hideTakeCodeDesc) {
                true -> {
                    item?.template_content?.replace("取件码{取件码}", "")
                }
                else -> {
                    item?.template_content
                }
            }
        )
        helper.setText(R.id.tvContent, takeCodeText.toString())
        val tvStatus = helper.getView<TextView>(R.id.tvStatus)
        val tvOperate = helper.getView<TextView>(R.id.tvOperate)
        val tvPrice = helper.getView<TextView>(R.id.tvPrice)
        val tvEdit = helper.getView<TextView>(R.id.tvEdit)
        item?.let {
            // Billing uses the raw content, so the placeholder counts even when the preview hides
            // it.
            item.template_content?.let { content ->
                when (content.endsWith("取件码{取件码}")) {
                    true -> {
                        // Counts the appended text, the optional prefix and the signature brackets, 70 characters per message
                        val unitCountShortMessage = 70
                        var space = 0
                        space += if (content.startsWith("您的快递{单号}")) 11 else 0
                        // Example: 60 characters, no prefix and a 4-character signature give
                        // (60+3+0+4+2)/70 = 0.99, rounded up to 1 message. At 66 characters the
                        // result is 75/70, so 2 messages and the long-message label.
                        val price =
                            ceil(((content.length + 3 + space + (item.signature_content?.length
                                ?: 0) + 2) / unitCountShortMessage.toDouble())).toInt()
                        tvPrice.text =
                            if (price >= 2) "(长短信）计费${price}条" else "计费${price}条"
                    }
                    else -> {
                        // Content without the take-code suffix is billed per 64 characters with no
                        // extras; for example, 130 characters gives ceil(2.03) = 3.
                        val price = ceil((content.length / 64.0)).toInt()
                        tvPrice.text = "计费${price}条"
                    }
                }
            }
        }
        // Statuses 0 and 1 both offer the use action, but only 1 shows the edit button. Status 2
        // turns the operate button into an edit action, 3 only logs, and a null or other status
        // changes nothing here.
        when (item?.status) {
            0 -> {
                tvStatus.text = "审核中（预计5分钟）"
                tvStatus.setTextColor(Color.parseColor("#FC8F09"))
                tvStatus.setBackgroundResource(R.drawable.template_status_audit)
                tvOperate.text = "使用"
                tvOperate.setTextColor(Color.parseColor("#FFFFFF"))
                tvOperate.setBackgroundResource(R.drawable.template_operate_user)
                tvEdit.gone()
            }
            1 -> {
                tvStatus.text = "审核通过"
                tvStatus.setTextColor(Color.parseColor("#62B9A4"))
                tvStatus.setBackgroundResource(R.drawable.template_status_pass)
                tvOperate.text = "使用"
                tvOperate.setTextColor(Color.parseColor("#FFFFFF"))
                tvOperate.setBackgroundResource(R.drawable.template_operate_use)
                tvEdit.visible()
            }
            2 -> {
                tvStatus.text = "审核未通过"
                tvStatus.setTextColor(Color.parseColor("#FFFFFF"))
                tvStatus.setBackgroundResource(R.drawable.template_status_refuse)
                tvOperate.text = "修改"
                tvOperate.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                tvOperate.setBackgroundResource(R.drawable.template_operate_edit)
                tvEdit.gone()
            }
            3 -> {
                "已删除".log()
            }
        }
        // Runs after the status styling, so outside choice mode every row shows the edit-style
        // operate button whatever its status.
        if (!isChoice) {
            tvOperate.text = "修改"
            tvOperate.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            tvOperate.setBackgroundResource(R.drawable.template_operate_edit)
            tvEdit.gone()
        }
        // A rejected template with a non-empty reason shows it in red and returns early, skipping
        // the working-hours check below.
        if (null != item?.reject_reason && item.reject_reason?.isNotEmpty() == true) {
            if (null != item.status && 2 == item.status) {
                // BaseViewHolder.setGone treats true as visible and false as gone.
                helper.setGone(R.id.tvReasonRefuseDesc, true)
                helper.setText(R.id.tvReasonRefuseDesc, "失败原因：${item.reject_reason}")
                helper.setTextColor(
                    R.id.tvReasonRefuseDesc,
                    Color.parseColor("#fff15b40")
                )
                return
            }
        }
        // Any status other than 0, including null, hides the reason line, so only pending
        // templates reach the time check.
        if (0 != item?.status) {
            helper.setGone(R.id.tvReasonRefuseDesc, false)
            return
        }
        // Outside 8:00-23:00 the review is only finished the next morning
        Calendar.getInstance()
            .let { calendar -> calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE] }.let { unitCount ->
                if (unitCount in 480..1380) {
                    // The value is minutes since midnight, so 480..1380 covers 8:00 to 23:00
                    // inclusive. For example, 22:15 gives 1335 and hides the line, while 23:30
                    // gives 1410 and shows the grey note.
                    helper.setGone(R.id.tvReasonRefuseDesc, false)
                } else {
                    helper.setGone(R.id.tvReasonRefuseDesc, true)
                    helper.setText(
                        R.id.tvReasonRefuseDesc,
                        "非工作时间 早8点之前审核完成"
                    )
                    helper.setTextColor(
                        R.id.tvReasonRefuseDesc,
                        Color.parseColor("#7f7f7f")
                    )
                }
            }
    }
}
