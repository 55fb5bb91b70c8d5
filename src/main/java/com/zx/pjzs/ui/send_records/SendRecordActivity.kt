/*
 * Shows send records in two modes that share one time range held in mViewModel.timeRange. The
 * detail mode has three status tabs, each a SendRecordFragment in a ViewPager with per-status
 * counts. The batch mode is a swipe-refresh, load-more list of SendBatchDtoItem. initData reads
 * the batch number and the stored range, and initViews wires the filter button and the batch list,
 * then calls initTab and may show a one-time guide. regObserver reacts to range changes, status
 * counts and batch pages, and every page switch, restart or mode toggle reloads both the counts
 * and the visible fragment.
 */
package com.zx.pjzs.ui.send_records

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.RightBottomStyle
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.SendBatchDtoItem
import com.zx.pjzs.view.FailDialog

import kotlinx.android.synthetic.main.activity_send_record.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import util.MMKVUtil
import util.extended.gone
import util.extended.getDp
import util.extended.setOnClick
import util.extended.vertical
import util.extended.visible

//发送记录界面

class SendRecordActivity :
    MainBaseActivity<SendRecordViewModel>(){
    /**
     * Set only in initTab. The sendLogCount observer reads its adapter count with !!, so initTab
     * must have run before counts arrive.
     */
    private  var commonNavigator: CommonNavigator? = null

    /**
     * The order fixes the tab indexes used everywhere else: 0 all, 1 success, 2 failed. These
     * labels are also matched literally in initTab to pick each fragment's status argument.
     */
    val mTabList by lazy {
        arrayListOf("全部", "通知成功", "通知失败")
    }

    //别人调用的时候是选中第几个tab的
    private val mIndex by lazy {
        // Missing extras give 0. initTab compares this with 0 to decide whether it must load the
        // first page itself.
        intent?.getIntExtra(SELECT_INDEX, 0)
    }

    /**
     * Filled in initTab. onRestart, the detail toggle and the page listener index into it, so they
     * need initTab to have run first.
     */
    private lateinit var mFragmentList: List<SendRecordFragment>

    //批次
    private val sendBatchList = mutableListOf<SendBatchDtoItem>()

    /**
     * Wraps the same sendBatchList instance, so the batch observer can mutate that list and then
     * call notifyDataSetChanged.
     */
    private val sendBatchAdapter by lazy {
        SendBatchAdapter(sendBatchList)
    }

    //批次号
    var batch_no: String = ""

    /**
     * 初始化TAB
     */
    private fun initTab() {

        tvDetail.isSelected = true
        // The detail link in a batch row opens a new instance of this screen on the first tab for
        // that batch. Its entrance is "BATCH", so the time guide is not shown there.
        sendBatchAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvToDetail -> {
                   startActivity(Intent(this, SendRecordActivity::class.java).apply {
                       putExtra(SELECT_INDEX, 0)
                       putExtra("ENTRANCE", "BATCH")
                       putExtra("batch_no", sendBatchList[position].batch_no)
                   })
                }
            }

        }
        swipeBatch.setColorSchemeColors(
                ContextCompat.getColor(
                    this,
                    R.color.colorAccent
                ), ContextCompat.getColor(this, R.color.colorAccent))
        //下拉刷新监听事件
        swipeBatch.setOnRefreshListener {
            //加载事件 进行加载
            mViewModel.timeRange.value?.let {
                mViewModel.refreshSendBatch(it)
            }
        }
        // Paging is left to the view model. Nothing is requested while timeRange has no value.
        sendBatchAdapter.setOnLoadMoreListener({
            mViewModel.timeRange.value?.let {
                mViewModel.loadSendBatch(it)
            }
        }, recBatch)
        // Going back to detail mode re-fetches the counts and the current tab's first page,
        // because the data may have gone stale while the batch list was showing.
        tvDetail.setOnClick {
            tvDetail.isSelected = true
            tvBatch.isSelected = false
            tab_send_record_type.visible()
            viewpager_send_records.visible()
            muBatch.gone()
            refreshCount()
            mFragmentList[viewpager_send_records.currentItem].getSendLog(true)
        }

        // The loading placeholder appears only when there are no rows yet, so existing batches
        // stay visible during a refresh.
        tvBatch.setOnClick {
            tvDetail.isSelected = false
            tvBatch.isSelected = true
            tab_send_record_type.gone()
            viewpager_send_records.gone()
            muBatch.visible()
            if (sendBatchList.isEmpty())
                muBatch.showLoading()
            mViewModel.timeRange.value?.let {
                mViewModel.refreshSendBatch(it)
            }
        }

        tab_send_record_type.setBackgroundColor(Color.WHITE)
        commonNavigator = CommonNavigator(this)
        commonNavigator?.isAdjustMode = true
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabList.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator =
                        LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // With MODE_EXACTLY the line is always 42dp wide, whatever the title width, with
                // an 8dp height and fully rounded 4dp corners.
                indicator.lineHeight = UIUtil.dip2px(context, 8.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 42.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    ContextCompat.getColor(
                        this@SendRecordActivity,
                        R.color.colorAccent
                    )
                )
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val pagerTitleView = CommonPagerTitleView(context)

                // Each title gets its own inflated view, and its count reads "0" until the
                // sendLogCount observer writes real numbers into it.
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_send_record_type, null)
                val tvTypeText = inflate.findViewById<TextView>(R.id.tv_send_record_status_type)
                val tvCount = inflate.findViewById<TextView>(R.id.tv_send_record_status_count)
                tvTypeText.text = mTabList[index]
                tvCount.text = "0"

                // The initial colors match onDeselected, except for tab 0, which starts in the
                // accent color because it is the selected page at start.
                when (index) {
                    0 -> tvCount.setTextColor(
                        ContextCompat.getColor(
                            this@SendRecordActivity,
                            R.color.colorAccent
                        )
                    )
                    1 -> tvCount.setTextColor(Color.parseColor("#62B9A4"))
                    2 -> tvCount.setTextColor(Color.parseColor("#F15B40"))
                }


                pagerTitleView.setContentView(inflate)
                pagerTitleView.onPagerTitleChangeListener =
                        object : CommonPagerTitleView.OnPagerTitleChangeListener {
                            override fun onEnter(
                                index: Int,
                                totalCount: Int,
                                enterPercent: Float,
                                leftToRight: Boolean
                            ) {

                            }

                            override fun onLeave(
                                index: Int,
                                totalCount: Int,
                                leavePercent: Float,
                                leftToRight: Boolean
                            ) {

                            }

                            override fun onSelected(index: Int, totalCount: Int) {
                                tvTypeText.setTextColor(
                                    ContextCompat.getColor(
                                        this@SendRecordActivity,
                                        R.color.colorAccent
                                    )
                                )
                                tvCount.setTextColor(
                                    ContextCompat.getColor(
                                        this@SendRecordActivity,
                                        R.color.colorAccent
                                    )
                                )
                                // This runs on every selection of the failed tab, not just the
                                // first. The dialog shows "0" if no stats have arrived yet.
                                if (index == 2) {
                                    FailDialog.show(
                                        this@SendRecordActivity,
                                        mViewModel.sendLogCount.value?.fail?:"0"
                                    )

                                }
                            }

                            override fun onDeselected(index: Int, totalCount: Int) {
                                tvTypeText.setTextColor(Color.parseColor("#7F7F7F"))

                                when (index) {
                                    0 -> tvCount.setTextColor(Color.parseColor("#7F7F7F"))
                                    1 -> tvCount.setTextColor(Color.parseColor("#62B9A4"))
                                    2 -> tvCount.setTextColor(Color.parseColor("#F15B40"))
                                }

                            }

                        }
                // Clicking a title only moves the pager. The ViewPagerHelper binding below carries
                // the page change back to the indicator.
                pagerTitleView.setOnClick {
                    viewpager_send_records.currentItem = index
                }

                return pagerTitleView
            }
        }

        tab_send_record_type.navigator = commonNavigator
        val titleContainer = commonNavigator?.titleContainer!! // must after setNavigator

        // These settings need the container that only exists after the navigator is attached.
        // Dividers go only between titles and are inset 15dp at both ends.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding =
                UIUtil.dip2px(this, 15.0)
        titleContainer.dividerDrawable =
                resources?.getDrawable(R.drawable.simple_splitter, null)

        val list = mutableListOf<SendRecordFragment>()

        // The status argument is "" for all, "1" for success and "2" for failed. A label not
        // listed here would leave the bundle without a status.
        mTabList.forEach {
            val bundle = Bundle()
            when (it) {
                "全部" -> bundle.putString("status", "")
                "通知成功" -> bundle.putString("status", "1")
                "通知失败" -> bundle.putString("status", "2")
            }
            val fragment = SendRecordFragment()
            fragment.arguments = bundle
            list.add(fragment)
        }

        mFragmentList = list
        val adapter =
                SendRecordFragAdapter(
                    supportFragmentManager,
                    list
                )
        viewpager_send_records.adapter = adapter
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // destroys a list.
        viewpager_send_records.offscreenPageLimit = 3

        ViewPagerHelper.bind(tab_send_record_type, viewpager_send_records)
        viewpager_send_records.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each page selection refreshes all three counts and reloads that page from its first
            // page.
            override fun onPageSelected(position: Int) {
                refreshCount()
                mFragmentList[position].getSendLog(true)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // On index 0 no page change happens, so the first fragment is loaded directly. Any other
        // index goes through setCurrentItem, whose onPageSelected does the loading.
        if (mIndex == 0) {
            mFragmentList[0].getSendLog(true)
        } else {
            viewpager_send_records.setCurrentItem(mIndex ?: 0, false)
        }
    }

    /**
     * 显示按时间筛选的说明页面
     */
    private fun showTimePopGuide(entrance:String?) {
        // The guide appears only for the "HOME" entrance while the stored flag is still true,
        // which is its default. Both the highlight callback and dismissal clear the flag, so it
        // shows once. Building it is posted to the button rather than done inline.
        if ("HOME" == entrance) {
            if (MMKVUtil.instance().getBoolean("time_pop_guide", true)) {
                checkbox_sort_type_send_record?.post {
                    GuideViewHelper(this)
                        .addView(checkbox_sort_type_send_record, RightBottomStyle(R.layout.time_pop_guide, 0, getDp(16).toInt()))
                        .type(LightType.Rectangle)
                        .OnHighlightsListener {
                            MMKVUtil.instance().setBoolean("time_pop_guide", false)
                        }
                        .onDismiss { MMKVUtil.instance().setBoolean("time_pop_guide", false) }
                        .show()
                }
            }
        }
    }

    override fun initData() {
        // A non-empty batch number means batch detail. The range filter and mode switch are hidden
        // and the title changes.
        this.batch_no = intent?.getStringExtra("batch_no")?:""
        if (this.batch_no.isNotEmpty()) {
            checkbox_sort_type_send_record.gone()
            llSwitch.gone()
            toolBar_send_records.setTitle("批次详情")
        }
        // The stored range is 0 for today, 7 for a week or 30 for a month, written by
        // showFilterTimePop. Any other stored value falls back to 7.
        when (MMKVUtil.instance().getInt("checkbox_sort_type_send_record", 0)) {
            0 -> {
                checkbox_sort_type_send_record.text = "只看今天"
                mViewModel.timeRange.setValue { 0 }
            }
            30 -> {
                checkbox_sort_type_send_record.text = "一个月内"
                mViewModel.timeRange.setValue { 30 }
            }
            7 -> {
                checkbox_sort_type_send_record.text = "一周内"
                mViewModel.timeRange.setValue { 7 }
            }
            else -> {
                checkbox_sort_type_send_record.text = "一周内"
                mViewModel.timeRange.setValue { 7 }
            }
        }
    }

    override fun initViews() {
        setOnClick(checkbox_sort_type_send_record) {
            if (it.id == R.id.checkbox_sort_type_send_record)
                showFilterTimePop()
        }

        recBatch.vertical()
        // This empty view is for the batch list. Its change-time button re-requests batches with
        // the current range.
        val inflate = LayoutInflater.from(context).inflate(R.layout.empty_record_view, null)
        sendBatchAdapter.apply {
            emptyView = inflate
            setOnClick(emptyView.findViewById<View>(R.id.tv_change_time)) {
                mViewModel.timeRange.value?.let { range ->
                    mViewModel.refreshSendBatch(range)
                }
            }
        }

        recBatch.adapter = sendBatchAdapter
        initTab()
        // Absent extras pass null, which never matches "HOME", so no guide appears.
        intent?.getStringExtra("ENTRANCE").run {
            showTimePopGuide(this)
        }
    }

    /**
     * Returning to this screen, for example from a batch detail, reloads the counts and the
     * visible tab's first page.
     */
    override fun onRestart() {
        super.onRestart()
        //数据更新
        refreshCount()
        mFragmentList[viewpager_send_records.currentItem].getSendLog(true)

    }

    /**
     * Does nothing until a range exists. It passes batch_no so counts cover only that batch when
     * one is set.
     */
    fun refreshCount(){
        val timeRange = mViewModel.timeRange.value ?: return
        mViewModel.getSendLogStats(timeRange, batch_no)
    }

    /**
     * 注册数据监听器
     */
    override fun regObserver() {
        // Inside the block, this is the new range. Batch mode reloads batches, and detail mode
        // only reloads counts, since fragment lists are reloaded by whoever changed the range.
        observe(mViewModel.timeRange) {
            //根据状态进行批次或者通知日志获取
            if (muBatch.visibility == View.VISIBLE) {
                mViewModel.refreshSendBatch(this)
            } else {
                mViewModel.getSendLogStats(this, batch_no)
            }
        }

        // Copies all, succeed and fail into the count views of tabs 0, 1 and 2. Any further index
        // would get a null text.
        observe(mViewModel.sendLogCount) {
            val count = commonNavigator?.adapter?.count

            for (i in 0 until count!!) {
                val pagerTitleView = commonNavigator?.getPagerTitleView(i)
                if (pagerTitleView is CommonPagerTitleView) {
                    val text = when (i) {
                        0 -> all
                        1 -> succeed
                        2 -> fail
                        else -> null
                    }
                    val tvCount =
                            pagerTitleView.findViewById<TextView>(R.id.tv_send_record_status_count)
                    tvCount.text = text
                }
            }
            commonNavigator?.invalidate()
        }

        // When batchPage is 1, only an empty result matters: it shows the error state. When it is
        // 2, the refresh spinner stops and old rows are cleared before appending. Higher pages
        // just append. For example, page 2 with 10 items leaves exactly those 10 rows, and page 3
        // with 0 items calls loadMoreEnd, while a non-empty page calls loadMoreComplete.
        observe(mViewModel.sendBatchLogList) {
            if (mViewModel.batchPage == 1) {
                if (isEmpty())
                    muBatch.showError()
            } else {
                if (mViewModel.batchPage == 2) {
                    swipeBatch.isRefreshing = false
                    muBatch.showContent()
                    sendBatchList.clear()
                }
                sendBatchList.addAll(this)
                sendBatchAdapter.notifyDataSetChanged()
                if (isNotEmpty())
                    sendBatchAdapter.loadMoreComplete()
                else
                    sendBatchAdapter.loadMoreEnd()
            }
        }
    }

    /**
     * 设置查询范围
     */
    fun showFilterTimePop() {

        // Converts the range in days into the popup's row: 0 to 0, 7 to 1 and 30 to 2. Any other
        // value selects row 0.
        val timeIndex = when (timeRang()) {
            0 -> 0
            7 -> 1
            30 -> 2
            else -> 0

        }
        // Picking a range saves it for initData, updates the label and sets timeRange, which
        // triggers the observer. It then reloads the first page of all three fragments, not just
        // the visible one.
        FilterTimePopWindow(this, timeIndex) { text, timeRang ->
            MMKVUtil.instance().setInt("checkbox_sort_type_send_record", timeRang)
            checkbox_sort_type_send_record.text = text
            mViewModel.timeRange.setValue { timeRang }
            mFragmentList.forEach {
                it.getSendLog(true)
            }
        }.run {
            // The drop-down opens 30 pixels below the button, and closing it always unchecks the
            // button.
            this.showAsDropDown(checkbox_sort_type_send_record, 0, 30)
            setOnDismissListener {
                checkbox_sort_type_send_record.isChecked = false
            }

        }

    }

    /**
     * 获取查询时间的范围
     */
    fun timeRang(): Int {
        // Throws if timeRange has no value. initData always sets one in each branch.
        return mViewModel.timeRange.value!!
    }

    override fun getLayoutID(): Int = R.layout.activity_send_record

    companion object {
        /**
         * Extra key for the tab to open. Batch rows use it to open this screen on tab 0.
         */
        const val SELECT_INDEX = "index"
    }

}
