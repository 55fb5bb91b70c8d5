package com.zx.pjzs.util

import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtil {
    /**
     * content as a width x height QR code in colorBlack on colorWhite. errorCorrection is the
     * level name ("L", "M", "Q", "H"), margin the quiet zone in modules. Null for empty content
     * or content that cannot be encoded.
     */
    fun createQRCodeBitmap(
        content: String?,
        width: Int,
        height: Int,
        errorCorrection: String,
        margin: String,
        colorBlack: Int,
        colorWhite: Int
    ): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        return try {
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.ERROR_CORRECTION to errorCorrection,
                EncodeHintType.MARGIN to margin
            )
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) colorBlack else colorWhite }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            null
        }
    }
}
