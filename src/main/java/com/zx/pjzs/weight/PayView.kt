/*
 * Pair of payment rows, WeChat and Alipay, kept mutually exclusive. A click on either row, or a
 * call to select(), reports the PayType to the onCheck callback and then checks that row and
 * unchecks the other. Both constructor paths inflate the same layout, wire the same handlers and
 * start with Alipay checked. Only the path that takes attributes also reads a checkbox background
 * and applies it to both rows.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.zx.pjzs.R
import com.zx.pjzs.bean.PayType

import util.extended.setOnClick

class PayView:LinearLayout {

    /**
     * Stays null on the single-argument path; otherwise it holds the XML resource or the default
     * selector.
     */
    private var selectorCheckPayMethod: Int? = null
    /**
     * Null until onCheck is called, so earlier clicks change the checks without reporting
     * anything.
     */
    private var check: ((payMethod:PayType)->Unit)? = null

    constructor(context: Context?) : super(context) {
        View.inflate(this.context, R.layout.pay_view, this)

        findViewById<CusPayView>(R.id.payWxPay).setOnClick {
            check?.invoke(PayType.WECHAT)

            findViewById<CusPayView>(R.id.payAliPay).isCheck = false
            findViewById<CusPayView>(R.id.payWxPay).isCheck = true
        }
        findViewById<CusPayView>(R.id.payAliPay).setOnClick {
            check?.invoke(PayType.ALI_PAY)

            findViewById<CusPayView>(R.id.payAliPay).isCheck = true
            findViewById<CusPayView>(R.id.payWxPay).isCheck = false
        }

        // The default selection is set while check is still null, so no callback reports it.
        findViewById<CusPayView>(R.id.payAliPay).isCheck = true//默认选中阿里支付
    }
    fun onCheck(check: ((payMethod:PayType)->Unit)){
        this.check = check
    }
    /**
     * Every value other than ALI_PAY selects the WeChat row. The callback fires even if the chosen
     * row is already checked.
     */
    fun select(payType: PayType){
        if (payType == PayType.ALI_PAY){
            check?.invoke(PayType.ALI_PAY)
            findViewById<CusPayView>(R.id.payAliPay).isCheck = true
            findViewById<CusPayView>(R.id.payWxPay).isCheck = false
        } else {
            check?.invoke(PayType.WECHAT)
            findViewById<CusPayView>(R.id.payAliPay).isCheck = false
            findViewById<CusPayView>(R.id.payWxPay).isCheck = true
        }
    }
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int ) : super(context, attrs, defStyleAttr) {
        View.inflate(this.context, R.layout.pay_view, this)

        findViewById<CusPayView>(R.id.payWxPay).setOnClick {
            check?.invoke(PayType.WECHAT)

            findViewById<CusPayView>(R.id.payAliPay).isCheck = false
            findViewById<CusPayView>(R.id.payWxPay).isCheck = true
        }

        findViewById<CusPayView>(R.id.payAliPay).setOnClick {
            check?.invoke(PayType.ALI_PAY)

            findViewById<CusPayView>(R.id.payAliPay).isCheck = true
            findViewById<CusPayView>(R.id.payWxPay).isCheck = false
        }

        findViewById<CusPayView>(R.id.payAliPay).isCheck = true//默认选中阿里支付

        // typedArray is null only when context is null; in that case no checkbox background is
        // applied to either row.
        val typedArray = context?.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.PayView,
            defStyleAttr,
            0
        )
        selectorCheckPayMethod = typedArray?.getResourceId(
            0,
            R.drawable.selector_check_pay_method
        )
        selectorCheckPayMethod?.let{
            findViewById<CusPayView>(R.id.payWxPay).setSelectBack(it)
            findViewById<CusPayView>(R.id.payAliPay).setSelectBack(it)
        }
        typedArray?.recycle()
    }
}
