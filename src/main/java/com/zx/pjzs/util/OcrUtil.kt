package com.zx.pjzs.util

import com.intsig.exp.sdk.ExpScannerCardUtil
import util.coroutines.executeAsyncTask
import util.extended.getApplication

/**
 * Starts the Intsig express recognizer off the main thread and reports on it. hehe tells the
 * scanners whether it is usable; when not, they read with the Paddle predictor instead.
 */
object OcrUtil {
    private const val APP_KEY = "YOUR_INTSIG_APP_KEY"

    @JvmField
    var hehe = false

    fun init(ex: ExpScannerCardUtil, listener: OnOcrInitListener) {
        executeAsyncTask({ ex.initRecognizer(getApplication(), APP_KEY) }) { code ->
            hehe = code == 0
            if (hehe) listener.success() else listener.fail(code)
        }
    }
}
