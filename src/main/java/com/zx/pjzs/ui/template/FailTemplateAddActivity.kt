/*
 * Registers the given activity with the ActivityManager singleton under the key "AddTemplate".
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.FragmentActivity
import util.ActivityManager

object FailTemplateAddActivity: (FragmentActivity) -> Unit {
    override fun invoke(activity: FragmentActivity) {
         ActivityManager.get().addActivity("AddTemplate", activity)
    }
}
