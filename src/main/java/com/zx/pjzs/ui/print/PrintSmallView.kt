/*
 * Draws a smaller label in this view with the current date, a code and the phone's last digits,
 * captures it as a bitmap and prints it through PrinterHelper's CPCL calls. Text and layout work
 * run on the calling thread. Only the scaled bitmap is sent to the IO thread, where the bitmap,
 * Form and Print calls run in that order. If Print returns -1, reConnect runs on the UI thread
 * with the original code, phone, address and callbacks.
 */
package com.zx.pjzs.ui.print

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zx.pjzs.R

import cpcl.PrinterHelper

import util.DateUtil
import util.coroutines.doInIOThread
import util.coroutines.doInUIThread

class PrintSmallView : LinearLayout, PrintViewInterface {

    /**
     * View.inflate with this as the root attaches the layout and returns this view; the lookups
     * below search that attached tree.
     */
    val view: View = View.inflate(context, R.layout.printer_small_layout, this)
    private val tvScanDate: TextView = view.findViewById(R.id.tvScanDate)
    private val tvTakeCode = view.findViewById<TextView>(R.id.tvTakeCode)
    private val tvPhoneEnd = view.findViewById<TextView>(R.id.tvPhoneEnd)

    override fun print(
        code: String,
        phone: String,
        bluetoothDeviceAddress: String,
        onReConnectSuccess: () -> Unit,
        onReConnectFail:()->Unit

    ) {
        // The date text is refreshed on every print call, so each label carries the value DateUtil
        // gives at that moment.
        tvScanDate.text = DateUtil.getStrYR()
        tvTakeCode.text = code
        // Keeps the last four characters, or the whole phone when it is shorter.
        tvPhoneEnd.text = "手机尾号" + phone.takeLast(4)
        PrinterHelper.printAreaSize("0", "203", "203", "240", "1")

        ViewUtil.layoutView(
            this,
            400,
            300
        )
        val bitmap = ViewUtil.loadBitmapFromView(this)
        // 400x300 scaled to 320x240 is 0.8 on both axes, so the aspect ratio is kept.
        val smallBitmap = Bitmap.createScaledBitmap(bitmap, 320, 240, true)
        doInIOThread {
            PrinterHelper.printBitmapCPCL(
                smallBitmap, 0, 0, 0, 0, 0
            )
            PrinterHelper.Form()
            // A failed print means the printer connection is gone, so reconnect on the UI thread
            if (PrinterHelper.Print() == -1) {
                doInUIThread {
                    // Requires the hosting context to be an AppCompatActivity, or the cast throws.
                    reConnect(context as AppCompatActivity,bluetoothDeviceAddress,code,phone,onReConnectSuccess,onReConnectFail)
                }
            }
        }
    }

    override fun reConnect(
        activity: AppCompatActivity,
        bluetoothDeviceAddress: String,
        code: String?,
        phone: String?,
        onReConnectSuccess:()->Unit,
        onReConnectFail:()->Unit
    ) {
        // Delegates unchanged to the PrintViewInterface default implementation.
        super.reConnect(activity,bluetoothDeviceAddress,code,phone,onReConnectSuccess,onReConnectFail)
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

}
