/*
 * Clears the add_temp flag on a highlight click, so ShowGuideRunnable stops showing the
 * add-template guide.
 */
package com.zx.pjzs.ui.template

import com.guideview.GuideView
import util.MMKVUtil

internal object AddTempClickListener : GuideView.OnHighlightsListener {
    override fun click() {
        MMKVUtil.instance().setBoolean("add_temp", false)
    }
}
