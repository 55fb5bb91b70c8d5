/*
 * A loading dialog for an Activity that starts its animation on show, shows an optional
 * description, and closes itself after timeOut through a delayed dismiss. Both show and dismiss
 * return early when the dialog is already in the requested state, so repeated calls neither stack
 * timers nor dismiss twice.
 */
package widget

import android.app.Activity
import base.BaseDialog
import com.julanling.common.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.loading_dialog.*
import rx.delay
import util.extended.visible

class Loading(private val act: Activity,private val mCancelable:Boolean=true,private val timeOut:Long = 10,private val reserveAnim: Boolean = false): BaseDialog(act,R.style.TranDialog) {
    private var countDownDispose:Disposable? = null
    private var desc:String? = null
    override fun dismiss() {
        // Skipped once the activity is destroyed or while the dialog is hidden. The timeout and a
        // manual dismiss may both call this, and only the first one acts.
        if (act.isDestroyed) return
        if (!isShowing) return
        super.dismiss()
        // With reserveAnim set, the animation is left running after the dialog closes.
        if (!reserveAnim) ivLoading.hide()
        countDownDispose?.let {
            // Disposing the pending delay stops a manual dismiss from being followed by a second,
            // timed one.
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun getLayoutID(): Int = R.layout.loading_dialog

    override fun initData() {
        setCancelable(mCancelable)
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window?.setDimAmount(0F)
    }

    override fun show() {
        if (act.isFinishing) return
        if (isShowing) return
        super.show()
        ivLoading.show()
        desc?.let {
            if (it.isNotEmpty()){
                tvDesc.visible()
                tvDesc.text = desc
            }
        }
        // 超时后自动关闭
        countDownDispose = delay(timeOut){
            dismiss()
        }

    }

    override fun initView() {

    }

    fun showDesc(desc: String) {
        // The text is kept in the field, so a later plain show() displays it again.
        this.desc = desc
        show()
    }
}
