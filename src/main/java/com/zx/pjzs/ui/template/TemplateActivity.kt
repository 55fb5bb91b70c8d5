/*
 * Shows two template lists in a ViewPager, with a tab strip above it, and can open a review dialog
 * on entry. initViews builds the tab navigator. Its adapter takes titles from mTabList and reuses
 * one pre-inflated view per tab from cL. It then attaches a TemplateFragAdapter holding two
 * TemplateListFragment pages and binds the strip to the pager. initData reads intent extras for
 * the dialog, two display flags and the starting page. Titles, views and fragments are all indexed
 * 0 and 1, so the three lists must stay the same length.
 */
package com.zx.pjzs.ui.template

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
import com.zx.pjzs.view.TemplateReviewDialog

import kotlinx.android.synthetic.main.template_layout.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import rx.delay

import util.extended.gone
import util.extended.setOnClick
import util.extended.showDialog

class TemplateActivity : MainBaseActivity<TemplateViewModel>() {
    /**
     * Read in initViews and passed into each TemplateListFragment, so it must be set before the
     * fragments are built.
     */
    private var isChoice: Boolean = false
    var showPlay = false
    /**
     * Lazy, so it is created on first use with the activity as its context.
     */
    private val commonNavigator by lazy { CommonNavigator(this) }
    var hideTakeCodeDesc = true
    override fun getLayoutID(): Int {
        return R.layout.template_layout
    }

    override fun regObserver() {

    }

    override fun initData() {

        intent?.apply {
            if (getBooleanExtra("SHOW_DIALOG", false)) {
                // The dialog appears only if at least 300000 ms have passed since
                // TemplateReviewDialog.showTime; for example, if showTime was 200000 ms ago,
                // nothing is shown.
                if (System.currentTimeMillis() - TemplateReviewDialog.showTime >= 300000) {
                    delay(1) {
                        showDialog { TemplateReviewDialog(this) }
                    }

                }
            }

        }
        // The elvis fallbacks cover a null intent; with no extras, showPlay is false and
        // hideTakeCodeDesc is true.
        showPlay = (intent?.getBooleanExtra("showPlay", false)) ?: false
        hideTakeCodeDesc = (intent?.getBooleanExtra("hideTakeCodeDesc", true)) ?: true
        intent?.apply {
            // Defaults to page 0; setting currentItem selects a page only once viewpagerTemplates
            // has its adapter.
            var index = getIntExtra("TEMPLATE_INDEX", 0)
            viewpagerTemplates.currentItem = index
        }
    }

    override fun initViews() {
        isChoice = intent?.getBooleanExtra("isChoice", false) ?: false
        tabTemplates.setBackgroundColor(Color.WHITE)
        // Adjust mode spreads the tabs evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count comes from mTabList, but getTitleView also indexes cL, so cL must hold
                // at least as many views as there are titles.
                return mTabList.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 42dp lineWidth, not at the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 8.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 42.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(this@TemplateActivity, R.color.colorAccent))
                return indicator
            }

            @SuppressLint("ResourceAsColor")
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val commonPagerTitleView = CommonPagerTitleView(context)
                // Configures the pre-inflated view for this index rather than inflating a new one,
                // so a repeat call reuses the same view.
                var titleStatusType = (cL[index].findViewById<View>(R.id.tv_send_record_status_type) as TextView).apply {
                    this.setTextSize(18f)
                }
                var titleStatusTypeCount = cL[index].findViewById<View>(R.id.tv_send_record_status_count) as TextView

                titleStatusType.text = mTabList[index]
                // The count label is hidden and set to "0", yet its colours are still switched
                // below and in the listener.
                titleStatusTypeCount.gone()
                titleStatusTypeCount.text = "0"
                // Initial count colour: tab 0 uses the accent colour and tab 1 a fixed green; any
                // other index keeps the layout's colour.
                when (index) {
                    0 -> {
                        titleStatusTypeCount.setTextColor(ContextCompat.getColor(this@TemplateActivity, R.color.colorAccent))
                    }
                    1 -> {
                        titleStatusTypeCount.setTextColor(Color.parseColor("#62B9A4"))
                    }
                }

                commonPagerTitleView.setContentView(cL[index])
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    // When a tab loses selection its title turns grey; tab 0's count also turns
                    // grey, while tab 1's count returns to green.
                    override fun onDeselected(index: Int, totalCount: Int) {
                        titleStatusType.setTextColor(Color.parseColor("#7F7F7F"))
                        when (index) {
                            0 -> {
                                titleStatusTypeCount.setTextColor(Color.parseColor("#7F7F7F"))
                            }
                            1 -> {
                                titleStatusTypeCount.setTextColor(Color.parseColor("#62B9A4"))
                            }
                        }
                    }

                    // The selected tab shows both its title and its count in the accent colour.
                    override fun onSelected(index: Int, totalCount: Int) {
                        titleStatusType.setTextColor(ContextCompat.getColor(this@TemplateActivity, R.color.colorAccent))
                        titleStatusTypeCount.setTextColor(ContextCompat.getColor(this@TemplateActivity, R.color.colorAccent))
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

                    }

                }
                // Tapping a title moves the pager, and the binding below then updates the
                // indicator.
                commonPagerTitleView.setOnClick {
                    viewpagerTemplates.currentItem = index
                }
                return commonPagerTitleView
            }


        }
        tabTemplates.navigator = commonNavigator
        // Page i must pair with title mTabList[i], so each fragment gets the index that matches
        // its tab.
        val mAdapter = TemplateFragAdapter(supportFragmentManager, arrayListOf<Fragment>().apply {
            add(TemplateListFragment.new(isChoice, 0))
            add(TemplateListFragment.new(isChoice, 1))
        })
        viewpagerTemplates.adapter = mAdapter
        // Forwards the pager's scroll and selection events to the strip, so swiping also moves the
        // indicator and fires the title callbacks.
        ViewPagerHelper.bind(tabTemplates, viewpagerTemplates)
    }

    val mTabList: ArrayList<String> by lazy { arrayListOf("普通模板", "单号模板") }
    /**
     * Two separate inflations are needed because a View can have only one parent; one shared view
     * would fail in setContentView. A null root means the item root's layout params are not
     * applied.
     */
    val cL: List<View> by lazy {
        ArrayList<View>().apply {
            add(
                LayoutInflater.from(context).inflate(R.layout.item_send_record_type, null)
            )

            add(
                LayoutInflater.from(context).inflate(
                    R.layout.item_send_record_type, null
                )
            )
        }
    }
}
