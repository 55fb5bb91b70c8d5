/*
 * Lets the user pick an SMS package and pay for it with WeChat or Alipay, then opens
 * BuySmsResultActivity with the outcome. payList loads the balance, phone number and packages from
 * the view model. It marks the package at selectPos as selected and stores its id in
 * currentPackageId, and item clicks update the same state. buy checks that an id is set, then
 * dispatches on currentPayType, which the PayView keeps updated. Alipay runs in a coroutine
 * registered under "pay" that onDestroy cancels, while WeChat results arrive later through
 * callbacks stored on WxUtil.
 */
package com.zx.pjzs.ui.buy_sms

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.Package
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.ui.mine.NotifyDataActivity
import com.zx.pjzs.ui.recharge_record.RechargeRecordActivity
import com.zx.pjzs.weight.DinTextView
import com.zx.pjzs.weight.PayView
import com.zx.pjzs.wxapi.WxUtil
import org.json.JSONObject
import util.ActivityManager
import util.DensityUtil
import util.MMKVUtil
import util.toast
import util.coroutines.CoroutinePool
import util.coroutines.addPool
import util.coroutines.executeAsyncTask
import util.extended.log
import util.extended.tryCatch
import widget.BaseToolBar
import widget.LinearSpaceDecoration

//短信套餐购买
class BuySmsActivity : MainBaseActivity<BuySmsViewModel>() {
    /**
     * Index into data of the chosen package; it survives reloads, so payList reselects the same
     * position.
     */
    private var selectPos = 0
    var entrance = ""
    val data: MutableList<Package> = ArrayList()
    /**
     * Alipay resultStatus values reported to the result screen as PROCESSING rather than FAIL.
     */
    private val process = listOf("8000", "6004")
    val adapter = BuySmsPackageAdapter(data)
    /**
     * Makes the analytics event in payList fire only on the first non-empty load of this instance,
     * not on the reloads from onRestart.
     */
    private var first = true
    override fun getLayoutID(): Int {
        return R.layout.activity_buy_sms
    }

    override fun regObserver() {
    }

    //支付宝支付
    private fun aliPay() {
        // The order returned by pay carries pay_info, which the first block hands to PayTask.payV2
        // off the main thread; the second block receives payV2's result map.
        mViewModel.pay(mViewModel.currentPackageId, { orderNo ->
            orderNo.pay_info.executeAsyncTask({
                val alipay = PayTask(this)
                alipay.payV2(it, true)
            }, {
                //阿里支付结果码
                val resultStatus = it["resultStatus"]
                // Registers this activity under "pay" in ActivityManager before the result screen
                // opens with request code 1000, the same code the WeChat path uses.
                ActivityManager.get().addActivity("pay", this)
                val intent = Intent(this, BuySmsResultActivity::class.java)
                intent.putExtra("orderNo", orderNo.order_no)
                intent.putExtra("entrance", entrance)
                // For example "9000" gives SUCCESS, "6004" gives PROCESSING, and any other value,
                // including a missing key (null), gives FAIL.
                when (resultStatus) {
                    "9000" -> {
                        intent.putExtra("pgyResult", PgyResult.SUCCESS)
                    }
                    in process -> {
                        intent.putExtra("pgyResult", PgyResult.PROCESSING)
                    }
                    else -> {
                        intent.putExtra("pgyResult", PgyResult.FAIL)
                    }
                }
                startActivityForResult(intent, 1000)
                log(it.toString())
            }).addPool("pay")
        }, { toast(it) })
    }

    //开始购买
    private fun buy() {
        // Zero means no package, because payList and the click handler store 0 when a package id
        // is null.
        if (mViewModel.currentPackageId == 0)
            toast("请先选择套餐")
        else {
            // Pay types other than WECHAT and ALI_PAY do nothing.
            when (mViewModel.currentPayType) {
                PayType.WECHAT -> wxPay()
                PayType.ALI_PAY -> aliPay()
                else -> {}
            }
        }
    }

    //获取短信的套餐
    private fun payList() {
        mViewModel.payList {
            findViewById<DinTextView>(R.id.tvBalance).text = "${it.user_info?.balance}"
            findViewById<TextView>(R.id.tv_recharge_phone).text = "${it.user_info?.phoneNumber}"
            // A null or empty list leaves the previous data, price and currentPackageId untouched.
            if (!it.package_list.isNullOrEmpty()) {
                val list = it.package_list!!
                // The flag is set on the fetched item before it is copied into data, so the
                // adapter draws the highlight on the first bind.
                list[selectPos].select = true
                data.clear()
                data.addAll(list)
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvPrice).text = "${data[selectPos].discount}分"
                mViewModel.currentPackageId = data[selectPos].id ?: 0
                if (first) {
                    val map = HashMap<String, Any>()
                    // buy_sms is always false; new_user is added as true only if some package has
                    // type NEW_USER and is otherwise absent.
                    map["buy_sms"] = false
                    list.forEach { item ->
                        if (item.`package_type` == "NEW_USER") {
                            map["new_user"] = true
                        }
                    }
                    MobclickAgent.onEventObject(this, "buy_sms", map)
                    first = false
                }
            }
        }
    }

    //微信支付
    private fun wxPay() {
        mViewModel.pay(mViewModel.currentPackageId, { result ->
            val data = JSONObject(result.pay_info)
            val req =
                WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")   //第二个参数：自己创建的应用 appID
            req.registerApp("YOUR_WX_APP_ID")
            val payRequest = PayReq()
            payRequest.appId = "YOUR_WX_APP_ID"
            payRequest.partnerId = data.optString("partnerid")
            payRequest.prepayId = data.optString("prepayid")
            payRequest.packageValue = data.optString("package")
            payRequest.nonceStr = data.optString("noncestr")
            payRequest.timeStamp = data.optString("timestamp")
            payRequest.sign = data.optString("sign")
            req.sendReq(payRequest)
            // The callbacks are installed after sendReq and replace any earlier pair, so only the
            // latest order number is reported.
            wxResult(result.order_no)
        }, { toast(it) })
    }

    //微信支付结果
    private fun wxResult(orderId: String) {
        // paySuccess and payFail are shared lambdas that capture this activity and orderId; both
        // open the result screen with request code 1000 and differ only in the PgyResult value.
        WxUtil.paySuccess = {
            ActivityManager.get().addActivity("pay", this)
            val intent = Intent(this, BuySmsResultActivity::class.java)
            intent.putExtra("orderNo", orderId)
            intent.putExtra("pgyResult", PgyResult.SUCCESS)
            intent.putExtra("entrance", entrance)
            startActivityForResult(intent, 1000)
        }
        WxUtil.payFail = {
            ActivityManager.get().addActivity("pay", this)
            val intent = Intent(this, BuySmsResultActivity::class.java)
            intent.putExtra("orderNo", orderId)
            intent.putExtra("pgyResult", PgyResult.FAIL)
            intent.putExtra("entrance", entrance)
            startActivityForResult(intent, 1000)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Forwarded unchanged to the result screen on both payment paths.
        entrance = intent?.getStringExtra("entrance") ?: ""
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_sms_package).layoutManager = manager //这里用线性显示，类似于listview
        val decoration =
            LinearSpaceDecoration(DensityUtil.dip2px(10f).toInt())
        //设置item的间隔
        findViewById<RecyclerView>(R.id.rv_sms_package).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_sms_package).adapter = adapter
        // The listener below reads data at click time, so it works even though the list loads
        // after it is set.
        payList()

        // All flags are cleared before the clicked one is set, so exactly one item stays selected
        // while price and currentPackageId move with it.
        adapter.setOnItemClickListener { _, _, position ->
            data.forEach {
                it.select = false
            }
            selectPos = position
            findViewById<TextView>(R.id.tvPrice).text = "${data[position].discount}分"
            data[position].select = true
            adapter.notifyDataSetChanged()
            mViewModel.currentPackageId = data[position].id ?: 0
        }
    }

    override fun initViews() {
        findViewById<BaseToolBar>(R.id.toolBar_buy_sms).setBackX(R.drawable.view_back_white)
        // The PayView starts on the view model's pay type; onCheck keeps the view model and the
        // MMKV "isWx" flag in step with later taps.
        findViewById<PayView>(R.id.payView).select(mViewModel.currentPayType)
        findViewById<PayView>(R.id.payView).onCheck {
            mViewModel.currentPayType = it
            MMKVUtil.instance().setBoolean("isWx", it == PayType.WECHAT)
        }
        setOnClick(
            findViewById<TextView>(R.id.tvBuy),
            findViewById<RelativeLayout>(R.id.llSend),
            findViewById<ConstraintLayout>(R.id.llNoTake)
        ) {
            when (it.id) {
                R.id.llNoTake -> {
                    startActivity(Intent(this, RechargeRecordActivity::class.java))
                }
                R.id.llSend -> {
                    startActivity(Intent(this, NotifyDataActivity::class.java))
                }
                R.id.tvBuy -> {
                    buy()
                }
            }
        }
    }

    /**
     * Any RESULT_OK return is read as carrying a PayType under "type"; it is shown on the PayView
     * and buy() runs again for the same package with currentPayType.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            findViewById<PayView>(R.id.payView).select(data?.getSerializableExtra("type") as PayType)
            buy()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending Alipay coroutine so its result handler does not run after the activity
        // is gone.
        CoroutinePool.get().cancelJob("pay")
    }

    override fun onRestart() {
        super.onRestart()
        // Refreshes the balance and packages on return while keeping selectPos.
        payList() //获取充值页面焦点
    }

    override fun setStartsBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.run {
            transparentBar()
            navigationBarColor(R.color.wx_color)
            navigationBarDarkIcon(true)
            init()
        }
        // Bottom padding equal to the navigation bar height keeps content clear of the transparent
        // bar; tryCatch contains any error from the lookup or the padding call.
        tryCatch {
            findViewById<NestedScrollView>(R.id.cBg).setPadding(
                0,
                0,
                0,
                ImmersionBar.getNavigationBarHeight(this)
            )
        }
    }
}
