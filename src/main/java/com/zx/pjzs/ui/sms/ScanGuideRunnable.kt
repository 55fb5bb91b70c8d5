/*
 * Builds and shows the scan guide over the fragment's fyScan frame, with a LightType.Rectangle0
 * highlight and the scan_guide layout in CenterBottomStyle, while the two listener classes record
 * the flag and chain to the next guide.
 */
package com.zx.pjzs.ui.sms

import android.widget.FrameLayout
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.CenterBottomStyle
import com.zx.pjzs.R

/**
 * 扫描新手引导任务，用于显示扫描引导页，点击和关闭的处理由单独的监听类完成。
 *
 * @property fragment SendFragment
 */
class ScanGuideRunnable(private val fragment: SendFragment) : Runnable {
    override fun run() {
        // Nothing is shown if the fragment is no longer attached to an activity when this runs.
        fragment.activity?.let {
            GuideViewHelper(it)
                .addView(
                    fragment.view!!.findViewById<FrameLayout>(R.id.fyScan),
                    CenterBottomStyle(R.layout.scan_guide)
                )
                .type(LightType.Rectangle0)
                .OnHighlightsListener(ScanGuideHighlightListener(fragment))
                .onDismiss(ScanGuideDismissListener(fragment))
                .show()
        }
    }

}
