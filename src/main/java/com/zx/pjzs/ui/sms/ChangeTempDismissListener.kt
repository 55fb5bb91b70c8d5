/*
 * Marks the change_temp guide as seen by storing false when its GuideView is dismissed.
 */
package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

internal object ChangeTempDismissListener : GuideView.OnDismissListener {
    override fun dismiss() {
        MMKVUtil.instance().setBoolean(key = "change_temp", value = false)
    }
}
