/*
 * Stores false under scan_guide before moving on to the fragment's next guide, the same steps as
 * the highlight-click listener.
 */
package com.zx.pjzs.ui.sms

import com.guideview.GuideView
import util.MMKVUtil

/**
 * 扫描新手引导关闭监听，记录引导已展示并进入下一步引导
 *
 * @property fragment SendFragment
 */
class ScanGuideDismissListener(private val fragment: SendFragment) : GuideView.OnDismissListener {
    override fun dismiss() {
        MMKVUtil.instance().setBoolean("scan_guide", false)
        fragment.nextGuide()
    }

}
