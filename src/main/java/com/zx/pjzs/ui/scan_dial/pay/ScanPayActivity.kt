/*
 * Lets the user pick a scan-dial membership package and pay for it through WeChat or Alipay, then
 * opens ScanPayResultActivity with the outcome. Packages emitted by the view model's
 * scanPackageList become items in a horizontal DslAdapter list. Tapping an item makes it the only
 * selected one and publishes it to selectPackage, whose observer rewrites the buy button and tip
 * text. buy() dispatches on currentPayType, which the pay view keeps updated, and both pay paths
 * ask mViewModel.pay for an order before handing its pay_info to the matching SDK. The result
 * screen is started with request code 1000, and a RESULT_OK return re-selects the returned pay
 * type and calls buy() again.
 */
package com.zx.pjzs.ui.scan_dial.pay

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.findItemByTag
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.bean.ScanMemberEntity
import com.zx.pjzs.bean.ScanMemberType
import com.zx.pjzs.ui.scan_dial.pay.result.ScanPayResultActivity
import com.zx.pjzs.wxapi.WxUtil
import kotlinx.android.synthetic.main.scan_pay_layout.*
import org.json.JSONObject
import util.ActivityManager
import util.DateUtil
import util.MMKVUtil
import util.toast
import util.coroutines.addPool
import util.coroutines.executeAsyncTask
import util.extended.log
import util.extended.setOnClick
import widget.BaseToolBar

class ScanPayActivity : MainBaseActivity<ScanPayVideModel>() {
    /**
     * Read once from the "scanMember" extra, with a default ScanMemberEntity when the extra is
     * absent, so setUI never works on null.
     */
    private val scanMember: ScanMemberEntity by lazy {
        intent?.getParcelableExtra<ScanMemberEntity>("scanMember") ?: ScanMemberEntity()
    }

    override fun getLayoutID(): Int = R.layout.scan_pay_layout
    override fun initViews() {
        findViewById<BaseToolBar>(R.id.scan_pay_toolbar).setBackX(R.drawable.view_back_white)
        tvBuy.setOnClick { buy() }
        rec_package_list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rec_package_list.adapter = dslAdapter
    }

    override fun initData() {
        // Shows the stored pay type before the check listener is attached.
        payView.select(mViewModel.currentPayType)
        payView.onCheck {
            mViewModel.currentPayType = it
            // Persists under "isWx" whether WeChat is the current choice.
            MMKVUtil.instance().setBoolean("isWx", it == PayType.WECHAT)
        }
        setUI()
        mViewModel.scanPackageList()
    }

    private fun setUI() {
        scanMember.apply {
            // Only term members get the expiry and unlimited-use text; other levels keep the
            // layout's own text.
            if (memberLevel == ScanMemberType.TERM_MEMBER.name) {
                // formatDate converts memberDeadline from "yyyy-MM-dd" into "MM月dd日", falling back
                // to DateUtil.getSDFTimeYMd() when the deadline is null.
                tv_card_title.text =
                    "会员有效期至${DateUtil.formatDate("yyyy-MM-dd", memberDeadline ?: DateUtil.getSDFTimeYMd(), "MM月dd日")}"
                tv_card_desc.text = "有限期内可无限次使用扫描拨号"
            }
        }
    }

    override fun regObserver() {
        mViewModel.scanPackageList.observe(this, Observer {
            // Each entity is appended as a new ScanPackageAdapter item, with its own click handler
            // capturing that entity.
            it?.forEach { entity ->
                dslAdapter.addLastItem(ScanPackageAdapter(entity).apply {
                    setItemClick {
                        // Every package item is deselected first, so exactly one stays selected
                        // after a tap. The tapped item is then found by its tag, the entity id as
                        // a string, marked selected and published to selectPackage.
                        dslAdapter.adapterItems.forEach {
                            if (it is ScanPackageAdapter) {
                                it.item.select = false
                                it.updateAdapterItem()
                            }
                        }
                        (dslAdapter.adapterItems.findItemByTag(entity.id.toString()) as? ScanPackageAdapter)?.let {
                            it.item.select = true
                            mViewModel.selectPackage.value = it.item
                            it.updateAdapterItem()
                        }
                    }
               }) }
        })
        mViewModel.selectPackage.observe(this, Observer {
            // A describe containing "一个月" is dropped from the button text. For example, amount 30
            // with describe "三个月" reads "立即以30元开通三个月", while a one-month package shows only the
            // amount.
            tvBuy.text = "立即以${it.amount}元开通${it.describe?.let { describe -> if (describe.contains("一个月")) "" else describe }}"
            tv_tip.text = "购买${it.describe}扫描拨号会员，无限次免费扫描权益"
        })
    }

    private fun buy() {
        // A selected package id of 0 is treated as no package chosen.
        if (mViewModel.selectPackage.value?.id == 0) {
            "请先选择套餐".toast()
            return
        }
        // Pay types other than WeChat and Alipay do nothing.
        when (mViewModel.currentPayType) {
            PayType.WECHAT -> {  // 微信支付
                wxPay()
            }

            PayType.ALI_PAY -> {  // 支付宝支付
                aliPay()
            }
            else -> {}
        }
    }

    /*
    正在处理中，支付结果未知（有可能已经支付成功），
    请查询商户订单列表中订单的支付状态
     */
    val process = arrayListOf("8000", "6004")
    /**
     * payV2 waits for the Alipay flow to finish, so it runs in the first block of executeAsyncTask
     * and its result map is handled in the second. The task is registered with addPool under
     * "pay".
     */
    private fun aliPay() {
        mViewModel.pay(
            mViewModel.selectPackage.value?.id ?: 0,
            orderInfo = { orderNo ->
                addPool(
                    orderNo.pay_info.executeAsyncTask({ payInfo ->
                        val alipay = PayTask(this@ScanPayActivity)
                        val result = alipay.payV2(payInfo, true)
                        result
                    }, { result ->
                        // 返回码
                        val resultStatus = result["resultStatus"]
                        // Registers this activity under "pay" in ActivityManager before the result
                        // screen opens.
                        ActivityManager.get().addActivity("pay", this)
                        startActivityForResult(Intent(this, ScanPayResultActivity::class.java).apply {
                            putExtra("orderNo", orderNo.order_no)
                            // "9000" maps to SUCCESS and any code listed in process maps to
                            // PROCESSING. Any other code, including a missing one, maps to FAIL.
                            putExtra("pgyResult", when {
                                resultStatus == "9000" -> PgyResult.SUCCESS // 代表支付成功
                                process.contains(resultStatus) -> PgyResult.PROCESSING
                                else -> PgyResult.FAIL
                            })
                        }, 1000)
                        result?.toString()?.log()
                    }), "pay"
                )
            },
            fail = {
                it.toast()
            })
    }

    /**
     * pay_info is parsed as JSON, and its partnerid, prepayid, package, noncestr, timestamp and
     * sign fields are copied into a PayReq. sendReq hands the request to WeChat, and the outcome
     * arrives later through the WxUtil callbacks that wxResult installs.
     */
    private fun wxPay() {
        mViewModel.pay(
            mViewModel.selectPackage.value?.id ?: 0,
            orderInfo = { orderNo ->
                val prepayIdBean = JSONObject(orderNo.pay_info)
                val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                api.registerApp("YOUR_WECHAT_APP_ID")
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = prepayIdBean.optString("partnerid")
                req.prepayId = prepayIdBean.optString("prepayid")
                req.packageValue = prepayIdBean.optString("package")
                req.nonceStr = prepayIdBean.optString("noncestr")
                req.timeStamp = prepayIdBean.optString("timestamp")
                req.sign = prepayIdBean.optString("sign")
                api.sendReq(req)
                wxResult(orderNo.order_no)
            },
            fail = {
                it.toast()
            })
    }

    /**
     * Stores two lambdas in WxUtil that capture orderId. Whichever one WxUtil invokes opens the
     * result screen with SUCCESS or FAIL, and each wxPay call replaces the previous pair.
     */
    private fun wxResult(orderId: String) {
        WxUtil.paySuccess = {
            ActivityManager.get().addActivity("pay", this)
            startActivityForResult(Intent(this, ScanPayResultActivity::class.java).apply {
                putExtra("orderNo", orderId)
                putExtra("pgyResult", PgyResult.SUCCESS)
            }, 1000)
        }
        WxUtil.payFail = {
            ActivityManager.get().addActivity("pay", this)
            startActivityForResult(Intent(this, ScanPayResultActivity::class.java).apply {
                putExtra("orderNo", orderId)
                putExtra("pgyResult", PgyResult.FAIL)
            }, 1000)
        }
    }

    /**
     * Sets a dark status bar and a white navigation bar with dark icons. init() must come last for
     * the settings to apply.
     */
    override fun setStartsBar() {
        ImmersionBar.with(this).run {
            statusBarColor("#142A3B")
            fitsSystemWindows(true)
            autoDarkModeEnable(true)
            navigationBarColor("#ffffff")
            navigationBarDarkIcon(true)
            init()
        }
    }

    /**
     * Although declared here, it is initialised at construction, before initViews attaches it to
     * the list.
     */
    val dslAdapter = DslAdapter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK the result screen returns a "type" extra, which is selected in the pay view
        // before payment is retried.
        if(resultCode == RESULT_OK) {
            payView.select(data?.getSerializableExtra("type") as PayType)
            buy()
        }
    }
}
