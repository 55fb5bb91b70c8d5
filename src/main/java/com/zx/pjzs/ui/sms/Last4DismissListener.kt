package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

/**
 * Dismissing sets "last4_guide_new" to false, the same as tapping the highlight.
 */
internal object Last4DismissListener : GuideView.OnDismissListener {
    override fun dismiss() {
        MMKVUtil.instance().setBoolean(key = "last4_guide_new", value = false)
    }
}
