/*
 * Base dialog that uses the bottomDialog style by default. On create, it makes its window
 * fullscreen, inflates the subclass layout, and calls initView and then initData. The sizing
 * helpers with, height and bottom clear the decor padding and rewrite the window attributes. Each
 * returns the dialog, so calls can be chained. show does nothing while the owning activity is
 * finishing.
 */
package base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.julanling.common.R
import util.NoneDoubleClick

/**
 * dialog 基类
 */
abstract class BaseDialog(val contextAct: Activity, themeResId: Int = R.style.bottomDialog) :
    Dialog(contextAct, themeResId) {

    @LayoutRes
    protected abstract fun getLayoutID(): Int
    protected abstract fun initView()
    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        val layoutInflater = LayoutInflater.from(context)
        //设置无状态栏
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val layoutResID = getLayoutID()
        if (layoutResID == 0) {
            // A layout id of 0 means the subclass gave no layout, so creation fails at once and
            // the message names the subclass.
            throw NullPointerException(javaClass.simpleName + "没有设置资源文件")
        }
        // Inflated with a null parent, so the root's layout params are ignored; the dialog size
        // comes from with, height or bottom.
        setContentView(layoutInflater.inflate(layoutResID, null))
        initView()
        initData()
    }

    /**
     * 设置宽度
     */
    fun with(with: Int): BaseDialog {
        // The padding is cleared so that the given width reaches the window edges; the value is in
        // pixels or a LayoutParams constant such as MATCH_PARENT.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = with
        window?.attributes = lp
        return this
    }

    /**
     * 设置高度
     */
    fun height(height: Int): BaseDialog {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.height = height
        window?.attributes = lp
        return this
    }

    /**
     * 设置屏幕宽度
     */
    fun with(with: Float): BaseDialog {
        // The Float is truncated, so 320.9f becomes 320.
        return with(with.toInt())
    }


    /**
     * 设置宽度 底部弹出
     */
    fun bottom(): BaseDialog {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Full width and anchored to the bottom; the height is left as it was.
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        return this
    }

    /**
     * 设置防重复点击  多个控件
     */
    fun setOnClick(views: Array<View>, listener: (View) -> Unit) {
        val click = NoneDoubleClick(listener)
        for (view in views) {
            view.setOnClickListener(click)
        }
    }

    @JvmName("setOnClickVararg")
    fun setOnClick(vararg views: View?, onClick: (View) -> Unit) = setOnClick(views.filterNotNull().toTypedArray(), onClick)


    override fun show() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is skipped in that case.
        if (!contextAct.isFinishing) {
            super.show()
        }
    }


}
