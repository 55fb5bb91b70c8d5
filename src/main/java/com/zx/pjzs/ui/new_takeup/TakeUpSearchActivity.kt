/*
 * Shows a two-page screen: a tab strip whose titles come from mTabList, above a ViewPager holding
 * two TakeUpSearchFragment pages built with 0 and 1. initViews gives the navigator its title views
 * and indicator, sets the pager adapter and binds the strip to the pager. initData then picks the
 * starting page from the "type" intent extra. Taps on a title and swipes on the pager both move
 * the same current item, so the two stay in step.
 */
package com.zx.pjzs.ui.new_takeup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.template.TemplateFragAdapter
import kotlinx.android.synthetic.main.activity_take_up_search.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import util.extended.gone
import util.extended.setOnClick

class TakeUpSearchActivity : MainBaseActivity<TakeUpSearchViewModel>() {
    private val commonNavigator by lazy { CommonNavigator(this) }
    /**
     * Page index to open first; it is replaced by the intent extra in initData and becomes null
     * only when there is no intent.
     */
    private var type: Int? = 0

    override fun getLayoutID(): Int = R.layout.activity_take_up_search

    override fun initData() {
        // If "type" is missing the default is 1, so the second page opens; an extra of 0 opens the
        // first page. ViewPager ignores currentItem while it has no adapter, so this only works if
        // initViews has already run.
        type = intent?.getIntExtra("type", 1)
        type?.let {
            viewpagerTemplates.currentItem = it
        }
    }


    /**
     * Title order fixes the tab count and must match both cL and the fragment list, since title i,
     * view i and page i are used together.
     */
    internal val mTabList by lazy { arrayListOf("每日报表", "每月报表") }
    /**
     * One title view per tab, inflated once with no parent; getTitleView attaches the view for its
     * index.
     */
    internal val cL by lazy {
        val aL: MutableList<View> = ArrayList()
        val indicatorView = LayoutInflater.from(context).inflate(R.layout.item_send_record_type, null)
        aL.add(indicatorView)
        val completeView = LayoutInflater.from(context).inflate(R.layout.item_send_record_type, null)
        aL.add(completeView)
        aL
    }

    @SuppressLint("InflateParams")
    override fun initViews() {
        // In adjust mode the tabs split the strip width equally instead of scrolling.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = mTabList.size

            // A fixed 42dp by 8dp bar with 4dp corners in the accent color. During a swipe its
            // leading edge accelerates and its trailing edge decelerates, so the bar stretches and
            // then shrinks.
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 8.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 42.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(this@TakeUpSearchActivity, R.color.colorAccent))
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val tv_type = cL[index].findViewById<TextView>(R.id.tv_send_record_status_type)
                tv_type.textSize = 18f
                val tv_num = cL[index].findViewById<TextView>(R.id.tv_send_record_status_count)
                tv_type.text = mTabList[index]
                // The count stays hidden, but it still gets text and color so that showing it
                // later needs only a visibility change.
                tv_num.gone()
                tv_num.text = "0"
                when (index) {
                    0 -> {
                        tv_num.setTextColor(ContextCompat.getColor(this@TakeUpSearchActivity, R.color.colorAccent))
                    }
                    1 -> {
                        tv_num.setTextColor(Color.parseColor("#62B9A4"))
                    }
                }
                commonPagerTitleView.setContentView(cL[index])
                commonPagerTitleView.setContentView(cL[index])
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

                    }

                    // The selected tab shows both labels in the accent color.
                    override fun onSelected(index: Int, totalCount: Int) {
                        tv_type.setTextColor(ContextCompat.getColor(this@TakeUpSearchActivity, R.color.colorAccent))
                        tv_num.setTextColor(ContextCompat.getColor(this@TakeUpSearchActivity, R.color.colorAccent))
                    }

                    // When a tab is deselected its title turns grey, but its count goes back to
                    // the color set at creation: grey for tab 0 and green for tab 1.
                    override fun onDeselected(index: Int, totalCount: Int) {
                        tv_type.setTextColor(Color.parseColor("#7F7F7F"))
                        when (index) {
                            0 -> {
                                tv_num.setTextColor(Color.parseColor("#7F7F7F"))
                            }
                            1 -> {
                                tv_num.setTextColor(Color.parseColor("#62B9A4"))
                            }
                        }
                    }
                }
                // Tapping a title moves the pager, and the pager's scroll events then update the
                // indicator and colors through the binding below.
                commonPagerTitleView.setOnClick {
                    viewpagerTemplates.currentItem = index
                }
                return commonPagerTitleView
            }
        }
        tabTemplates.navigator = commonNavigator
        // Fragment i is the page for title i.
        val fragments = ArrayList<Fragment>().apply {
            add(TakeUpSearchFragment.new(0))
            add(TakeUpSearchFragment.new(1))
        }
        val fragmentPagers = TemplateFragAdapter(supportFragmentManager, fragments)
        viewpagerTemplates.adapter = fragmentPagers
        // Forwards pager scroll and selection events to the navigator.
        ViewPagerHelper.bind(tabTemplates, viewpagerTemplates)
    }

    override fun regObserver() {
    }

}
