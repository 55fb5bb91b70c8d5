/*
 * A FrameLayout that draws itself as a card. Its corner size and background alpha come from XML
 * attributes and are passed to a RoundDrawable background, and on Lollipop and newer it also gets
 * a fixed elevation.
 */
package widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.julanling.common.R
import kotlin.jvm.JvmOverloads
import util.extended.getDp

/**
 * Des：卡片背景
 */
class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)  {

    init {
        //获取属性
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CardView)
        // When the attribute is missing, alpha is 0.1 and corners is 8.
        val alpha = typeArray.getFloat(R.styleable.CardView_bg_alpha,0.1F)
        val corners = typeArray.getInt(R.styleable.CardView_bg_corners,8)
        typeArray.recycle()
        //设置圆角及透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The elevation property exists only from API 21, hence the version check.
            elevation = (16F)
        }
        // The corner value is converted through getDp before it is passed on.
        this.background = RoundDrawable(corners.getDp(),alpha)
    }


}
