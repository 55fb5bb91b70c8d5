/*
 * Marks the change_temp guide as seen by storing false when its highlighted area is clicked.
 */
package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

internal object ChangeTempHighlightListener : GuideView.OnHighlightsListener {
    override fun click() {
        MMKVUtil.instance().setBoolean(key = "change_temp", value = false)
    }
}
