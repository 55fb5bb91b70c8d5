/*
 * Dismiss listener for guides whose dismissal needs no reaction.
 */
package com.zx.pjzs.ui.template

import com.guideview.GuideView

internal object GuideDismissNoop : GuideView.OnDismissListener {
    override fun dismiss() {
    }
}
