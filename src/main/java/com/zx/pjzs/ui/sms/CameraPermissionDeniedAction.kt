/*
 * Zero-argument callback that toasts a request for camera and storage permission.
 */
package com.zx.pjzs.ui.sms

import util.toast

internal object CameraPermissionDeniedAction : () -> Unit {
    override fun invoke() {
        "请先授权相机和存储权限".toast()
    }
}
