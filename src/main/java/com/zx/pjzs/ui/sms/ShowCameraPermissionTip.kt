/*
 * Shows a tip through the owner's fragment saying camera permission was refused, so the scan page
 * cannot open.
 */
package com.zx.pjzs.ui.sms

import util.extended.showDialog
import widget.TipOneDialog

internal class ShowCameraPermissionTip(private val outer: SendFragmentOwner) : () -> Unit {
    override fun invoke() {
        this.outer.fragment.showDialog {
            val tipView: TipOneDialog = TipOneDialog(this) { dialog -> dialog.setTitle("请开启拍照权限")
                dialog.setContent("亲，您拒接了派件助手的拍照相关权限哦，无法进入到扫描页面。\n\n您可以在手机设置里面找到派件助手开启相关权限，或者您直接卸载重新安装，然后授权也可以")
                // Neither an outside touch nor back can close the tip.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false) }
            // The built dialog is the lambda's result, which showDialog presents.
            tipView
        }
    }
}
