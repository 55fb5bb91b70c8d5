package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

/**
 * Dismissing sets "new_task_type" to false, the same as tapping the highlight.
 */
internal object NewTaskTypeDismissListener : GuideView.OnDismissListener {
    override fun dismiss() {
        MMKVUtil.instance().setBoolean(key = "new_task_type", value = false)
    }
}
