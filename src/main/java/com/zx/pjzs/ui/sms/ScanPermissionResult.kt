package com.zx.pjzs.ui.sms

import android.widget.FrameLayout
import com.zx.pjzs.R
import util.toast

internal class ScanPermissionResult(
    private val owner: SendFragmentOwner
) : (Boolean) -> Unit {
    override fun invoke(all: Boolean) {
        if (all) {
            "授权相机和存储权限才能拍照奥".toast()
        } else {
            // Trigger the scan entry again so the permission is requested once more
            owner.sendFragment.requireView().findViewById<FrameLayout>(R.id.fyScan)?.performClick()
        }
    }
}
