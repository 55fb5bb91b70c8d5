/*
 * Lets the user pick a package and pay for it with WeChat or Alipay, then opens
 * TakeUpBuyResultActivity with the order number and a PgyResult. The list click listener and the
 * pay selector store the chosen package id and pay type in the view model. The start button calls
 * buy(), which checks for a package and then hands off to wxPay() or aliPay(). Both ask
 * mViewModel.pay for an order first and show its error text as a toast if that fails. A RESULT_OK
 * from the result screen selects a pay type again and reruns buy().
 */
package com.zx.pjzs.ui.new_takeup

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.bean.TakePackage
import com.zx.pjzs.wxapi.WxUtil
import kotlinx.android.synthetic.main.activity_take_up_recharge_layout.*
import org.json.JSONObject
import util.ActivityManager
import util.DensityUtil
import util.MMKVUtil
import util.toast
import util.coroutines.addPool
import util.coroutines.executeAsyncTask
import util.extended.Otherwise
import util.extended.WithData
import util.extended.log
import util.extended.setOnClick
import widget.LinearSpaceDecoration

class TakeUpRechargeActivity : MainBaseActivity<TakeUpRechargeViewModel>() {

    /**
     * The click listener in initViews and the packageList observer both work on this one adapter.
     */
    val adapter = BuyTakeUpPackageAdapter()

    override fun getLayoutID() = R.layout.activity_take_up_recharge_layout

    /**
     * Gets an order from the view model and passes its pay_info string to Alipay's PayTask.payV2.
     * It then turns the returned resultStatus into a PgyResult for the result screen.
     */
    private fun aliPay() {
        mViewModel.pay(mViewModel.currentPackageId, { orderNo ->
            executeAsyncTask(orderNo.pay_info, {
                // payV2 waits for the Alipay flow to finish, so it runs in the first block of
                // executeAsyncTask; its result map arrives as it in the second block.
                val payTask = PayTask(this)
                val result = payTask.payV2(it, true)
                result
            }) {
                // If the map has no resultStatus, the value is null and matches neither case, so
                // the result becomes FAIL.
                val resultStatus = it["resultStatus"]
                // 8000 and 6004 mean the payment result is still being processed
                val processStatus = arrayListOf<String>()
                processStatus.add("8000")
                processStatus.add("6004")

                ActivityManager.get().addActivity("pay", this)
                val intent =
                    Intent(this, TakeUpBuyResultActivity::class.java).apply {
                        putExtra("orderNo", orderNo.order_no)
                        when {
                            // For example, a status of 9000 gives SUCCESS, 6004 gives PROCESSING
                            // and any other value gives FAIL.
                            resultStatus == "9000" -> {
                                putExtra("pgyResult", PgyResult.SUCCESS)
                            }
                            processStatus.contains(resultStatus) -> {
                                putExtra("pgyResult", PgyResult.PROCESSING)
                            }
                            else -> {
                                putExtra("pgyResult", PgyResult.FAIL)
                            }
                        }
                    }
                startActivityForResult(intent, 1000)
                it?.toString()?.log()

            }.addPool("pay")
        }, {
            toast(it)
        })
    }

    private fun buy() {
        // A package id of 0 means none was chosen: the user gets a toast and the WithData branch
        // does nothing. Any other id goes to the Otherwise branch.
        when (if (mViewModel.currentPackageId == 0) {
            toast("请先选择套餐")
            WithData(Unit)
        } else Otherwise) {
            is Otherwise -> {
                // Only the WECHAT and ALI_PAY values start a payment.
                when (mViewModel.currentPayType) {
                    PayType.WECHAT -> {
                        wxPay()
                    }
                    PayType.ALI_PAY -> {
                        aliPay()
                    }
                }
            }
            is WithData<*> -> {
            }
        }
    }

    private fun wxPay() {
        mViewModel.pay(mViewModel.currentPackageId, {
            // pay_info must be a JSON object string; optString does not throw on a missing key, so
            // a missing field is still put into the request.
            val pay_info = JSONObject(it.pay_info)
            val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            api.registerApp("YOUR_WECHAT_APP_ID")

            val request = PayReq().apply {
                appId = "YOUR_WECHAT_APP_ID"
                partnerId = pay_info.optString("partnerid")
                prepayId = pay_info.optString("prepayid")
                packageValue = pay_info.optString("package")
                nonceStr = pay_info.optString("noncestr")
                timeStamp = pay_info.optString("timestamp")
                sign = pay_info.optString("sign")
            }
            // sendReq only hands the request to WeChat; the outcome comes back later through the
            // WxUtil callbacks that wxResult sets.
            api.sendReq(request)

            wxResult(it.order_no)

        }, {
            toast(it)
        })
    }

    /**
     * Stores two callbacks on WxUtil that capture orderId, so the next payment replaces them.
     * Success and failure both open the result screen with request code 1000 and differ only in
     * the PgyResult.
     */
    private fun wxResult(orderId: String) {
        WxUtil.paySuccess = {
            ActivityManager.get().addActivity("pay", this)
            val intent = Intent(this, TakeUpBuyResultActivity::class.java).apply {
                putExtra("orderNo", orderId)
                putExtra("pgyResult", PgyResult.SUCCESS)
            }
            startActivityForResult(intent, 1000)
        }

        WxUtil.payFail = {
            ActivityManager.get().addActivity("pay", this)
            val intent = Intent(this, TakeUpBuyResultActivity::class.java).apply {
                putExtra("orderNo", orderId)
                putExtra("pgyResult", PgyResult.FAIL)
            }
            startActivityForResult(intent, 1000)
        }
    }

    override fun initData() {
        payView.select(mViewModel.currentPayType)
        // Each pick updates the view model and saves whether WeChat was chosen under the "isWx"
        // key.
        payView.onCheck {
            mViewModel.currentPayType = it
            MMKVUtil.instance().setBoolean("isWx", it == PayType.WECHAT)
        }
    }

    override fun initViews() {
        rechargeToolBar.setBackX(R.drawable.view_back_white)
        val linearLayoutManager = LinearLayoutManager(context)
            .apply {
                // Packages scroll sideways, 10dp apart once converted to pixels.
                orientation = LinearLayoutManager.HORIZONTAL
            }

        rv_sms_package.layoutManager = linearLayoutManager
        val linearSpaceDecoration = LinearSpaceDecoration(
            DensityUtil.dip2px(10F).toInt()
        )
        rv_sms_package.addItemDecoration(linearSpaceDecoration)
        rv_sms_package.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, i ->
            adapter.data.map {
                if (it is TakePackage) {
                    it.select = false
                }
            }
            (adapter.getItem(i))?.let {
                when (it) {
                    is TakePackage -> {
                        it.select = true
                        when {
                            // The hint adds the usage estimate only when estimate_desc is not
                            // empty.
                            it.estimate_desc.isNotEmpty() -> {
                                tv_sms_package_hint.text =
                                    "购买${it.count}张，按照您之前使用量${it.estimate_desc}"
                            }
                            else -> {
                                tv_sms_package_hint.text = "购买${it.count}张"
                            }
                        }
                        mViewModel.currentPackageId = it.id
                        // Redraws the whole list because the earlier selection may sit at any
                        // position.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        btnStartUse.setOnClick {
            buy()
        }
    }

    override fun regObserver() {

        // Replaces the list data and shows the hint for the first package. An empty list leaves
        // the hint text unchanged.
        mViewModel.packageList.observe(this, {
            it?.let {
                adapter.setNewData(it)
                if (it.isNotEmpty()) {
                    if (it[0].estimate_desc.isEmpty()) {
                        tv_sms_package_hint.text = "购买${it[0].count}张"
                    } else {
                        tv_sms_package_hint.text =
                            "购买${it[0].count}张，按照您之前使用量${it[0].estimate_desc}"
                    }
                }
            }
        })

        mViewModel.takePackageIndex.observe(this, {
            it?.let {
                // Shows the remaining balance as a count of sheets.
                tvTakeUpRechargeCount.text = "${it.balance}张"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result screen sends back the PayType to pay again with under "type".
        if (resultCode == RESULT_OK) {
            payView.select(data?.getSerializableExtra("type") as PayType)
            buy()
        }
    }

    override fun setStartsBar() {
        // Colors the status and navigation bars and keeps content below the status bar.
        ImmersionBar
            .with(this)
            .statusBarColor(R.color.takeup)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .navigationBarColor(R.color.wx_color)
            .navigationBarDarkIcon(true)
            .init()
    }
}
