/*
 * Clicking the highlight repeats the dismiss listener's steps, so either exit writes false to
 * scan_guide and calls nextGuide.
 */
package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

/**
 * 扫描新手引导高亮区域点击监听，记录引导已展示并进入下一步引导
 *
 * @property fragment SendFragment
 */
class ScanGuideHighlightListener(private val fragment: SendFragment) :
    GuideView.OnHighlightsListener {
    override fun click() {
        MMKVUtil.instance().setBoolean("scan_guide", false)
        fragment.nextGuide()
    }

}
