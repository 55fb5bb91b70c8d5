/*
 * Shows a purchase result that arrives by intent as a PgyResult, and setUI redraws the icon,
 * status text and buttons for that value. The tvNext action depends on the same value. Success
 * removes the activity registered as "pay" and closes. Failure returns RESULT_OK with
 * PayType.WECHAT, while tvPay2, shown only on failure, returns ALI_PAY. Processing starts a pooled
 * poll that refreshes the order status and redraws. The poll is stored under the key "PROCESSING"
 * and removed once the status changes or the activity is destroyed.
 */
package com.zx.pjzs.ui.new_takeup

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.xuexiang.rxutil2.rxjava.DisposablePool
import com.xuexiang.rxutil2.rxjava.RxJavaUtils
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.weight.CusBgTextView

import rx.addPool

import util.ActivityManager
import util.extended.gone
import util.extended.setOnClick
import util.extended.visible

class TakeUpBuyResultActivity : MainBaseActivity<TakeUpBuyResultViewModel>() {
    /**
     * Read once in initData, then overwritten by polling results. Any value outside the three
     * cases leaves the screen untouched.
     */
    private var payResult: PgyResult? = null
    private var orderNo = ""

    @SuppressLint("SetTextI18n")
    private fun setUI() {
        when (payResult) {
            PgyResult.SUCCESS -> {
                findViewById<ImageView>(R.id.ivPayStatus).setImageResource(R.drawable.img_pay_success)
                findViewById<TextView>(R.id.tvPayStatus).text = "充值成功"
                findViewById<CusBgTextView>(R.id.tvNext).setEnable(true)

                val tvPay2 = findViewById<CusBgTextView>(R.id.tvPay2)
                tvPay2.gone()
                // The fetched package index reaches tvDetail through the observer in regObserver.
                mViewModel.getTakePackageIndex()

            }
            PgyResult.FAIL -> {
                findViewById<ImageView>(R.id.ivPayStatus).setImageResource(R.drawable.img_pay_fail)
                findViewById<TextView>(R.id.tvPayStatus).text = "支付失败"
                findViewById<CusBgTextView>(R.id.tvNext).setEnable(true)
                findViewById<CusBgTextView>(R.id.tvNext).text = "微信 重新支付"

                val tvPay2 = findViewById<CusBgTextView>(R.id.tvPay2)
                tvPay2.visible()
            }
            PgyResult.PROCESSING -> {
                val tvPay2 = findViewById<CusBgTextView>(R.id.tvPay2)
                tvPay2.gone()
                findViewById<ImageView>(R.id.ivPayStatus).setImageResource(R.drawable.img_paying)
                findViewById<TextView>(R.id.tvPayStatus).text = "支付中"
                findViewById<TextView>(R.id.tvDetail).text = "请耐心等待支付结果"
                findViewById<CusBgTextView>(R.id.tvNext).setEnable(false)
                // In this state tvNext keeps the click handler that starts the status polling.
                findViewById<CusBgTextView>(R.id.tvNext).text = "返回首页"
            }
            else -> {

            }
        }
    }

    override fun initData() {
        orderNo = intent?.getStringExtra("orderNo") ?: ""
        payResult = intent?.getSerializableExtra("pgyResult") as PgyResult

        // Must run after both extras are read, because setUI branches on payResult.
        setUI()
    }

    override fun initViews() {
        findViewById<CusBgTextView>(R.id.tvNext).setOnClick {
            when (payResult) {
                PgyResult.SUCCESS -> {
                    ActivityManager.get().delActivity("pay")
                    finish()
                }
                PgyResult.FAIL -> {
                    val intent = Intent()
                    intent.putExtra("type", PayType.WECHAT)
                    setResult(RESULT_OK, intent)
                    finish()
                }
                PgyResult.PROCESSING -> {
                    // 每 5 秒查询一次订单状态，直到不再是支付中
                    val disposable =
                        RxJavaUtils.polling(5) { _ ->
                            if (this.payResult == PgyResult.PROCESSING) {
                                mViewModel.refreshOrderStatus(orderNo) {
                                    // Storing the new status before redrawing lets the following
                                    // tick see it and stop.
                                    this.payResult = it
                                    setUI()
                                }
                            } else DisposablePool.get().remove("PROCESSING")
                        }
                    // The key matches the removals in the tick and in onDestroy, so all three
                    // refer to the same polling.
                    disposable.addPool("PROCESSING")
                }
                else -> {}
            }
        }

        // Lets the caller retry with Alipay, mirroring the WeChat retry on tvNext in the failure
        // state.
        findViewById<CusBgTextView>(R.id.tvPay2).setOnClick {
            val intent = Intent()
            intent.putExtra("type", PayType.ALI_PAY)
            setResult(RESULT_OK, intent)
            finish()
        }

    }


    override fun regObserver() {
        mViewModel.takePackageIndex.observe(this) {
            // A null index shows a balance of 0, giving "账号剩余：0张".
            findViewById<TextView>(R.id.tvDetail).text = "账号剩余：${it?.balance ?: 0}张"
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so no further tick refreshes the order or redraws views
        // of a destroyed activity.
        DisposablePool.get().remove("PROCESSING")
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_takeup_result
    }
}
