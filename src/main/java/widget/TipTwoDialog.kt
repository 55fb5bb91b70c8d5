package widget

import android.app.Activity
import android.widget.TextView
import base.BaseDialog
import com.julanling.common.R

/**
 * The setData block gets this dialog as both receiver and argument, so it can assign the fields
 * below directly.
 */
class TipTwoDialog(context: Activity, setData: TipTwoDialog.(TipTwoDialog)->Unit) : BaseDialog(context) {
    var content:CharSequence?= null
    var title:String? = null
    var leftText:String? = null
    var rightText:String?= null
    var okFun:(()->Unit)?=null
    var cancelFun:(()->Unit)?=null

    init {
        setData(this)
    }

    /**
     * Stores the title for initData to put in tvTitle rather than passing it on; a null title
     * clears it.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title?.toString()
    }

    @JvmName("content")
    fun setContent(content: CharSequence?) {
        this.content = content
    }

    @JvmName("leftText")
    fun setLeftText(text: String?) {
        leftText = text
    }

    @JvmName("rightText")
    fun setRightText(text: String?) {
        rightText = text
    }

    @JvmName("okFun")
    fun setOkFun(f: () -> Unit) {
        okFun = f
    }

    @JvmName("cancelFun")
    fun setCancelFun(f: () -> Unit) {
        cancelFun = f
    }

    override fun getLayoutID(): Int=R.layout.tip_two_dialog

    override fun initData() {
        this.findViewById<TextView>(R.id.tvContent).text = content
        this.findViewById<TextView>(R.id.tvTitle).text =title
        // Each button dismisses first, then runs its callback; a null callback leaves a plain
        // dismiss.
        this.findViewById<TextView>(R.id.tvOk).setOnClickListener {
            this.dismiss()
            okFun?.invoke()
        }
        this.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.dismiss()
            cancelFun?.invoke()
        }
    }

    override fun initView() {
        // leftText labels tvCancel and rightText labels tvOk; when either is null, the layout's
        // own text stays.
        leftText?.let {
            this.findViewById<TextView>(R.id.tvCancel).text =it
        }
        rightText?.let {
            this.findViewById<TextView>(R.id.tvOk).text = it
        }

    }


    /**
     * Wraps a plain (TipTwoDialog) -> Unit block into the receiver form, so TipTwoDialog(activity,
     * block) accepts both kinds.
     */
    companion object {
        /**
         * For setup objects typed (TipTwoDialog) -> Unit.
         */
        operator fun invoke(context: Activity, setData: (TipTwoDialog) -> Unit) = TipTwoDialog(context) { setData(this) }
    }
}
