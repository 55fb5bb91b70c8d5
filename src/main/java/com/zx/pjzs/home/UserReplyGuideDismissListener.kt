/*
 * When the reply guide closes, clears its stored flag, resets the view model's guide value to
 * false, then shows the next guide.
 */
package com.zx.pjzs.home

import com.guideview.GuideView
import util.MMKVUtil

class UserReplyGuideDismissListener(private val runnable: UserReplyGuideRunnable) :
    GuideView.OnDismissListener {
    override fun dismiss() {
        MMKVUtil.instance().setBoolean("user_reply_guide", false)
        runnable.fragment.mViewModel?.userReplyGuide?.setValue(UserReplyGuideInitialValue)
        runnable.fragment.showFailGuide()
    }
}
