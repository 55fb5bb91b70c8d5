/*
 * Applies a chosen template to the send screen. It shows the template title, shrinks the
 * change-template label and vertically centres the editor text, clears the character count, and
 * renders the content through the fragment.
 */
package com.zx.pjzs.ui.sms

import android.view.Gravity
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.bean.DataTemplateItem
import util.extended.visible

internal class TemplateObserver(private val fragment: SendFragment) : (DataTemplateItem) -> Unit {
    override fun invoke(item: DataTemplateItem) {
        // 更新当前模板名称和按钮位置
        fragment.view!!.findViewById<TextView>(R.id.tv_temp_name).text = item.template_title
        fragment.view!!.findViewById<TextView>(R.id.tv_temp_name).visible()
        fragment.view!!.findViewById<TextView>(R.id.tv_change_temp).textSize = 12f
        fragment.view!!.findViewById<TextView>(R.id.editTemp).gravity = Gravity.CENTER_VERTICAL

        fragment.view!!.findViewById<TextView>(R.id.tv_sms_content_count).text = ""

        // 显示模板内容
        fragment.displayTemplateContent()
        // Re-evaluates send enablement after the template changes; the value depends only on
        // whether the fragment's phone list is non-empty.
        fragment.mViewModel?.sendEnableLiveData?.setValue { fragment.phoneList.isNotEmpty() }
    }
}
