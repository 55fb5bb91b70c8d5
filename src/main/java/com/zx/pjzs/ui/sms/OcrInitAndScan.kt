/*
 * Waits for the app singleton to finish OCR setup, then starts the fragment's preview scan.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.util.OnOcrInitListener
import util.toast

internal class OcrInitAndScan(
    private val owner: SendFragmentOwner
) : () -> Unit {
    override fun invoke() {
        BaseApp.get().isOcrInit(object : OnOcrInitListener {
            override fun success() {
                owner.sendFragment.startPreviewScan()
            }

            override fun fail(errCode: Int) {
                // Only error code 204 blocks scanning and shows a network toast. Any other failure
                // code still starts the preview scan.
                if (errCode == 204) {
                    "$errCode:请检查您的网络".toast()
                } else {
                    owner.sendFragment.startPreviewScan()
                }
            }
        })
    }
}
