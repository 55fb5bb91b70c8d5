/*
 * A stateless function object that finishes whichever FragmentActivity is passed to it.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity

object SendFragmentFinish:(FragmentActivity)->Unit {
    override fun invoke(activity: FragmentActivity) {
        activity.finish()
    }
}
