/*
 * A FrameLayout toolbar that inflates its own layout, then applies the title, title colour and
 * back-icon hiding from XML attributes. Back clicks, from the navigation icon or the optional left
 * text, go to the back listener if one is set, otherwise they finish the context when it is an
 * Activity. Setters return the same instance so calls can be chained.
 */
package widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.julanling.common.R
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.toolbar_layout.view.*
import util.extended.visible

/**
 * Des：Toolbar
 */
class BaseToolBar @JvmOverloads constructor(context: Context,attrs:AttributeSet? = null,defStyleAttr:Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read on every back click, so it can be set at any time after construction; null means back
     * finishes the context when that context is an Activity.
     */
    private var onBackListener: (() -> Unit)? = null;
    private var onMenuListener: (() -> Unit)? = null;

    //初始化Toolbar
    private fun init(b: Context){
        // Attaching the layout to this view creates toolBar, tvTitle, tvLeft and tvRight, which
        // every other method uses, so this must run before anything touches them.
        LayoutInflater.from(b).inflate(R.layout.toolbar_layout, this, true);
        toolBar.setNavigationIcon(R.drawable.view_back);
        toolBar.setNavigationOnClickListener {
            if (onBackListener != null) {
                onBackListener?.invoke()
            } else if (b is Activity) {
                b.finish()
            }
        }
    }

    //初始化属性
     private fun initAttrs(attrs:AttributeSet?){
        // When the view is created from code there are no attributes, so the layout's own title,
        // colour and icon are kept.
        if (attrs == null) return;
        val  typeArray =getContext().obtainStyledAttributes(attrs, R.styleable.BaseToolBar);
        val  title =typeArray.getString(R.styleable.BaseToolBar_title);
        val  hideBack =typeArray.getBoolean(R.styleable.BaseToolBar_hideBack,false);
        val  hideLine=typeArray.getBoolean(R.styleable.BaseToolBar_hideLine,false);
        val  color =typeArray.getColor(R.styleable.BaseToolBar_color, Color.parseColor("#525252"));
        // All values are read before recycle, because the array must not be used afterwards.
        typeArray.recycle();

        tvTitle.setTextColor(color)
        tvTitle.text = title;

        if (hideBack) {
            toolBar.navigationIcon = null
        }
    }

    //隐藏返回按钮
    fun hideBack():BaseToolBar{
        toolBar.navigationIcon = null;
        return this;
    }

    //设置Back文本
    fun setBackText(text: String): BaseToolBar {
        tvLeft?.text = text;
        tvLeft?.visible();
        toolBar?.setNavigationContentDescription(text);
        // The icon is removed so that only the text acts as back, with the same listener-or-finish
        // rule as the navigation icon.
        toolBar?.navigationIcon = null;
        tvLeft?.setOnClickListener {
            val listener = onBackListener
            if (listener != null) {
                listener()
            } else if (context is Activity) {
                (context as Activity).finish()
            }
        }
        return this;
    }

    //设置返回图标
    fun setBackX(res: Int): BaseToolBar {
        toolBar?.setNavigationIcon(res)
        return this;
    }

    //设置Menu按钮的可用性
    fun setMenuEnable(enable: Boolean): BaseToolBar {
        tvRight?.isEnabled = enable;
        // A disabled menu is recoloured as well as made unclickable.
        tvRight?.setTextColor(if (enable) Color.parseColor("#FFFFFF") else Color.parseColor("#E7E0E0"))
        return this;
    }

    //设置Menu文本
    fun setMenuText(text: String): BaseToolBar {
        tvRight?.text = text;
        tvRight?.visible();
        tvRight?.setOnClickListener {
            // The listener is looked up on each click, so setOnMenuListener may be called before
            // or after this method.
            onMenuListener?.invoke();
        }
        return this;
    }

    // 设置监听
    fun setOnBackListener(onBackListener: (() -> Unit)? = null):BaseToolBar{
        this.onBackListener = onBackListener;
        return this;
    }

    fun setOnMenuListener(onMenuListener: (() -> Unit)):BaseToolBar{
        this.onMenuListener = onMenuListener;
        return this;
    }

    //设置标题
    fun setTitle(text: String): BaseToolBar {
        tvTitle?.text = text;
        return this;
    }


    //设置Menu文本
    fun setMenuText(text: String,leftRes:Int): BaseToolBar {
        val drawable = ContextCompat.getDrawable(getContext(), leftRes);
        if (drawable != null) {
            // setCompoundDrawables draws a drawable at the bounds already set on it, so they are
            // set from its minimum size first; a missing resource leaves only the text.
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            tvRight?.setCompoundDrawables(drawable,null,null,null);
        }
        return setMenuText(text);
    }


    init {
        // initAttrs writes into views that exist only after init has inflated the layout, so the
        // order matters.
        init(context)
        initAttrs(attrs)
    }


}
