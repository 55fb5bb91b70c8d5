/*
 * Shows the result of a payment for an SMS package and offers the next step. initData reads the
 * order number, the PgyResult and the entrance from the intent, then setUI draws one of three
 * states. In the PROCESSING state, setUI starts a polling job every 5 seconds, stored in
 * DisposablePool under "PROCESSING". Each tick refreshes the order status and calls setUI again.
 * The job's pool entry is removed once a tick sees another result, and again in onDestroy. The
 * buttons either finish the screen or return a PayType through setResult so the caller can retry
 * the payment.
 */
package com.zx.pjzs.ui.buy_sms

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
import user.UserUtil
import util.ActivityManager
import util.extended.gone
import util.extended.setOnClick
import util.extended.visible

class BuySmsResultActivity : MainBaseActivity<BuySmsResultViewModel>() {
    /**
     * The polling callback writes this field and both setUI and the tvNext click handler read it.
     * That link lets a status change reach both the views and the button's action.
     */
    var payResult: PgyResult? = null
    var orderNo: String = ""
    /**
     * Only the value "send" changes the label of the success button.
     */
    private var entrance: String = ""

    @SuppressLint("SetTextI18n")
    fun setUI() {
        payResult?.apply {
            when (this) {
                PgyResult.SUCCESS -> {
                    findViewById<ImageView>(R.id.ivPayStatus).setImageResource(R.drawable.img_pay_success)
                    findViewById<TextView>(R.id.tvPayStatus).text = "充值成功"
                    findViewById<CusBgTextView>(R.id.tvNext).setEnable(true)
                    findViewById<CusBgTextView>(R.id.tvPay2).gone()
                    if (entrance == "send") {
                        findViewById<CusBgTextView>(R.id.tvNext).text = "返回 继续发送通知"
                    } else {
                        findViewById<CusBgTextView>(R.id.tvNext).text = "返回首页"
                    }

                    // The detail line is filled in asynchronously, once the view model's callback
                    // runs. Null order_info or balance values show as 0.
                    mViewModel.getSuccessResult(orderNo) {
                        findViewById<TextView>(R.id.tvDetail).text =
                            "充值条数：${it.order_info ?: 0}条 账号剩余：${it.balance ?: 0}条"
                    }
                }

                PgyResult.PROCESSING -> {
                    findViewById<CusBgTextView>(R.id.tvPay2).gone()
                    findViewById<ImageView>(R.id.ivPayStatus).setImageResource(R.drawable.img_paying)
                    findViewById<TextView>(R.id.tvPayStatus).text = "支付中"
                    findViewById<TextView>(R.id.tvDetail).text = "请耐心等待支付结果"
                    // tvNext is disabled here, and its click handler ignores PROCESSING anyway, so
                    // nothing can leave the screen through it while payment is pending.
                    findViewById<CusBgTextView>(R.id.tvNext).setEnable(false)
                    findViewById<CusBgTextView>(R.id.tvNext).text = "返回首页"
                    // poll the order status every 5 seconds until it is no longer processing
                    RxJavaUtils.polling(5) {
                        // Each tick checks the current result. Once the result has changed, the
                        // tick removes its own pool entry by the shared key.
                        if (payResult == PgyResult.PROCESSING) {
                            mViewModel.refreshOrderStatus(orderNo) {
                                payResult = it
                                setUI()
                            }
                        } else {
                            DisposablePool.get().remove("PROCESSING")
                        }
                    }.addPool("PROCESSING")
                }

                PgyResult.FAIL -> {
                    findViewById<ImageView>(R.id.ivPayStatus).setImageResource(R.drawable.img_pay_fail)
                    findViewById<TextView>(R.id.tvPayStatus).text = "支付失败"
                    findViewById<CusBgTextView>(R.id.tvNext).setEnable(true)
                    findViewById<CusBgTextView>(R.id.tvNext).text = "微信 重新支付"
                    findViewById<CusBgTextView>(R.id.tvPay2).visible()
                    // The remaining balance is read from UserUtil only after refreshUserData
                    // reports back.
                    mViewModel.refreshUserData {
                        findViewById<TextView>(R.id.tvDetail).text =
                            "账号剩余：${UserUtil.get().user.balance ?: 0}条"
                    }
                }
                else -> {}
            }
        }
    }

    override fun initData() {
        // All three extras are read before setUI runs, because setUI reads orderNo and entrance.
        orderNo = intent?.getStringExtra("orderNo") ?: ""
        payResult = intent?.getSerializableExtra("pgyResult") as PgyResult
        entrance= intent?.getStringExtra("entrance")?:""
        setUI()
    }

    override fun initViews() {
        // On success, the activity registered as "pay" is removed before finishing. On failure,
        // RESULT_OK with PayType.WECHAT goes back to the caller so it can retry. Any other state
        // does nothing.
        findViewById<CusBgTextView>(R.id.tvNext).setOnClick {
            payResult?.apply {
                when (this) {
                    PgyResult.SUCCESS -> {
                        ActivityManager.get().delActivity("pay")
                        finish()
                    }
                    PgyResult.FAIL -> {
                        val intent = Intent().apply {
                            putExtra("type", PayType.WECHAT)
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    else -> {}
                }
            }
        }
        // tvPay2 is made visible only in the FAIL state and returns PayType.ALI_PAY as the retry
        // method.
        findViewById<CusBgTextView>(R.id.tvPay2).setOnClick {
            val intent = Intent().apply {
                putExtra("type", PayType.ALI_PAY)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun regObserver() {

    }

    override fun onDestroy() {
        // The polling job's pool entry is removed before destruction, so it is gone even when
        // polling never saw a final result.
        DisposablePool.get().remove("PROCESSING")
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_buy_sms_result
    }
}
