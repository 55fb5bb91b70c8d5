/*
 * A one-button tip dialog configured by a lambda that runs during construction and sets the title,
 * content, button text and OK action. initData then copies these values into the views and wires
 * the button, which closes the dialog before calling the action.
 */
package widget

import android.app.Activity
import base.BaseDialog
import com.julanling.common.R
import kotlinx.android.synthetic.main.tip_dialog.*

/*提示一个按钮样式对话框*/
class TipOneDialog(context: Activity, setData:TipOneDialog.(TipOneDialog)->Unit) : BaseDialog(context) {
    var okFun:(()->Unit)? = null
    var okText:String? = null
    var content:CharSequence? = null
    var title:String? = null

    override fun getLayoutID(): Int = R.layout.tip_dialog

    init {
        // This runs after the property initializers above because they are declared first, so the
        // values it sets are not reset to null.
        setData(this)
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title?.toString()
    }

    // Renamed on the JVM because the content property already generates a setContent setter with
    // the same signature; the same holds for okText and okFun below.
    @JvmName("content")
    fun setContent(content: CharSequence?) {
        this.content = content
    }

    @JvmName("okText")
    fun setOkText(text: String?) {
        okText = text
    }

    @JvmName("okFun")
    fun setOkFun(f: () -> Unit) {
        okFun = f
    }

    override fun initData() {
        tvContent.text = content
        title?.let { tvTitle.text = it }
        okText?.let { tvOk.text = it }
        tvOk.setOnClickListener {
            dismiss()
            okFun?.let {
                it()
            }
        }
    }

    override fun initView() {
        okText?.let { tvOk.text = it }
    }

    companion object {
        /**
         * For setup objects typed (TipOneDialog) -> Unit.
         */
        operator fun invoke(context: Activity, setData: (TipOneDialog) -> Unit) = TipOneDialog(context) { setData(this) }
    }
}
