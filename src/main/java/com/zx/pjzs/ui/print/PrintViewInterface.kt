/*
 * Gives Bluetooth printing screens a shared reconnect flow. A dialog offers reconnection, and
 * confirming it shows a loading indicator. The Bluetooth port is then closed and reopened off the
 * main thread. On success the flow calls onReConnectSuccess and then the implementer's print with
 * the same address and callbacks; on failure it calls onReConnectFail and shows a second dialog.
 * Implementers supply only print.
 */
package com.zx.pjzs.ui.print

import androidx.appcompat.app.AppCompatActivity
import cpcl.PrinterHelper
import util.coroutines.addPool
import util.coroutines.executeAsyncTask
import util.extended.showDialog
import widget.Loading
import widget.TipOneDialog

interface PrintViewInterface {

    fun reConnect(activity: AppCompatActivity, bluetoothDeviceAddress: String, articleNumber: String?,phone: String?,onReConnectSuccess: () -> Unit, onReConnectFail: () -> Unit) {
        // No dialog is shown for an activity that is already finishing.
        if(!activity.isFinishing) {
            activity.showDialog {
                TipOneDialog(activity) {
                    it.title = "打印机未连接"
                    it.content = "打印机未连接，请点击按钮尝试自动连接，如多次连接失败，可重启打印机试试"
                    it.okText = " 重新连接"
                    it.okFun = {
                        val loading = Loading(activity)
                        loading.showDesc("连接中...")
                        executeAsyncTask({
                            try {
                                // Any exception from closing or opening the port is mapped to -1,
                                // so the callback below only ever sees an Int.
                                var res = -1;
                                PrinterHelper.portClose();//先关闭，关闭后这个时候才能开启
                                res = PrinterHelper.portOpenBT(this@showDialog.application, bluetoothDeviceAddress);
                                res
                            } catch (e: Exception) {
                                -1
                            }
                        }) { res: Int ->
                            loading.dismiss()
                            // Only a result of 0 counts as connected; every other value, including
                            // -1 from the catch, goes to the failure branch.
                            if (res == 0) {
                                onReConnectSuccess()
                                // A null article number or phone is passed to print as an empty
                                // string.
                                print(articleNumber ?: "", phone ?: "",bluetoothDeviceAddress,onReConnectSuccess,onReConnectFail)
                            } else {
                                onReConnectFail()
                                TipOneDialog(activity) { dialog ->
                                    dialog.title = "温馨提示"
                                    dialog.content = "打印机连接失败,请尝试重新连接\n" +
                                            "或者重启打印机和蓝牙"
                                }.show()
                            }
                        }.addPool("print")
                    }
                }
            }
        }
    }

    fun print(code: String,phone: String, bluetoothDeviceAddress: String,onReConnectSuccess: () -> Unit, onReConnectFail: () -> Unit)

}
