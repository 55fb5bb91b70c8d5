/*
 * Checks through BaseApp whether OCR is initialised and then starts a supplement scan of item on
 * the fragment; item is cast to OcrDto only inside the callbacks.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.util.OnOcrInitListener
import util.toast

class StartSupplementScan(private val parent: SendFragmentOwner, private val item: Any?) : () -> Unit {
    override fun invoke() {
        BaseApp.get().isOcrInit(object : OnOcrInitListener {
            override fun success() {
                parent.fragment.startSupplementScan(item as OcrDto)
            }

            override fun fail(result: Int) {
                // Only result 204 stops the scan and shows a network toast; every other failure
                // code still starts the scan, just as success does.
                if (result == 204) {
                    toast("$result:请检查您的网络")
                } else {
                    parent.fragment.startSupplementScan(item as OcrDto)
                }
            }
        })
    }
}
