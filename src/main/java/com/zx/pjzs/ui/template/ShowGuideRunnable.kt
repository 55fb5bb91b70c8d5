package com.zx.pjzs.ui.template

import android.widget.TextView
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.CenterTopStyle
import com.zx.pjzs.R
import util.MMKVUtil
import util.extended.BooleanExt
import util.extended.Otherwise
import util.extended.WithData

// Shows the add-template guide once; once it has been seen, moves on to the search type guide.
internal class ShowGuideRunnable(val fragment: TemplateListFragment) : Runnable {
    /**
     * Only one guide can come from a single run; the search type guide is scheduled only when the
     * add-template guide is skipped.
     */
    override fun run() {
        // Does nothing when the fragment has no activity.
        fragment.activity?.let { act ->
            val ext: BooleanExt<Unit> = if (MMKVUtil.instance().getBoolean("add_temp", true)) {
                GuideViewHelper(act)
                    .addView(
                        fragment.requireView().findViewById<TextView>(R.id.flAdd),
                        CenterTopStyle(R.layout.add_temp_guide)
                    )
                    .type(LightType.Rectangle40)
                    .OnHighlightsListener(AddTempClickListener)
                    .onDismiss(AddTempDismissListener)
                    .show()
                // WithData marks that the guide was shown, and Otherwise marks that it was
                // skipped.
                WithData(Unit)
            } else {
                Otherwise
            }
            // On Otherwise, the next guide is posted to tvSearchType so that it runs later on the
            // UI thread. The WithData branch only reads its Unit value.
            when (ext) {
                is Otherwise -> fragment.requireView().findViewById<TextView>(R.id.tvSearchType)
                    .post(ShowGuideLetRunnable(this))
                is WithData -> ext.data
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
