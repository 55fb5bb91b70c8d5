/*
 * Clears the add_temp flag when the guide is dismissed, so the add-template guide is not shown
 * again.
 */
package com.zx.pjzs.ui.template

import com.guideview.GuideView
import util.MMKVUtil

internal object AddTempDismissListener : GuideView.OnDismissListener {
    override fun dismiss() {
        MMKVUtil.instance().setBoolean("add_temp", false)
    }
}
