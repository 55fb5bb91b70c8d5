/*
 * A dialog that shows a non-cyclic wheel of strings. On confirm it passes the chosen string and
 * its index to block and then closes; cancel only closes.
 */
package widget

import android.app.Activity
import base.BaseDialog
import com.julanling.common.R
import kotlinx.android.synthetic.main.dialog_spinner_select.*
import widget.wheel.WheelView

/*数据选择框*/
class SpinnerDialog (context: Activity, var list:MutableList<String>?, var block:(String,Int)->Unit) : BaseDialog(context) {

    override fun getLayoutID(): Int = R.layout.dialog_spinner_select

    override fun initData() {
        wheel_spinner_select.setCyclic(false)
        //可见条目数
        wheel_spinner_select.setItemsVisibleCount(8)
        //设置分割线样式
        wheel_spinner_select.setDividerType(WheelView.DividerType.FILL)
        //设置透明度
        wheel_spinner_select.setAlphaGradient(true)
        //设置显示数据
        val adapter = ArrayWheelAdapter(this.list?:mutableListOf<String>())
        // A null list is shown as an empty wheel.
        wheel_spinner_select.setAdapter(adapter)
    }

    override fun initView() {
        setOnClick(tv_cancel_spinner_select,tv_sure_spinner_select){
            when(it.id){
                R.id.tv_cancel_spinner_select -> {
                    dismiss()
                }
                R.id.tv_sure_spinner_select -> {
                    // The bound check skips block when the index falls outside the list. For
                    // example, with three items and currentItem 2, block gets (list[2], 2); with
                    // an empty or null list it is never called, and the dialog closes in every
                    // case.
                    if ((wheel_spinner_select.currentItem) < (list?.size?:0)){
                        block.invoke(list?.get(wheel_spinner_select.currentItem)?:"",wheel_spinner_select.currentItem)
                    }
                    dismiss()
                }
            }
        }
    }



}
