/*
 * Shows the search type guide on the activity's tvSearchType view at most once, and only when
 * CommonUtil.isUpdate holds. The "tvSearchTypeGuide" flag gates it and defaults to true. Both of
 * its listeners are no-ops.
 */
package com.zx.pjzs.ui.template

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.guideview.GuideViewHelper
import com.guideview.style.RightBottomStyle
import com.zx.pjzs.R
import com.zx.pjzs.util.CommonUtil
import util.MMKVUtil

internal object GuideIfUpdate : (FragmentActivity) -> Unit {
    override fun invoke(act: FragmentActivity) {
        if (CommonUtil.isUpdate(act)) {
            if (MMKVUtil.instance().getBoolean("tvSearchTypeGuide", true)) {
                // The flag is cleared before show(), so the guide cannot appear twice even if it
                // is never dismissed.
                MMKVUtil.instance().setBoolean("tvSearchTypeGuide", false)
                GuideViewHelper(act)
                    .addView(
                        act.findViewById<TextView>(R.id.tvSearchType),
                        RightBottomStyle(R.layout.template_search_guide)
                    )
                    .onDismiss(GuideDismissNoop)
                    .OnHighlightsListener(GuideClickNoop)
                    .show()
            }
        } else {
            // Clearing the flag here means a later run where isUpdate is true still shows nothing.
            MMKVUtil.instance().setBoolean("tvSearchTypeGuide", false)
        }
    }
}
