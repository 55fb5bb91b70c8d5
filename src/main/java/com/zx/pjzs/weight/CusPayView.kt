/*
 * Row for one payment method. It inflates a layout into itself, shows a title with a logo to its
 * left, and mirrors isCheck as the selected state of a checkbox image. Title and logo come from
 * XML attributes and fall back to fixed defaults.
 */
package com.zx.pjzs.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zx.pjzs.R

class CusPayView : LinearLayout {
    private var payLogo = 0

    /**
     * Overwritten in the constructor when the title attribute is present.
     */
    private var title = "支付宝支付"

    /**
     * The false initializer writes the backing field without running the setter. This matters
     * because the checkbox image only exists after initView inflates the layout.
     */
    var isCheck = false
        set(value) {
            field = value
            setCheck()
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int ) : super(context, attrs, defStyleAttr) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CusPayView,
            defStyleAttr,
            0
        )
        // If the attribute is absent, getString returns null and the default title is kept.
        title = typedArray.getString(1) ?: title
        // Attribute index 0 is the logo; without it the row uses img_ali_pay.
        payLogo = typedArray.getResourceId(
            0,
            R.drawable.img_ali_pay
        )
        typedArray.recycle()
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_pay_methond, this, true)
        with(findViewById<TextView>(R.id.tv_pay_method_name)) {
            text = title//支付方式名
            val drawable = this@CusPayView.resources.getDrawable(payLogo,null)//支付方式的logo
            // setCompoundDrawables draws using the drawable's current bounds, so they are set to
            // its minimum size first; zero bounds would leave the logo invisible.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            this.setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * PayView passes a selector here, so the selected state set by isCheck can change what the
     * checkbox shows.
     */
    fun setSelectBack(backgroundD: Int) {
        findViewById<ImageView>(R.id.checkbox_pay_method).setBackgroundResource(backgroundD)
    }

    private fun setCheck() {
        findViewById<ImageView>(R.id.checkbox_pay_method).isSelected = isCheck
    }


}
