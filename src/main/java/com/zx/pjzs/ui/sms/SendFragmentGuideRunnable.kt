/*
 * Shows a one-step guide overlay that highlights the add-template button, then hands off to the
 * fragment's change-template guide.
 */
package com.zx.pjzs.ui.sms

import android.widget.TextView
import com.guideview.GuideViewHelper
import com.guideview.style.RightTopStyle
import com.zx.pjzs.R
import util.DensityUtil
import util.MMKVUtil

class SendFragmentGuideRunnable(private val fragment: SendFragment) :Runnable {
    override fun run() {
        // If the fragment has no activity, nothing happens; requireView still throws if the
        // fragment's view is gone.
        fragment.activity?.apply {
            val guideViewHelper = GuideViewHelper(this)
            guideViewHelper.addView(fragment.requireView().findViewById<TextView>(R.id.tvAddTemplate), RightTopStyle(R.layout.edit_temp_guide, 0, DensityUtil.dip2px(20f).toInt()))
                .OnHighlightsListener {
                    // The highlight and dismiss callbacks do the same two things, so the edit_temp
                    // flag is cleared and the next guide starts either way.
                    MMKVUtil.instance().setBoolean("edit_temp", false)
                    fragment.showChangeTemplateGuide()
                }.onDismiss {
                    MMKVUtil.instance().setBoolean("edit_temp", false)
                    fragment.showChangeTemplateGuide()
                }.show()
        }
    }
}
