/*
 * Watches printer settings and keeps the send screen's print tip label in step with them. When
 * printing is enabled, a task queued in the "print" pool tries to open a Bluetooth port to the
 * configured device off the main thread. The task's result code then picks the label: 0 gives the
 * auto-print text, and any other value gives the set-up-printer text. A null or disabled setting
 * sets the set-up-printer text at once.
 */
package com.zx.pjzs.ui.sms

import android.widget.TextView

import androidx.lifecycle.Observer

import com.zx.pjzs.R
import com.zx.pjzs.bean.PrintEntity

import cpcl.PrinterHelper

import util.coroutines.addPool
import util.coroutines.executeAsyncTask
import util.extended.application
import util.extended.tryCatch

internal class PrintStatusObserver(private val fragment: SendFragment) :
    Observer<PrintEntity> {
    override fun onChanged(printEntity: PrintEntity?) {
        if (printEntity != null && printEntity.openPrint) {
            // Open the Bluetooth printer port in the background, then show the result
            addPool(executeAsyncTask<Int>({
                // Stays -1 when an exception is swallowed, which selects the set-up-printer label.
                var code = -1
                try {
                    if (!PrinterHelper.IsOpened()) {
                        PrinterHelper.portClose()
                        code = PrinterHelper.portOpenBT(
                            application,
                            printEntity.bluetoothDeviceAddress
                        )
                    }else{
                        code = 0
                    }
                } catch (e: Exception) {
                }
                code
            }, { code ->
                tryCatch {
                    if (code == 0) {
                        fragment.view!!.findViewById<TextView>(R.id.tvPrintTip)
                            ?.text = "自动打印"
                    } else {
                        fragment.view!!.findViewById<TextView>(R.id.tvPrintTip)
                            ?.text = "设置打印机"
                    }
                }
            }), "print")
        }else{
            fragment.view!!.findViewById<TextView>(R.id.tvPrintTip)
                ?.text = "设置打印机"
        }
    }
}
