/*
 * Shows a pickup report for a date range the user chooses. initViews sets up the list, the two
 * date pickers and the confirm button. regObserver then fills the result header, the total and the
 * adapter whenever the view model publishes a list. The two date text views hold the only query
 * state, and both confirm and load-more read them back as strings.
 */
package com.zx.pjzs.ui.new_takeup

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_take_up_statistical.*

import util.DateUtil
import util.extended.setOnClick
import util.extended.vertical
import util.toast

/**
 * represent 取件统计
 */
class TakeUpStatisticalActivity : MainBaseActivity<TakeUpStatisticalViewModel>() {

    private val takeUpSearchItemAdapter by lazy { TakeUpStaticAdapter() }
    private val emptyView: View by lazy {
        // Inflated without a parent; the adapter shows it in place of rows when the list it holds
        // is empty.
        View.inflate(context, R.layout.reply_empty_layout, null)
    }

    //毫秒数转成 yyyy-MM-dd 字符串  millisecond毫秒数
    fun millisecondToDateStr(millisecond: Long): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(millisecond)
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based and single digits are padded, so month index 2 with day 5
        // becomes "03" and "05".
        val month = calendar[Calendar.MONTH] + 1
        val monthStr = if (month < 10) "0$month" else "$month"
        val day = calendar[Calendar.DAY_OF_MONTH]
        val dayStr = if (day < 10) "0$day" else "$day"
        return "$year-$monthStr-$dayStr"
    }

    override fun initViews() {
        rv_take_up_statistical.apply {
            vertical()

            takeUpSearchItemAdapter.apply {
                setEmptyView(this@TakeUpStatisticalActivity.emptyView)
                // Load-more repeats the same query with the current field text and no page
                // argument; the observer calls loadMoreEnd after each result, so only one page is
                // ever loaded.
                setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        mViewModel.queryTakeReportExpress(
                            tv_start_time.text.toString(), tv_end_time.text.toString()
                        )
                    }
                }, rv_take_up_statistical)
            }

            adapter = takeUpSearchItemAdapter
        }

        //开始日期最早可选到半年前
        val calendar = Calendar.getInstance()
        // Six months back from now is the lower bound, and only the start picker applies it; the
        // end picker has just an upper bound.
        calendar.add(Calendar.MONTH, -6)
        val timeInMillis = calendar.timeInMillis

        ll_start_time.setOnClick {
            CardDatePickerDialog.builder(this)
                .setMinTime(timeInMillis)
                .setMaxTime(System.currentTimeMillis())
                .setTitle("选择开始日期")
                .showBackNow(false)
                .setDisplayType(mutableListOf(0, 1, 2))
                .setOnChoose { millisecond->
                    tv_start_time.text = millisecondToDateStr(millisecond)
                }
                .build()
                .show()
        }

        ll_end_time.setOnClick {
            CardDatePickerDialog.builder(this)
                .setMaxTime(System.currentTimeMillis())
                .setTitle("选择结束日期")
                .showBackNow(false)
                .setDisplayType(mutableListOf(0, 1, 2))
                .setOnChoose { millisecond->
                    tv_end_time.text = millisecondToDateStr(millisecond)
                }
                .build()
                .show()
        }

        btn_confirm.setOnClick {
            val startTime = tv_start_time.text.toString()
            val endTime = tv_end_time.text.toString()
            // The end field is prefilled below, so this mostly catches a missing start date; the
            // start is not checked against the end.
            if (startTime.isNotEmpty() && endTime.isNotEmpty()){
                mViewModel.queryTakeReportExpress(startTime, endTime)
            }else{
                toast("请选择时间")
            }
        }

        // Prefills the end field so that only a start date has to be picked.
        tv_end_time.text = DateUtil.getSDFTimeYMd()
    }

    override fun regObserver() {
        mViewModel.takeReportExpressList.observe(this) { it ->
            it?.let {
                ll_result.visibility = if (it.isEmpty()) {
                    toast("暂无数据")
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // The header copies the fields as they are when the response arrives, not as they
                // were when the query was sent.
                tv_start_time_show.text = tv_start_time.text
                tv_end_time_show.text = tv_end_time.text

                // The total is the sum of express_count over all rows, and 0 for an empty list.
                var totalCount = 0
                it.forEach { express->
                    totalCount += express.express_count
                }
                tv_total.text = totalCount.toString()

                takeUpSearchItemAdapter.setNewData(it)
                takeUpSearchItemAdapter.loadMoreEnd()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_take_up_statistical
    }

    override fun initData() {

    }
}
