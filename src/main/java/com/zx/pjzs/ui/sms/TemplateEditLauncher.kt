/*
 * Opens AddTemplateActivity to quick-edit a template, with request code 100. It passes the
 * template's id, signature and content, and flags based on the task type, the template mode and
 * the pickup-code option.
 */
package com.zx.pjzs.ui.sms

import android.content.Intent
import android.widget.RadioButton
import com.zx.pjzs.R
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import user.UserUtil

internal class TemplateEditLauncher(
    private val owner: SendFragmentOwner
) : (DataTemplateItem) -> Unit {
    override fun invoke(it: DataTemplateItem) {
        owner.sendFragment.startActivityForResult(
            Intent(owner.sendFragment.context, AddTemplateActivity::class.java).apply {
                putExtra("tempId", it.id ?: "")
                putExtra("isFastEdit", true)
                // A missing signature or content is replaced by a built-in default. The default
                // content includes the logged-in user's phone number.
                putExtra("sign_content", it.signature_content ?: "派件助手")
                putExtra(
                    "template_content",
                    it.template_content
                        ?: "您好，快递放万达广场1号楼旁边的万达超市了，请及时取件。有问题联系${UserUtil.get().user.phoneNumber}"
                )
                // showPlay is true only for PHONE or REISSUE tasks. The host activity must be a
                // GroupSmsSendActivity, or the cast throws.
                putExtra(
                    "showPlay",
                    (owner.sendFragment.activity as GroupSmsSendActivity).reallyTaskType == TaskType.PHONE ||
                        (owner.sendFragment.activity as GroupSmsSendActivity).reallyTaskType == TaskType.REISSUE
                )
                // Template mode 1 picks the order-number template label. Any other value,
                // including null, picks the normal template label.
                putExtra(
                    "templateHint",
                    if (owner.sendFragment.mViewModel?.templateMode?.value == 1) {
                        "单号模板"
                    } else {
                        "普通模板"
                    }
                )
                // True when the no-pickup-code option is checked.
                putExtra(
                    "hideTakeCodeDesc",
                    (owner.sendFragment.requireView()
                        .findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked)
                )
            },
            100
        )
    }
}
