/*
 * Shows a paged list of send batches for urging. initViews wires the list, pull-to-refresh and
 * load-more to UrgeViewModel, and regObserver feeds each delivered page into sendBatchList, which
 * the adapter renders. Refresh and load-more both call the view model with 7. The observer reads
 * mViewModel.batchPage to decide whether to replace or append. Tapping an item's detail view opens
 * UrgeDetailActivity unless the batch is private.
 */
package com.zx.pjzs.ui.send_records.urge

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.SendBatchDtoItem
import com.zx.pjzs.ui.send_records.SendBatchAdapter
import kotlinx.android.synthetic.main.urge_activity.*
import util.ActivityManager
import util.extended.gone
import util.extended.vertical
import util.toast

class UrgeActivity : MainBaseActivity<UrgeViewModel>() {
    override fun initViews() {
        recBatch.vertical()
        recBatch.adapter = sendBatchAdapter.apply {
            // The empty view hides its change-time control, so an empty list shows only the empty
            // message.
            emptyView = LayoutInflater.from(context).inflate(R.layout.empty_record_view, null)
            emptyView.findViewById<View>(R.id.tv_change_time).gone()
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tvToDetail -> {
                        // Private batches only show a toast and never open the detail screen.
                        if (sendBatchList[position].privacy){
                            toast("隐私面单不支持重发")
                        } else {
                            // Registers this activity in ActivityManager under the key "uegr"
                            // before starting the detail screen.
                            ActivityManager.get().addActivity("uegr", this@UrgeActivity)
                            startActivity(Intent(this@UrgeActivity, UrgeDetailActivity::class.java).apply {
                                putExtra("index", 0)
                                putExtra("batch_no", sendBatchList[position].batch_no)
                            })
                        }
                    }

                }
            }
        }
        swipeBatch.setColorSchemeColors(
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.colorAccent)
        )
        //刷新
        swipeBatch.setOnRefreshListener {

            mViewModel.refreshSendBatch(7)
        }
        sendBatchAdapter.setOnLoadMoreListener({

            mViewModel.loadSendBatch(7)
        }, recBatch)
        mViewModel.refreshSendBatch(7)
    }

    override fun initData() {
    }

    override fun regObserver() {
        // When batchPage is 2, the page replaces the current items and the refresh spinner stops.
        // On later pages, items are appended. An empty page ends load-more, and a non-empty one
        // completes it. With batchPage 1, only an empty list is handled, by showing the error
        // state.
        observe(mViewModel.sendBatchLogList) { list ->
            if (mViewModel.batchPage == 1) {
                if (list.isEmpty()) {
                    muBatch.showError()
                }
            } else {
                if (mViewModel.batchPage == 2) {
                    swipeBatch.isRefreshing = false
                    muBatch.showContent()
                    sendBatchList.clear()
                }

                sendBatchList.addAll(list)
                sendBatchAdapter.notifyDataSetChanged()
                if (list.isNotEmpty()) {
                    sendBatchAdapter.loadMoreComplete()
                } else {
                    sendBatchAdapter.loadMoreEnd()
                }
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.urge_activity
    private val sendBatchList = mutableListOf<SendBatchDtoItem>()
    /**
     * Created on first use in initViews. It renders sendBatchList itself, so changing that list
     * and then notifying the adapter updates the view.
     */
    private val sendBatchAdapter by lazy { SendBatchAdapter(sendBatchList, "重发催件") }
}
