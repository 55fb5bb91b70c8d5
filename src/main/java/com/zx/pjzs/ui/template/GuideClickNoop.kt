/*
 * Highlight click listener for guides whose taps need no reaction.
 */
package com.zx.pjzs.ui.template

import com.guideview.GuideView

internal object GuideClickNoop : GuideView.OnHighlightsListener {
    override fun click() {
    }
}
