/*
 * A shared no-argument callback that shows a toast asking the user to grant camera permission
 * first.
 */
package com.zx.pjzs.home

import util.toast

internal object CameraPermissionDenied : () -> Unit {
    override fun invoke() {
        "请先授权相机权限".toast()
    }
}
