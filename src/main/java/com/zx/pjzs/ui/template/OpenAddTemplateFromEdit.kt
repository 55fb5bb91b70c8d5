/*
 * Registers the given activity under "AddTemplate" in ActivityManager before a row is opened for
 * editing.
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.FragmentActivity
import util.ActivityManager

object OpenAddTemplateFromEdit : (FragmentActivity) -> Unit {
    override fun invoke(activity: FragmentActivity) {
        ActivityManager.get().addActivity("AddTemplate", activity)
    }
}
