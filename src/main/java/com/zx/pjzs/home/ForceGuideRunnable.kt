/*
 * Runs the SMS-sending feature guide over the home fragment. It highlights the SMS card, offers a
 * skip action, and reacts to taps on the highlighted card.
 */
package com.zx.pjzs.home

import android.content.Intent
import com.guideview.GuideViewHelper
import com.guideview.style.CenterBottomStyle
import com.zx.pjzs.R
import com.zx.pjzs.ui.guide.GroupSmsSendGuideActivity
import com.zx.pjzs.ui.home.HomeFragment
import util.MMKVUtil
import widget.CardView

/**
 * 功能引导 - 发送短信
 */
private class ForceGuideRunnable(
    private val homeFragment: HomeFragment
) : Runnable {
    override fun run() {
        val activity = homeFragment.activity
        // If the fragment has no activity, nothing is shown. requireView still throws if the
        // fragment's view does not exist yet.
        activity?.let {
            GuideViewHelper(it)
                .addView(
                    homeFragment.requireView().findViewById<CardView>(R.id.flSms),
                    CenterBottomStyle(R.layout.home_sms_guide)
                )
                .showSkip {
                    // Skipping clears the persisted forceGuide flag and tells the view model the
                    // experience was skipped.
                    MMKVUtil.instance().setBoolean("forceGuide", false)
                    homeFragment.mViewModel?.skipExperience()
                }
                .OnHighlightsListener {
                    // Tapping the highlight opens the group SMS send guide screen.
                    val intent = Intent(homeFragment.context, GroupSmsSendGuideActivity::class.java)
                    homeFragment.startActivity(intent)
                }
                .show()
        }
    }
}
