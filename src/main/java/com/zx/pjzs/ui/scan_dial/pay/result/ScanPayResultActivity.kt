/*
 * Shows the result of a membership payment from the PgyResult and order number passed in the
 * intent, and keeps polling the order while payment is still processing. initData reads both
 * extras and calls setUI, which sets the icon, texts and buttons for the current state. In the
 * PROCESSING state, setUI starts a repeating task under the pool key "PROCESSING". That task asks
 * the view model for the order status, stores any answer and calls setUI again. The tvNext action
 * depends on the current state, while tvPay2 sends back a request to pay with Alipay.
 */
package com.zx.pjzs.ui.scan_dial.pay.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.xuexiang.rxutil2.rxjava.DisposablePool
import com.xuexiang.rxutil2.rxjava.RxJavaUtils
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.bean.ScanMemberType
import com.zx.pjzs.weight.CusBgTextView

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.scan_buy_sms_result.*

import rx.addPool

import util.ActivityManager
import util.DateUtil
import util.extended.gone
import util.extended.setOnClick
import util.extended.visible

class ScanPayResultActivity : MainBaseActivity<ScanPayResultViewModel>(){
    override fun getLayoutID(): Int =R.layout.scan_buy_sms_result

    override fun regObserver() {

    }
    /**
     * Current payment state; setUI and the tvNext handler both branch on it, and the polling task
     * checks it on each tick.
     */
    private var payResult: PgyResult? = null
    @SuppressLint("SetTextI18n")
    fun setUI() {
        payResult?.let {
            when (it) {
                PgyResult.PROCESSING -> {
                    tvPay2.gone()
                    ivPayStatus.setImageResource(R.drawable.img_paying)
                    tvPayStatus.text = "支付中"
                    tvDetail.text = "请耐心等待支付结果"
                    tvNext.setEnable(false)
                    tvNext.text = "返回首页"
                    //每隔5秒轮询请求一次订单的状态
                    val disposable: Disposable = RxJavaUtils.polling(refreshTimeSecond.toLong()) {
                            // Once a result has replaced PROCESSING, the next tick drops the pool
                            // entry instead of querying again.
                            if (payResult == PgyResult.PROCESSING) mViewModel.refreshOrderStatus(
                                orderNo
                            ) { result ->
                                payResult = result
                                setUI()

                            }
                            else{
                                DisposablePool.get().remove("PROCESSING")
                            }
                        }
                    // Registering under "PROCESSING" lets both the else branch and onDestroy
                    // remove this poller by key.
                    disposable.addPool("PROCESSING")
                }
                PgyResult.SUCCESS -> {
                    ivPayStatus.setImageResource(R.drawable.img_pay_success)
                    tvPayStatus.text = "支付成功"


                    tvNext.setEnable(true)
                    tvPay2.gone()
                    tvNext.text = "返回扫描拨号"
                    // The member text is filled in only after a separate member query returns;
                    // other membership levels leave tvDetail unchanged.
                    mViewModel.getScanMember { scanMember ->
                        val level = scanMember?.memberLevel
                        if(level==ScanMemberType.TERM_MEMBER.name){
                            // Reformats the deadline from yyyy-MM-dd to the Chinese year, month
                            // and day form, using DateUtil.getSDFTimeYMd() when the deadline is
                            // null.
                            tvDetail.text = "会员有效期至"+DateUtil.formatDate("yyyy-MM-dd",
                                scanMember?.memberDeadline?:DateUtil.getSDFTimeYMd(),"yyyy年MM月dd日")
                        }else if(level==ScanMemberType.PERMANENT_MEMBER.name){
                            tvDetail.text ="您是尊贵的永久VIP会员"
                        }

                    }
                }
                PgyResult.FAIL -> {
                    ivPayStatus.setImageResource(R.drawable.img_pay_fail)
                    tvPayStatus.text = "支付失败"
                    tvNext.setEnable(true)
                    tvNext.text = "微信 重新支付"
                    tvPay2.visible()
                }
            }
        }

    }
    var orderNo =""
    override fun initData() {

        orderNo = intent?.getStringExtra("orderNo") ?: ""
        // The intent must carry a PgyResult under "pgyResult" before setUI runs.
        payResult = intent?.getSerializableExtra("pgyResult") as PgyResult
        setUI()
    }
    override fun onDestroy() {
        // Removes the poller before teardown so later ticks do not touch this activity.
        DisposablePool.get().remove("PROCESSING")
        super.onDestroy()
    }
    val refreshTimeSecond = 5
    override fun initViews() {
        setOnClick(tvNext){
            payResult?.let {
                when (it) {
                    PgyResult.SUCCESS -> {
                        // Removes the activity registered under "pay" before closing this one.
                        ActivityManager.get().delActivity("pay")
                        finish()
                    }
                    PgyResult.FAIL -> {
                        // A caller reading this result gets PayType.WECHAT, meaning retry with
                        // WeChat Pay.
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("type", PayType.WECHAT)
                        })
                        finish()
                    }
                    PgyResult.PROCESSING -> {
                    }
                }

            }

        }

        setOnClick(tvPay2){
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("type", PayType.ALI_PAY)
            })
            finish()
        }

    }
}
