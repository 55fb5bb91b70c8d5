/*
 * The same permission toast as a Boolean callback, which ignores its flag.
 */
package com.zx.pjzs.ui.sms

import util.toast

internal object CameraPermissionDeniedToast : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        "请先授权相机和存储权限".toast()
    }
}
