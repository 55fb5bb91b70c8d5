/*
 * Reacts to PrintEntity updates by opening a Bluetooth printer port on a background task and
 * showing the result in tvPrintTip.
 */
package com.zx.pjzs.ui.privacy_express.send

import android.widget.TextView
import androidx.lifecycle.Observer
import com.zx.pjzs.R
import com.zx.pjzs.bean.PrintEntity
import cpcl.PrinterHelper
import util.coroutines.addPool
import util.coroutines.executeAsyncTask
import util.extended.getApplication
import util.extended.tryCatch

class PrintObserver(private val activity: PrivacyExpressActivity) : Observer<PrintEntity> {
    override fun onChanged(value: PrintEntity?) {
        if (value != null && value.openPrint) {
            // The background block returns 0 when the port is already open, the portOpenBT result
            // otherwise, or -1 on an exception. Only 0 sets the auto-print label.
            val nSta = executeAsyncTask({
                try {
                    if (!PrinterHelper.IsOpened()) {
                        // Any stale port is closed before the port is reopened on the given device
                        // address.
                        PrinterHelper.portClose()
                        PrinterHelper.portOpenBT(getApplication(), value.bluetoothDeviceAddress)
                        //打开蓝牙
                    } else {
                        0
                    }
                } catch (e: Exception) {
                    -1
                }
            }, { result ->
                tryCatch {
                    if (result == 0) {
                        activity.findViewById<TextView>(R.id.tvPrintTip)?.text = "自动打印"
                    } else {
                        activity.findViewById<TextView>(R.id.tvPrintTip)?.text = "设置打印机"
                    }
                }
            })
            // The task is registered with addPool under the tag "print".
            addPool(nSta, "print")
        } else {
            // A null entity or openPrint set to false resets the label to printer setup.
            activity.findViewById<TextView>(R.id.tvPrintTip)?.text = "设置打印机"
        }
    }

}
