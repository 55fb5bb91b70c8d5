/*
 * Scans waybill numbers, looks each one up through the screen's view model, and lists the returned
 * phone entries so texts can later be sent. Numbers come from the camera scan callback or from a
 * manual input dialog, and both go through query(). query() drops repeated and overlapping
 * requests, asks whether the number is already listed, and then starts the lookup with the loading
 * dialog shown. Observers on the view model then close the loading dialog, refresh the list and
 * button label, show errors, and send Bluetooth print jobs. Leaving through back or the complete
 * button returns the current pick-up code as the result.
 */
package com.zx.pjzs.ui.privacy_express.scan

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.enums.WithTakeCodeType
import com.zx.pjzs.ui.print.PrintBigView
import com.zx.pjzs.ui.print.PrintSmallView
import com.zx.pjzs.ui.privacy_express.scan.adapter.ScanPrivacyExpressAdapter
import com.zx.pjzs.ui.privacy_express.scan.dialog.OddNumberInputDialog
import com.zx.pjzs.ui.privacy_express.view.ScanPrivacyView
import com.zx.pjzs.ui.sms.GroupSmsSendPhoneViewModel
import com.zx.pjzs.weight.CusBgTextView

import util.toast
import util.extended.getDp
import util.extended.showDialog
import util.extended.vertical

import widget.Loading
import widget.TipTwoDialog

class ScanPrivacyExpressActivity : MainBaseActivity<ScanPrivacyExpressViewModel>() {

    /**
     * A separate instance created directly, not the screen's main view model; it is used only to
     * read the printer settings in printEntity.
     */
    private val viewModel = GroupSmsSendPhoneViewModel()

    //打印
    private fun print(articleNumber: String, phone: String) {
        // Printing needs a non-empty code, a loaded printEntity, printing turned on and a known
        // Bluetooth address; otherwise nothing happens, and the empty callbacks mean print results
        // are ignored.
        if (articleNumber.isNotEmpty()) {
            val entity = viewModel.printEntity.value
            entity?.let { _entity ->
                if (_entity.openPrint && _entity.bluetoothDeviceAddress != null) {
                    // Paper type 1 selects the large layout, and any other type uses the small
                    // layout.
                    if (_entity.paperEntity.type == 1) {
                        PrintBigView(this).print(
                            articleNumber,
                            phone,
                            _entity.bluetoothDeviceAddress,
                            {}) {
                        }
                    } else {
                        PrintSmallView(this).print(
                            articleNumber,
                            phone,
                            _entity.bluetoothDeviceAddress,
                            {}) {}
                    }
                }
            }
        }

    }

    /**
     * Holds the last accepted number and when it was accepted, for the three-second duplicate
     * check in query().
     */
    private var tempOddNumber = ""
    private var scanTime = 0L

    // 同一单号 3 秒内重复扫描时忽略
    fun query(oddNumber: String) {
        // Example: a number accepted at t=1000 ms is ignored if scanned again at t=2500, but is
        // processed at t=4500 because 3500 ms have passed.
        if (tempOddNumber == oddNumber && System.currentTimeMillis() - scanTime < 3000) {
        } else {
            // While a lookup is running, new scans are dropped without being recorded, so the same
            // number can be accepted right after loading ends.
            if (loading.isShowing) {
                return
            }
            tempOddNumber = oddNumber
            scanTime = System.currentTimeMillis()
            // The loading dialog opens only after the number is confirmed not to be in the list;
            // it is closed by the hideLoading observer.
            getMViewModel().isExist(oddNumber) {
                if (!it) {
                    loading.show()
                    getMViewModel().queryPrivacyWaybill(oddNumber)
                } else {
                    "该单号已存在".toast()
                }
            }
        }
    }

    private val loading by lazy {
        Loading(this, false)
    }

    private val hasTakeCode by lazy {
        // A missing intent or extra counts as having no pick-up code.
        intent?.getBooleanExtra("hasTakeCode", false) ?: false
    }

    private val takeCode by lazy {
        intent?.getStringExtra("takeCode") ?: ""
    }

    override fun initData() {
        // The safe cast leaves the value null if the extra is absent or of another type.
        getMViewModel().selectTakeCodeType.value = intent?.getSerializableExtra("selectTakeCodeType") as? PickUpCode
        getMViewModel().withTakeCodeType.value =
            if (hasTakeCode) {
                // The pick-up code is stored before the type is set, and only in the HAVE case.
                getMViewModel().takeCode.value = takeCode
                WithTakeCodeType.HAVE
            } else {
                WithTakeCodeType.NO
            }
    }

    override fun initViews() {
        // 按状态栏高度调整顶部和底部布局的位置
        findViewById<LinearLayout>(R.id.llBottom).layoutParams =
            (findViewById<LinearLayout>(R.id.llBottom).layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    (ImmersionBar.getStatusBarHeight(this@ScanPrivacyExpressActivity) + getDp(250)).toInt()
            }

        findViewById<FrameLayout>(R.id.flTop).layoutParams =
            (findViewById<FrameLayout>(R.id.flTop).layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = ImmersionBar.getStatusBarHeight(this@ScanPrivacyExpressActivity)
            }

        // This second assignment replaces the 250dp margin set above, so the final margin is
        // status bar height plus 267dp.
        findViewById<LinearLayout>(R.id.llBottom).layoutParams =
            (findViewById<LinearLayout>(R.id.llBottom).layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    (ImmersionBar.getStatusBarHeight(this@ScanPrivacyExpressActivity) + getDp(267)).toInt()
            }

        adapter = ScanPrivacyExpressAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_delete -> {
                        showDialog {
                            TipTwoDialog(this) { tipTwoDialog ->
                                tipTwoDialog.setTitle("确认删除吗？")
                                tipTwoDialog.setContent("确定后则会删除已录入号码？")
                                tipTwoDialog.setLeftText("取消")
                                tipTwoDialog.setRightText("确定")
                                tipTwoDialog.setCancelFun {}
                                tipTwoDialog.setOkFun {
                                    val size = adapter.data.size
                                    // The position was captured when the icon was tapped; if the
                                    // list shrank while the dialog was open, the delete is skipped
                                    // instead of going out of range.
                                    if (size > 0 && size > position) {
                                        getMViewModel().delete(position)
                                    }
                                }
                            }
                        }
                    }

                    else -> {

                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recList).apply {
            vertical()
            adapter = this@ScanPrivacyExpressActivity.adapter
        }

        setOnClick(
            findViewById<TextView>(R.id.tvOrderNumberManual),
            findViewById<ImageView>(R.id.img_back),
            findViewById<TextView>(R.id.switch2),
            findViewById<CusBgTextView>(R.id.ctComplete),
        ) {

            when (it.id) {
                // Both buttons return RESULT_OK with the current code, or "" if there is none, the
                // same as the system back press.
                R.id.img_back, R.id.ctComplete -> {
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("takeCode", getMViewModel().takeCode.value ?: "")
                    })
                    finish()
                }

                R.id.tvOrderNumberManual -> {
                    showDialog {
                        // Typed numbers go through query() too, so the duplicate and loading
                        // checks apply to them as well.
                        OddNumberInputDialog(this, "") {
                            query(it)
                        }.bottom()
                    }
                }

                R.id.switch2 -> {
                    if (isOPenFlash) {
                        findViewById<ScanPrivacyView>(R.id.scanView).closeFlashlight()
                    } else {
                        findViewById<ScanPrivacyView>(R.id.scanView).openFlashlight()
                    }
                    // The flash state is tracked only by this flag and is not read back from the
                    // scanner, so it flips after each tap.
                    isOPenFlash = !isOPenFlash
                    val img =
                        ContextCompat.getDrawable(
                            this@ScanPrivacyExpressActivity,
                            if (isOPenFlash) R.drawable.ic_flash_open else R.drawable.ic_flash_close
                        )
                    img?.let {
                        // Width and height both use minimumHeight, so the icon is drawn as a
                        // square.
                        it.setBounds(0, 0, it.minimumHeight, it.minimumHeight)
                        findViewById<TextView>(R.id.switch2).setCompoundDrawables(it, null, null, null)
                    }
                }
            }

        }
    }

    private lateinit var adapter: ScanPrivacyExpressAdapter

    private var isOPenFlash = false

    override fun setStartsBar() {
        ImmersionBar.with(this).apply {
            transparentBar()
            fitsSystemWindows(false)
            statusBarDarkFont(false)
            keyboardEnable(true)
            navigationBarColor(R.color.wx_color)
            navigationBarDarkIcon(true)
        }.init()
    }

    override fun getLayoutID(): Int = R.layout.scan_privacy_express_layout


    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().apply {
            putExtra("takeCode", getMViewModel().takeCode.value ?: "")
        })
        finish()
    }

    override fun regObserver() {
        getMViewModel().hideLoading.observe(this, Observer {
            loading.dismiss()
        })

        // The scanner calls query() for each decoded code and does not filter repeats itself.
        findViewById<ScanPrivacyView>(R.id.scanView).onScanCodeListener = {
            query(it)
        }

        getMViewModel().showError.observe(this, Observer {
            it?.toast()
        })

        // The emitted value is the number that failed; retry passes it back to query(). A retry
        // within three seconds of the original accept is ignored as a duplicate.
        getMViewModel().showNetworkError.observe(this, Observer { it ->
            // 弹框
            showDialog {
                TipTwoDialog(this) { dialog ->
                    dialog.setTitle("隐号查询失败")
                    dialog.setContent("隐私号码查询超时，请点击重试")
                    dialog.setLeftText("取消")
                    dialog.setRightText("重试")
                    dialog.setOkFun {
                        query(it)
                    }
                }
            }
        })

        getMViewModel().withTakeCodeType.observe(this, Observer {
            it?.let { type ->
                when (type) {
                    WithTakeCodeType.NO -> {
                        findViewById<TextView>(R.id.tvTakeCode).text = "无取件码"
                    }

                    // Nothing is written here; in this case the label is filled by the takeCode
                    // observer.
                    WithTakeCodeType.HAVE -> {
                    }
                }
            }
        })

        getMViewModel().takeCode.observe(this, Observer {
            findViewById<TextView>(R.id.tvTakeCode).text = "取件码：${it}"
        })

        // Example: three entries make the button read "发送短信（3）", and an empty list removes the
        // count.
        getMViewModel().phoneList.observe(this, Observer {
            adapter.setNewData(it)
            if (it.isNotEmpty()) {
                findViewById<CusBgTextView>(R.id.ctComplete).text = "发送短信（${it.size}）"
            } else {
                findViewById<CusBgTextView>(R.id.ctComplete).text = "发送短信"
            }
        })

        getMViewModel().print.observe(this) {
            // The pick-up code is printed as the article number, so a null code turns into "" and
            // print() then does nothing.
            print(it.takeCode ?: "", it.phone ?: "")
        }
    }
}
