/*
 * Shows a searchable, paged list of photo-pickup records. A time-range radio button, a key-type
 * radio button and the search text are read on each search or load-more request and passed to the
 * view model. The observed record list comes back, gets a date header on the first row of each day
 * run, and replaces the adapter's data, while a separate flag either ends or completes paging.
 */
package com.zx.pjzs.ui.photograph_pickup.record

import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.photograph_pickup.ImageDetailActivity

import kotlinx.android.synthetic.main.activity_photo_record.*

import util.DateUtil

class RecordActivity : MainBaseActivity<RecordViewModel>() {
    private lateinit var adapter: RecordAdapter

    /**
     * Maps the checked radio buttons to query strings: the one-month button gives NOW_MONTH
     * (otherwise ALL), and the pickup-code button gives TAIL_NUMBER (otherwise NUMBER).
     */
    private fun searchRecord() {
        val queryType = if (rbt_one_month_record.isChecked) "NOW_MONTH" else "ALL"
        val searchKeyType = if (rbt_record_pickup_code.isChecked) "TAIL_NUMBER" else "NUMBER"
        val key = editSearchKey.text.toString()
        // refreshData starts a fresh query, while the load-more listener below calls loadData with
        // the same three arguments.
        mViewModel.refreshData(queryType, key, searchKeyType)
    }

    override fun initData() {
        searchRecord()
    }

    override fun initViews() {
        // Switching the key type only updates the hints and clears the key. It starts no search
        // until the search button is tapped.
        raG.setOnCheckedChangeListener { _, checkedId ->
            val hint: String
            val hint1: String
            if (checkedId == R.id.rbt_record_express_number) {
                hint = "请输入快递单号搜索"
                hint1 = "请输入快递单号搜索"
            } else {
                hint = "请输入单号后四位搜索"
                hint1 = "请输入单号后四位搜索"
            }

            editSearchKey.hint = hint
            // The empty view repeats the same hint, so an empty result tells the user which key
            // type is active.
            emptyView.findViewById<TextView>(R.id.tvEmpty).text = hint1
            editSearchKey.inputType = InputType.TYPE_CLASS_TEXT
            editSearchKey.setText("")
        }

        rbt_one_month_record.isChecked = true
        setOnClick(tv_search_record) {
            when (it.id) {
                R.id.tv_search_record -> {
                    searchRecord()
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rv_send_record.layoutManager = linearLayoutManager

        adapter = RecordAdapter()
        adapter.run {
            // This must build its arguments exactly as searchRecord does. Otherwise the next page
            // would be fetched with different filters than the page before it.
            setOnLoadMoreListener({
                val queryType =
                    if (rbt_one_month_record.isChecked) "NOW_MONTH" else "ALL"
                val searchKeyType =
                    if (rbt_record_pickup_code.isChecked) "TAIL_NUMBER" else "NUMBER"
                val key = editSearchKey.text.toString()
                mViewModel.loadData(queryType, key, searchKeyType)
            }, rv_send_record)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_head_icon -> {
                        startActivity(
                            Intent(this@RecordActivity, ImageDetailActivity::class.java).apply {
                                // If sendLogList holds no value, these extras are null. Position
                                // indexes the view model's list, which has the same order as the
                                // adapter's copied list.
                                putExtra("url", mViewModel.sendLogList.value?.get(position)?.num_img_url)
                                putExtra("oddNumber", mViewModel.sendLogList.value?.get(position)?.take_num)
                                putExtra("date", mViewModel.sendLogList.value?.get(position)?.modify_time_format)
                                putExtra("showFinish", true)
                            }
                        )
                    }
                }
            }
        }
        adapter.emptyView = emptyView
        rv_send_record.adapter = adapter
    }


    /**
     * Inflated lazily on first use with no parent, so both the hint listener and the adapter share
     * this single instance.
     */
    private val emptyView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.empty_photo_record_view, null)
    }

    override fun regObserver() {
        observe(mViewModel.sendLogList) {
            // Only the first record of each consecutive day group keeps its date header
            var tempTime = ""
            // The rows are compared by the yyyy-MM-dd form of modify_time_format, so records from
            // the same day but different times still fall into one group.
            val list = it.map {
                val dateString = DateUtil.formatDate(
                    "yyyy-MM-dd",
                    it.modify_time_format.toString()
                )
                // Example: days 05-01, 05-01, 05-02 give headers on the first and third only.
                if (tempTime == dateString) {
                    tempTime = dateString
                    it.copy(date = "")
                } else {
                    tempTime = dateString
                    it.copy(date = dateString)
                }
            }
            // Each emission replaces the adapter's whole data set, so headers are recomputed over
            // the full list rather than per page.
            adapter.setNewData(list.toMutableList())

        }
        observe(mViewModel.noMoreLiveData) {
            // A true flag ends paging for good. A false flag only finishes the current load, so
            // further load-more calls are still allowed.
            if (it) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        }
    }


    override fun getLayoutID() = R.layout.activity_photo_record
}
