package com.zx.pjzs.weight

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet

/**
 * CameraS with its scan box shown, for views that keep each preview frame and read it back
 * through getDrawingCache (ZBarSunView).
 */
open class ZScanBaseView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : CameraS(context, attrs, defStyleAttr) {

    init {
        showScanBox()
    }

    val mScanBoxView: ScanView get() = scanView!!

    // Frames are only kept by the subclass; ask for the next one.
    override fun identifyData(data: ByteArray?, camera: Camera?) = nextScan()

    override fun zoomValue(): Int? = null
}
