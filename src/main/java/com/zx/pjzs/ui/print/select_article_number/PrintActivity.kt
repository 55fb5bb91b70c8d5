/*
 * Sets up label printing. A switch turns printing on, a row opens a Bluetooth device picker whose
 * result connects the printer through PrinterHelper, a bottom dialog picks the paper size, and a
 * test button prints a sample label. Every choice is written into the view model's printEntity
 * live data. Its observer refreshes the labels, connects when a new device name arrives with
 * printing on, and saves the entity through updatePrint while the switch is checked. The
 * connectBluetoothDevice flag gates the test print, and turning the switch off closes the port and
 * resets the entity.
 */
package com.zx.pjzs.ui.print.select_article_number

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.PaperEntity
import com.zx.pjzs.bean.PrintEntity
import com.zx.pjzs.ui.print.PrintBigView
import com.zx.pjzs.ui.print.PrintSmallView
import com.zx.pjzs.weight.CusBgTextView
import com.zx.pjzs.weight.PrintBottomDialog

import cpcl.PrinterHelper

import widget.TipOneDialog
import widget.TipTwoDialog

import util.toast
import util.coroutines.executeAsyncTask
import util.extended.gone
import util.extended.showDialog
import util.extended.visible

class PrintActivity :
    MainBaseActivity<SelectArticleNumberViewModel>(),
    View.OnClickListener {
    override fun initViews() {
    }

    override fun regObserver() {
    }

    override fun getLayoutID(): Int {
        return R.layout.select_article_number_layout
    }

    /**
     * Becomes true only after connectPrint gets status 0; until then the test print button does
     * nothing.
     */
    private var connectBluetoothDevice = false
    /**
     * Registered as a property so the launcher exists before the activity starts. Only RESULT_OK
     * with a BluetoothDevice under "device" acts; a cancelled picker or a missing extra changes
     * nothing.
     */
    private val printer = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){ result: ActivityResult? ->
        if (Activity.RESULT_OK == result?.resultCode) {
            //页面获取BluetoothDevice设备信息
            val data = result.data
            data?.getParcelableExtra<BluetoothDevice>("device")?.let {
                // force = true reconnects even if a port is already open, and shows the success
                // toast.
                connectPrint(it.address, true)
                // The label is set first so the observer sees no name change and does not reopen.
                findViewById<TextView>(R.id.selectPint).text = it.name
                // If printEntity holds null, the safe call leaves it null, so the device is not
                // recorded.
                mViewModel.printEntity.value =
                    mViewModel.printEntity.value?.copy(bluetoothDeviceName = it.name, bluetoothDeviceAddress = it.address)
            }
        }
    }

    /**
     * The first block runs off the main thread and returns a status; the second handles that
     * status afterwards. 0 means connected, and any exception becomes -1. Example: force = false
     * with a port already open gives 0 without reopening, so the flag is set but no toast shows.
     * Any nonzero status shows the failure dialog.
     */
    private fun connectPrint(bluetoothDeviceAddress: String, force: Boolean = false) {
        executeAsyncTask({
            var status: Int
            try {
                status = if (PrinterHelper.IsOpened() && !force) {
                    //已经连接上 不做操作
                    0
                } else {
                    // Closes any open port before opening the new address, so only one connection
                    // is held.
                    PrinterHelper.portClose()
                    PrinterHelper.portOpenBT(application, bluetoothDeviceAddress)
                }
            } catch (e: Exception) {
                status = -1
            }
            status
        }, {
            if (it == 0) {
                //开启成功
                if (force) {
                    "连接成功".toast()
                }
                connectBluetoothDevice = true
            } else {
                showDialog {
                    TipOneDialog(this) {
                        it.title = "温馨提示"
                        it.content = "打印机连接失败,请尝试重新连接\n或者重启打印机和蓝牙"
                    }
                }
            }
        })
    }

    /**
     * Listeners and the observer are attached before the switch is set at the end. That way its
     * change listener can show or hide the views for the stored state.
     */
    override fun initData() {
        findViewById<CusBgTextView>(R.id.tvComplete).setOnClickListener(this@PrintActivity)
        findViewById<LinearLayout>(R.id.llSelectPrint).setOnClickListener(this@PrintActivity)
        findViewById<TextView>(R.id.tvPintTest).setOnClickListener(this@PrintActivity)
        findViewById<LinearLayout>(R.id.llSelectPaper).setOnClickListener(this@PrintActivity)
        mViewModel.printEntity.observe(this@PrintActivity) { printEntity ->
            printEntity?.paperEntity?.let {
                findViewById<TextView>(R.id.selectPaper).text = it.desc
            }
            if (printEntity?.bluetoothDeviceName != null && printEntity.bluetoothDeviceAddress != null) {
                // Comparing the label with the stored name keeps re-emissions for the same device,
                // such as a paper change, from reconnecting.
                if (findViewById<TextView>(R.id.selectPint).text != printEntity.bluetoothDeviceName) {
                    findViewById<TextView>(R.id.selectPint).text = printEntity.bluetoothDeviceName
                    if (printEntity.openPrint) {
                        connectPrint(printEntity.bluetoothDeviceAddress, false)
                    }
                }
            }
            // The entity is saved only while printing is switched on.
            if (findViewById<Switch>(R.id.switchPrint).isChecked) {
                mViewModel.updatePrint(printEntity)
            }
        }

        findViewById<Switch>(R.id.switchPrint).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.llPrintContent).visible()
                findViewById<View>(R.id.llPrintLine).visible()
                findViewById<TextView>(R.id.tvTip).gone()
            } else {
                findViewById<LinearLayout>(R.id.llPrintContent).gone()
                findViewById<View>(R.id.llPrintLine).gone()
                PrinterHelper.portClose()
                mViewModel.closePrint()
                // This re-emits to the observer. The switch is already unchecked, so the empty
                // entity is not saved through updatePrint.
                mViewModel.printEntity.value = PrintEntity()
                findViewById<TextView>(R.id.selectPint).text = "请选择打印机"
                findViewById<TextView>(R.id.tvTip).visible()
            }
        }
        // Switch starts unchecked, so the listener fires only when the stored openPrint is true.
        findViewById<Switch>(R.id.switchPrint).isChecked = mViewModel.printEntity.value?.openPrint ?: false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llSelectPrint -> {
                printer.launch(Intent(this@PrintActivity, SelectBluetoothActivity::class.java))
            }

            R.id.llSelectPaper -> {
                showDialog {
                    PrintBottomDialog(this, {
                        mViewModel.printEntity.value =
                            mViewModel.printEntity.value?.copy(paperEntity = PaperEntity(1, "60mm x 40mm"))
                    }, {
                        mViewModel.printEntity.value =
                            mViewModel.printEntity.value?.copy(paperEntity = PaperEntity(2, "40mm x 30mm"))
                    }).bottom()
                }
            }

            // When printing is on but no address is stored, the dialog's left button unchecks the
            // switch, which runs the reset path above, and then closes the screen.
            R.id.tvComplete -> {
                if(findViewById<Switch>(R.id.switchPrint).isChecked){
                    if(mViewModel.printEntity.value?.bluetoothDeviceAddress==null){
                        showDialog {
                            TipTwoDialog(this) {
                                it.content = "您还未连接打印机"
                                it.title = "温馨提示"
                                it.rightText = "继续连接"
                                it.leftText = "关闭打印"
                                it.cancelFun = {
                                    findViewById<Switch>(R.id.switchPrint).isChecked = false
                                    finish()
                                }
                            }
                        }
                    }else{
                        finish()
                    }
                }else{
                    finish()
                }
            }

            R.id.tvPintTest -> {
                if (connectBluetoothDevice) {
                    // Type 1 is the 60mm x 40mm paper from the dialog; any other type, or no paper
                    // chosen, prints with the small view.
                    if (mViewModel.printEntity.value?.paperEntity?.type == 1) {
                        PrintBigView(this).print(
                            "1-1-101",
                            "0679", mViewModel.printEntity.value?.bluetoothDeviceAddress ?: "", {}, {})
                    } else {
                        PrintSmallView(this).print(
                            "1-1-101",
                            "0679", mViewModel.printEntity.value?.bluetoothDeviceAddress ?: "", {}, {})
                    }
                }
            }
        }
    }
}
