/*
 * Adds the given activity to the ActivityManager singleton, keyed by "AddTemplate".
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.FragmentActivity
import util.ActivityManager

object RegisterAddTemplateActivity: (FragmentActivity)-> Unit {
    override fun invoke(activity: FragmentActivity) {
        ActivityManager.get().addActivity("AddTemplate", activity)
        }
}
