/*
 * Lets the user pick a Bluetooth printer and returns the chosen BluetoothDevice to the caller.
 * initData binds the list, then startDiscovery registers the receiver and calls
 * startScanBluetooth, which lists bonded imaging-class devices under headers and starts discovery.
 * Devices found later arrive through the receiver and are appended by address. Tapping any device
 * row sets RESULT_OK with the device and finishes. onDestroy unregisters the receiver and stops
 * discovery.
 */
package com.zx.pjzs.ui.print.select_article_number

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.findItem
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.weight.CusBgTextView
import rx.delay
import util.extended.Otherwise
import util.extended.WithData
import util.extended.log
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.vertical
import widget.TipTwoDialog

class SelectBluetoothActivity : MainBaseActivity<SelectArticleNumberViewModel>() {

    // 初始化蓝牙适配器
    private val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Holds header rows and device rows in insertion order; device rows carry the device address
     * as itemTag, and header rows have no tag.
     */
    internal val dslAdapter = DslAdapter()

    /**
     * Only ACTION_FOUND is handled, although the filter also delivers the discovery-finished
     * action.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (BluetoothDevice.ACTION_FOUND == intent?.action) {
                // 从 Intent 中获取发现的蓝牙设备
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Devices without a name are ignored entirely.
                device?.apply {
                    name?.let { name ->
                        "蓝牙--$name".log()
                        var s = bluetoothClass
                        if (s.majorDeviceClass != BluetoothClass.Device.Major.IMAGING) {
                            // Leaves onReceive itself, so any device whose major class is not
                            // IMAGING is never listed.
                            return
                        }
                        // Rows are matched by address, so a device found more than once, or
                        // already listed as bonded, is added only once.
                        if (dslAdapter.findItem {
                                it.itemTag == address
                            } == null)
                            dslAdapter.addLastItem(DslAdapterItem().apply {
                                itemLayoutId = R.layout.select_bluetooth_item
                                itemTag = address ?: ""
                                itemBindOverride = { itemHolder, _, _, _ ->
                                    itemHolder.tv(R.id.tvName)?.text = device?.name ?: ""
                                    itemHolder.tv(R.id.tvAddress)?.text = device?.address ?: ""
                                    itemHolder.clickItem {
                                        // The caller gets the device under the "device" extra.
                                        this@SelectBluetoothActivity.setResult(
                                            Activity.RESULT_OK,
                                            Intent().putExtra("device", device)
                                        )
                                        this@SelectBluetoothActivity.finish()
                                    }
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * 开始搜索蓝牙设备
     */
    private fun startDiscovery() {
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        // 注册广播接收器，用于接收蓝牙设备搜索结果
        filter.apply {
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) // 蓝牙搜索结束
        }
        // Registered once per activity; onDestroy performs the single matching unregister, and
        // refreshing does not register again.
        registerReceiver(receiver, filter)
        startScanBluetooth()
    }

    /**
     * Also used by refresh and by the enable-Bluetooth dialog, so it must not register the
     * receiver itself.
     */
    internal fun startScanBluetooth(){
        // Headers and bonded rows appear only when at least one device is bonded; otherwise the
        // list holds discovered devices alone.
        if (!mBluetoothAdapter.bondedDevices.isEmpty()) {
            dslAdapter.addLastItem(DslAdapterItem().apply {
                itemLayoutId = R.layout.select_bluetooth_head
                itemBindOverride = { itemHolder, i, itemG, payloads ->
                    itemHolder.tv(R.id.tvName)?.text = "我的打印机"
                }
            })
            mBluetoothAdapter.bondedDevices.forEach { device ->
                device?.apply {
                    name?.let {
                        val s = bluetoothClass
                        // A named, bonded device that is not in the IMAGING class is skipped.
                        if (s.majorDeviceClass != BluetoothClass.Device.Major.IMAGING)
                            // return@apply skips only this device, and the forEach moves on to the
                            // next.
                            return@apply
                        dslAdapter.addLastItem(DslAdapterItem().apply {
                            itemLayoutId = R.layout.select_bluetooth_item
                            itemTag = device.address ?: ""
                            itemBindOverride = { itemHolder, _, _, _ ->
                                itemHolder.tv(R.id.tvName)?.text = device.name ?: ""
                                itemHolder.tv(R.id.tvAddress)?.text = device.address ?: ""
                                itemHolder.clickItem {
                                    this@SelectBluetoothActivity.setResult(
                                        Activity.RESULT_OK,
                                        Intent().putExtra("device", device)
                                    )
                                    this@SelectBluetoothActivity.finish()
                                }
                            }
                        })
                    }
                }
            }
            // Added after the bonded rows, so later discovered devices land under this second
            // header.
            dslAdapter.addLastItem(DslAdapterItem().apply {
                itemLayoutId = R.layout.select_bluetooth_head
                itemBindOverride = { itemHolder, i, itemG, payloads ->
                    itemHolder.tv(R.id.tvName)?.text = "可用打印机"
                }
            })
        }
        // Discovery needs the adapter enabled; otherwise the user is asked first.
        if (mBluetoothAdapter.isEnabled) {
            // 如果设备已经在搜索，则取消搜索
            if (mBluetoothAdapter.isDiscovering) {
                // Any discovery still running is cancelled so that a fresh one starts.
                mBluetoothAdapter.cancelDiscovery()
            }
            // 开始搜索蓝牙设备
            mBluetoothAdapter.startDiscovery()
        } else {
            showDialog {
                TipTwoDialog(this) {
                    it.content = "蓝牙功能尚未打开，是否打开蓝牙"
                    it.rightText = "开启"
                    // If enable() reports success, the whole scan is retried after delay(2),
                    // giving the adapter time to come up; otherwise nothing further happens.
                    it.okFun = {
                        if (turnOnBluetooth()) {
                            WithData(delay(2) {
                                startScanBluetooth()
                            })
                        } else {
                            Otherwise
                        }
                    }
                }
            }
        }
    }

    // 开启蓝牙
    internal fun turnOnBluetooth(): Boolean {
        // Returns the result of BluetoothAdapter.enable(), which only says whether enabling began.
        return mBluetoothAdapter.enable()
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recList).vertical()
        findViewById<RecyclerView>(R.id.recList).adapter = dslAdapter
        // Refresh clears every row, headers included, before rescanning, so no stale devices
        // remain.
        findViewById<CusBgTextView>(R.id.tvComplete).setOnClick {
            dslAdapter.clearAllItems()
            startScanBluetooth()
        }
        // Must run after the adapter is attached so that rows added by the scan are shown.
        startDiscovery()
    }

    override fun initViews() {}

    override fun regObserver() {

    }

    /**
     * Unregisters the receiver registered in startDiscovery and stops discovery that is still
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消注册广播接收器
        unregisterReceiver(receiver)
        // 取消蓝牙搜索
        mBluetoothAdapter.cancelDiscovery()
    }

    override fun getLayoutID(): Int {
        return R.layout.select_bluetooth_layout
    }
}
