/*
 * Dialog that draws a URL as a QR code image and closes from its close icon; the caller sets url
 * inside the setData receiver block.
 */
package com.zx.pjzs.ui.invitation

import android.graphics.Color
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import com.zx.pjzs.util.QrCodeUtil
import util.extended.dp
import util.extended.setOnClick

class QrCodeDialog(activity: FragmentActivity, setData: QrCodeDialog.() -> Unit) : BaseDialog(activity) {

    var url : String? = null

    init {
        // Runs during construction, so whatever the caller's block assigns, such as url, is set on
        // this instance.
        setData()
    }

    override fun getLayoutID() = R.layout.qr_code_layout

    override fun initView() {
        with(303.dp)

        val close = findViewById<ImageView>(R.id.ivClose)
        close.setOnClick {
            dismiss()
        }
    }

    override fun initData() {
        // A null bitmap skips the call and leaves the image view as the layout defines it.
        QrCodeUtil.createQRCodeBitmap(
            url, 246.dp.toInt(), 246.dp.toInt(), "H", "1", Color.BLACK,
            Color.WHITE
        )?.let {
            findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(it)
        }
    }
}
