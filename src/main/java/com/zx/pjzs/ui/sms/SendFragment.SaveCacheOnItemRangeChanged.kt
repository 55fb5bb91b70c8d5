/*
 * Casts the given activity to GroupSmsSendActivity and calls its saveCache within tryCatch each
 * time this is invoked.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity
import util.extended.tryCatch

class SaveCacheOnItemRangeChanged : (FragmentActivity) -> Unit {
    override fun invoke(activity: FragmentActivity) {
        tryCatch {
            (activity as GroupSmsSendActivity?)?.saveCache()
        }
    }
}
