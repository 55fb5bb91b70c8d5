/*
 * Base activity that looks up its view model from the subclass's generic type argument, sets the
 * layout, registers itself with ActivityManager, styles the system bars, then calls initViews,
 * regObserver and initData in that order. When isUseEventBus returns true, the activity registers
 * with EventBus in onStart and unregisters in onDestroy. The click helpers wrap listeners in
 * NoneDoubleClick, and getResources applies AutoSize density scaling unless the activity
 * implements CancelAdapt.
 */
package base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.julanling.common.R
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CancelAdapt
import org.greenrobot.eventbus.EventBus
import util.ActivityManager
import util.KeyboardUtils
import util.NoneDoubleClick
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<T : BaseViewModel<*>> : AppCompatActivity() {

    /**
     * Assigned in onCreate before initViews runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: T
        protected set

    @JvmName("viewModel")
    fun getMViewModel(): T = mViewModel


    lateinit var context: Context
        protected set

    open fun isUseEventBus(): Boolean {
        return false
    }


    abstract fun initData()

    abstract fun initViews()

    abstract fun regObserver()

    abstract fun getLayoutID(): Int

    /**
     * 字体大小监听
     */
    override fun getResources(): Resources? {
        // If the density conversion throws, the activity still gets the unscaled resources instead
        // of crashing.
        return try {
            if (this !is CancelAdapt) {
                //如果这里的try catch没有起作用，就在application那边开始监听声明周期回调
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
            }
            super.getResources()
        } catch (e: java.lang.Exception) {
            super.getResources()
        }

    }

    override fun finish() {
        super.finish()
    }

    /**
     * 简单的 liveData observe()
     */
    fun <T> LiveData<T>.observe(function: (T) -> Unit) {
        // Bound to this activity's lifecycle, so updates stop once it is destroyed.
        observe(this@BaseActivity, ObserverAdapter(function))
    }

    /**
     * The block gets the value both as receiver and as parameter.
     */
    fun <X> observe(liveData: LiveData<X>, block: X.(X) -> Unit) = liveData.observe { block(it, it) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        context = this
        // The direct superclass must be a parameterized BaseActivity whose first type argument is
        // a concrete class; otherwise one of these casts fails.
        val viewModel = ViewModelProviders.of(this).get(
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        )
        mViewModel = viewModel

        // The layout is set before initViews so that subclasses can find their views there.
        setContentView(getLayoutID())

        // Registered under the "ACTIVITY_ALL" key, and onDestroy removes it under the same key.
        ActivityManager.get().addActivity("ACTIVITY_ALL", this)

        //初始化沉浸式
        setStartsBar()

        // Observers are registered before initData, so results from data loading reach observers
        // that already exist.
        initViews()
        regObserver()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.get().delActivity("ACTIVITY_ALL", this)
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onStart() {
        super.onStart()
        if (isUseEventBus()) {
            // onStart runs every time the activity becomes visible again, so the check keeps
            // EventBus from registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }


    /**
     * 设置防重复点击  多个控件
     */
    fun setOnClick(views: Array<View>, listener: (View) -> Unit) {
        // A single listener instance is shared by all of the given views.
        val click = NoneDoubleClick(listener)
        for (view in views) {
            view.setOnClickListener(click)
        }
    }

    /**
     * Null views are dropped, so optional views can be passed directly.
     */
    @JvmName("setOnClickVararg")
    fun setOnClick(vararg views: View?, onClick: (View) -> Unit) = setOnClick(views.filterNotNull().toTypedArray(), onClick)


    //设置沉浸式状态栏代码
    open fun setStartsBar() {
        // Subclasses can override this method to change or skip the bar styling.
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)//设置状态栏背景颜色，并自动根据背景颜色调整状态栏是否黑色
            fitsSystemWindows(true)//解决布局问题
            autoDarkModeEnable(true)//ture,自动修改状态栏文字颜色为普通模式,背景为white,其他参数将不会有效果
            navigationBarColor(R.color.wx_color)//设置底部导航栏背景颜色
            navigationBarDarkIcon(true)//设置图标颜色   默认false(白色)  true 黑色
            init()//一定要在语句的最后调用
        }
    }

}
