package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

/**
 * Tapping the highlight sets "last4_guide_new" to false, the same as dismissing.
 */
internal object Last4HighlightListener : GuideView.OnHighlightsListener {
    override fun click() {
        MMKVUtil.instance().setBoolean(key = "last4_guide_new", value = false)
    }
}
