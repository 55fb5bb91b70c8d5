/*
 * Registers the given activity with ActivityManager under the key "AddTemplate" when invoked as a
 * function.
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.FragmentActivity
import util.ActivityManager

internal object AddTemplateRegistration : (FragmentActivity) -> Unit {
    override fun invoke(act: FragmentActivity) {
        ActivityManager.get().addActivity("AddTemplate", act)
    }
}
