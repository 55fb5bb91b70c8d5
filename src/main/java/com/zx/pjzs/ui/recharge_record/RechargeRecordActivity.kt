/*
 * Shows the recharge history as a paged list backed by RechargeRecordViewModel. initData requests
 * the first page, and each load-more calls the same loadData. regObserver then feeds the results
 * back: the growing list replaces the adapter data, endMark decides whether the footer keeps
 * loading, and an error switches the footer to a failed state.
 */
package com.zx.pjzs.ui.recharge_record

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import kotlinx.android.synthetic.main.recharge_record_activity.*
import util.ScreenUtils
import util.extended.getDp
import util.extended.vertical

class RechargeRecordActivity : MainBaseActivity<RechargeRecordViewModel>() {

    override fun getLayoutID() = R.layout.recharge_record_activity

    override fun initData() {
        mViewModel.loadData()
    }

    override fun initViews() {
        recList.vertical()
        // Push the empty hint down to roughly the middle of the screen
        adapter.setEmptyView(View.inflate(this, R.layout.recharge_empty_view, null).apply {
            findViewById<LinearLayout>(R.id.llEmpty)
                .setPadding(0, (ScreenUtils.getScreenHeight() / 2 - getDp(70)).toInt(), 0, 0)
        })
        recList.adapter = adapter
        recList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ColorDrawable(Color.parseColor("#E8E8E8")))
        })
        // Each call fetches the view model's current page, which advances only after a successful
        // response.
        adapter.setOnLoadMoreListener({
            mViewModel.loadData()
        }, recList)
    }

    override fun regObserver() {
        mViewModel.data.observe {
            // The list holds every page loaded so far, so replacing the adapter data keeps the
            // earlier rows.
            adapter.setNewData(it)
        }
        mViewModel.endMark.observe {
            // 0 means more pages remain; any other value shows the end-of-list footer and stops
            // further load-more calls.
            if (it == 0) {
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreEnd()
            }
        }
        // A failed page leaves the footer offering a retry of that same page.
        mViewModel.errorLiveData.observe { adapter.loadMoreFail() }
    }

    val adapter = RechargeRecordAdapter()
}
