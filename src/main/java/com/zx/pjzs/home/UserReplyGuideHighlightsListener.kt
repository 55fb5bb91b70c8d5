package com.zx.pjzs.home

import com.guideview.GuideView

/**
 * Tapping the highlight closes the reply guide the same way as dismissing it.
 */
class UserReplyGuideHighlightsListener(private val runnable: UserReplyGuideRunnable) :
    GuideView.OnHighlightsListener {
    override fun click() = UserReplyGuideDismissListener(runnable).dismiss()
}
