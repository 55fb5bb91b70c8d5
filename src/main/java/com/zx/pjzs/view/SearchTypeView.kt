/*
 * A frame overlay inflated from search_type that lets the user pick one of two radio options,
 * fading in and out with 400 ms alpha animations. show() works as a toggle: when the view is
 * hidden it fades in, stores the callback and presets which button is checked, and when it is
 * visible it fades out. Tapping either option passes that button's label to the stored callback
 * and fades out. Tapping the card_sort_type container only fades out. When the fade-out ends, the
 * animation is cleared and the view is hidden.
 */
package com.zx.pjzs.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.RadioButton
import com.zx.pjzs.R
import util.extended.gone
import util.extended.setOnClick
import util.extended.visible
import util.obj.AnimationListenerObj

class SearchTypeView : FrameLayout {
    /**
     * Every constructor inflates the layout and wires listeners, so the view works when created
     * from code or from XML.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.search_type, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        View.inflate(context, R.layout.search_type, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.search_type, this)
        initView()
    }

    /**
     * 消失动画
     */
    private fun dismiss() {
        AlphaAnimation(1f, 0f).apply {
            duration = 400
            // fillAfter keeps the view transparent until the end listener runs. Clearing the
            // animation there stops the held alpha from carrying into the next show.
            fillAfter = true
            val animationLis = AnimationListenerObj()
            animationLis._onAnimationEnd {
                this@SearchTypeView.clearAnimation()
                this@SearchTypeView.gone()
            }
            setAnimationListener(animationLis)
            this@SearchTypeView.startAnimation(this)
        }
    }

    /**
     * Stays null until the first show, so option taps before that only fade out. Each show from
     * the hidden state replaces it.
     */
    var block: ((String) -> Unit)? = null

    private fun initView() {

        //上
        findViewById<RadioButton>(R.id.rbtSortUp).setOnClick {
            // The label is read at click time, so the callback receives whatever text the button
            // currently shows.
            block?.invoke(findViewById<RadioButton>(R.id.rbtSortUp).text.toString())
            dismiss()
        }
        //下
        findViewById<RadioButton>(R.id.rbtSortDown).setOnClick {
            block?.invoke(findViewById<RadioButton>(R.id.rbtSortDown).text.toString())
            dismiss()
        }

        findViewById<FrameLayout>(R.id.card_sort_type).setOnClick {
            dismiss()
        }

    }


    fun show(text: String, block: (String) -> Unit) {
        // While a fade-out is still running the view is VISIBLE, so a call in that window starts
        // another fade-out instead of showing.
        if (this.visibility != View.VISIBLE) {
            this.visible()
            AlphaAnimation(0f, 1f).apply {
                duration = 400
                fillAfter = true
                this@SearchTypeView.startAnimation(this)
            }

            this.block = block
            // Only an exact match with this literal checks the up button. Any other text checks
            // the down button.
            if (text == "内容") {
                findViewById<RadioButton>(R.id.rbtSortUp).isChecked = true
                findViewById<RadioButton>(R.id.rbtSortDown).isChecked = false
            } else {
                findViewById<RadioButton>(R.id.rbtSortUp).isChecked = false
                findViewById<RadioButton>(R.id.rbtSortDown).isChecked = true
            }
        } else {
            dismiss()
        }

    }
}
