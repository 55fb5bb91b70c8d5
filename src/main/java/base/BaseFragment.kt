package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import org.greenrobot.eventbus.EventBus
import util.NoneDoubleClick
import java.lang.reflect.ParameterizedType

/**
 * The fragment counterpart of BaseActivity: T is read by reflection from the direct superclass's
 * first type argument.
 */
abstract class BaseFragment<T : BaseViewModel<*>> : Fragment() {

    var mViewModel: T? = null
        protected set

    open fun isUseEventBus(): Boolean {
        return false
    }

    abstract fun initData()

    abstract fun initViews(view: View)

    abstract fun regObserver()

    abstract fun getLayoutID(): Int

    /**
     * Runs each time the fragment is shown: on resume while not hidden, and when it is un-hidden.
     */
    open fun onVisible() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutID(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        regObserver()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) onVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisible()
    }

    override fun onStart() {
        super.onStart()
        if (isUseEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Observes for as long as the fragment's view lives; the block gets the value both as receiver
     * and as parameter.
     */
    fun <X> LiveData<X>.observe(block: X.(X) -> Unit) {
        observe(viewLifecycleOwner, ObserverAdapter<X> { block(it, it) })
    }

    @JvmName("observeOf")
    fun <X> observe(liveData: LiveData<X>, block: X.(X) -> Unit) = liveData.observe(block)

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
}
