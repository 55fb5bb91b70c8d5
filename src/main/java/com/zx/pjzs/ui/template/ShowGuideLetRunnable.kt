/*
 * Passes GuideIfUpdate to the activity extension on the wrapped runnable's fragment.
 */
package com.zx.pjzs.ui.template

import util.extended.activity

internal class ShowGuideLetRunnable(private val guide: ShowGuideRunnable) : Runnable {
    override fun run() {
        guide.fragment.activity(GuideIfUpdate)
    }
}
