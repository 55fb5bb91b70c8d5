/*
 * Shows a highlight over the home fragment's reply area, with a circular spotlight and a tip laid
 * out toward its lower right. Both listeners receive this runnable so they can reach the fragment
 * when the highlight appears or is dismissed.
 */
package com.zx.pjzs.home

import android.widget.LinearLayout
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.RightBottomStyle
import com.zx.pjzs.R
import com.zx.pjzs.ui.home.HomeFragment
import util.ScreenUtils
import util.extended.dp

class UserReplyGuideRunnable(val fragment: HomeFragment) : Runnable {
    override fun run() {
        // Does nothing if the fragment is detached from its activity, but once attached its view
        // must exist or the !! throws.
        fragment.activity?.let {
            GuideViewHelper(it)
                .addView(
                    fragment.view!!.findViewById<LinearLayout>(R.id.llReply),
                    RightBottomStyle(
                        R.layout.home_use_reply_guide,
                        ScreenUtils.getScreenWidth() / 6 - 32.dp.toInt(),
                        16.dp.toInt()
                    )
                )
                .type(LightType.Circle)
                .OnHighlightsListener(UserReplyGuideHighlightsListener(this))
                .onDismiss(UserReplyGuideDismissListener(this))
                .show()
        }
    }
}
