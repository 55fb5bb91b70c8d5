package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

/**
 * Tapping the highlight sets "new_task_type" to false, the same as dismissing.
 */
internal object NewTaskTypeHighlightListener : GuideView.OnHighlightsListener {
    override fun click() {
        MMKVUtil.instance().setBoolean(key = "new_task_type", value = false)
    }
}
