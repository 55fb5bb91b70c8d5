/*
 * Shows a paged list of send records for one status, filtered by the host SendRecordActivity's
 * time range and batch number, with swipe-to-refresh, load-more, order selection for return
 * sending, and header, empty and footer views. User actions and lifecycle calls ask the view model
 * to refresh or load more, always passing the adapter's current data. Results come back through
 * observed live data, and the view model's detailPage decides whether a result replaces the list
 * or is appended to it. The host activity must be a SendRecordActivity, because the fragment casts
 * to it for the time range, batch number, count refresh and time filter popup.
 */
package com.zx.pjzs.ui.send_records

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.classic.common.MultipleStatusView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.ui.search.QuickSearchActivity
import com.zx.pjzs.ui.send_records.urge.UrgeActivity
import com.zx.pjzs.view.FailReasonDialog
import util.GsonUtil
import util.extended.formatStringColor
import util.extended.getApplication
import util.extended.gone
import util.extended.setOnClick
import util.extended.showDialog

class SendRecordFragment : MainBaseFragment<SendRecordViewModel>() {

    lateinit var adapter: SendRecordAdapter
    /**
     * Remembers the flag from the last getSendLog call; initData requests data again only when it
     * is true.
     */
    private var query: Boolean = false
    var viewTodayFooter: View? = null
    /**
     * Stays true until the first list result arrives. While it is true, getSendLog(true) shows the
     * loading screen, and an error shows the error screen.
     */
    var isFirst = true

    /**
     * Read once from the arguments and null if absent. "2" enables the fail reason and return
     * controls, and "" can enable the urge entry.
     */
    private val status: String? by lazy {
        arguments?.getString(STATUS_TYPE)
    }

    /**
     * Starts a full refresh from the activity's current filters. The loading screen appears only
     * for a query before any result has arrived, and view? skips it if the view does not exist
     * yet.
     */
    fun getSendLog(query: Boolean) {
        this.query = query
        mViewModel?.refreshSendLog(
            (activity as SendRecordActivity).timeRang(),
            status,
            (activity as SendRecordActivity).batch_no,
            adapter.data
        )
        if (query) {
            view?.findViewById<MultipleStatusView>(R.id.sendStatusView)?.let {
                if (isFirst) it.showLoading()
            }

        }
    }

    companion object {
        const val STATUS_TYPE = "status"
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_send_records
    }

    override fun initData() {
        if (query) {
            getSendLog(true)
        }
    }

    override fun initViews(view: View) {
        requireView().findViewById<FrameLayout>(R.id.fyReturnOrder).visibility =
            if (status == "2") View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvFailReason).visibility =
            if (status == "2") View.VISIBLE else View.GONE
        // Visible only when status is "" and the activity has an empty batch number; for example,
        // status "" with batch "B1" hides it.
        requireView().findViewById<TextView>(R.id.tvUrge).visibility =
            if (status == "") (if ((activity as SendRecordActivity).batch_no.isEmpty()) View.VISIBLE else View.GONE) else View.GONE

        requireView().findViewById<RecyclerView>(R.id.rv_send_record).layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        // The first callback gets the selected count n. "已选（" is three characters, so the colored
        // span 3 to 3 + digits covers just the number; for n = 12 that is 3 to 5. The text is grey
        // and return sending is disabled when n is 0.
        adapter = SendRecordAdapter(arrayListOf(), status, { it ->
            // 重置数量
            requireView().findViewById<TextView>(R.id.tv_select_order_count).text =
                formatStringColor(
                    "已选（$it）",
                    if (it == 0) Color.parseColor("#7F7F7F") else ContextCompat.getColor(
                        getApplication(),
                        R.color.colorAccent
                    )
                    , 3, 3 + it.toString().length
                )
            // 是否可以返寄
            requireView().findViewById<Button>(R.id.bt_return_send).isEnabled = it != 0
        }, {
            // 按批次号加载数据
            mViewModel?.batchNoData(it, adapter.getData()) {
                // A batch lookup replaces the whole list, and refreshCount then recomputes the
                // adapter's counts from the new data.
                adapter.setNewData(it)
                adapter.refreshCount()
            }
        })
        // Only the status "2" list gets this extra footer.
        if (status == "2") adapter.addFooterView(
            View.inflate(
                context,
                R.layout.send_record_footer_layout,
                null
            )
        )
        val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_record_view, null)
        emptyView.findViewById<View>(R.id.cardSearch).setOnClick {
            startActivity(Intent(context, QuickSearchActivity::class.java))
        }
        // With a batch filter active, changing the time does not apply, so the link is hidden
        // before its click handler is attached.
        if ((activity as SendRecordActivity).batch_no.isNotEmpty()) {
            emptyView.findViewById<View>(R.id.tv_change_time).gone()
        }
        setOnClick(emptyView.findViewById<View>(R.id.tv_change_time)) {
            (activity as SendRecordActivity).showFilterTimePop()
        }
        adapter.setEmptyView(
            emptyView
        )
        requireView().findViewById<RecyclerView>(R.id.rv_send_record).adapter = adapter
        val headerView = View.inflate(context, R.layout.record_search_layout, null)
        headerView.setOnClick {
            startActivity(
                Intent(
                    context,
                    QuickSearchActivity::class.java
                )
            )
        }
        adapter.addHeaderView(headerView)
        // Paging is registered only without a batch number. Any exception from loadDetail is
        // swallowed, so a failed call leaves the load-more state untouched until the view model
        // reports back.
        if ((activity as SendRecordActivity?)?.batch_no.isNullOrEmpty()) {
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                try {
                    mViewModel?.loadDetail(
                        (activity as SendRecordActivity).timeRang(),
                        status,
                        (activity as SendRecordActivity).batch_no,
                        adapter.data
                    )
                } catch (e: Exception) {
                }
            }, requireView().findViewById(R.id.rv_send_record))
        }

        setOnClick(
            requireView().findViewById<Button>(R.id.bt_return_send),
            requireView().findViewById<TextView>(R.id.tvFailReason),
            requireView().findViewById<TextView>(R.id.tvUrge)
        ) {

            when (it.id) {
                //跳转返寄页面
                R.id.bt_return_send -> {
                    // The selected orders travel as JSON under "orderList". onActivityResult
                    // checks only the result code, not request code 100.
                    startActivityForResult(
                        Intent(context, ReturnSendActivity::class.java).apply {
                            putExtra("orderList", GsonUtil.GsonString(adapter.getSelectOrder()))
                        },
                        100
                    )
                }

                // 加急
                R.id.tvUrge -> {
                    startActivity(
                        Intent(context, UrgeActivity::class.java)
                    )
                }

                R.id.tvFailReason -> {
                    // The dialog is built with this fragment as its argument.
                    showDialog { FailReasonDialog(this) }
                }
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeSendRecord).setColorSchemeColors(
            ContextCompat.getColor(
                getApplication(),
                R.color.colorAccent
            ),
            ContextCompat.getColor(
                getApplication(),
                R.color.colorAccent
            )
        )
        // Reloads the list and the activity's counts. The spinner is stopped later by the list
        // observer or by the error observer on page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeSendRecord)
            .setOnRefreshListener {
                mViewModel?.refreshSendLog(
                    (activity as SendRecordActivity).timeRang(),
                    status,
                    (activity as SendRecordActivity).batch_no,
                    adapter.data
                )
                (activity as SendRecordActivity).refreshCount()
            }

        // Same reload as swipe refresh, but it switches the status view to loading at once.
        requireView().findViewById<MultipleStatusView>(R.id.sendStatusView)?.setOnRetryClickListener {
            mViewModel?.refreshSendLog(
                (activity as SendRecordActivity).timeRang(),
                status,
                (activity as SendRecordActivity).batch_no,
                adapter.data
            )
            (activity as SendRecordActivity).refreshCount()
            requireView().findViewById<MultipleStatusView>(R.id.sendStatusView).showLoading()
        }

    }

    /**
     * Any RESULT_OK, from any request, reloads the list with the loading flag set and refreshes
     * the activity's counts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            getSendLog(true)
            (activity as SendRecordActivity).refreshCount()
        }
    }

    override fun regObserver() {
        mViewModel?.sendLogList?.observe {
            isFirst = false
            // A detailPage of 2 after a result marks it as a fresh first page: it replaces the
            // data and ends both loading states. Any other value appends the result as a further
            // page.
            if (mViewModel?.detailPage == 2) {
                adapter.setNewData(this)
                adapter.refreshCount()
                requireView().findViewById<MultipleStatusView>(R.id.sendStatusView).showContent()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeSendRecord).isRefreshing =
                    false
                // The today footer is kept only without a batch filter. It is added once at index
                // 0 when time range 0 returns records, and removed when either condition fails.
                // With a batch filter it is left as it is, and exceptions here are swallowed.
                try {
                    if ((activity as SendRecordActivity).batch_no.isEmpty()) {
                        if ((activity as SendRecordActivity).timeRang() == 0 && isNotEmpty()) {
                            if (viewTodayFooter == null) {
                                viewTodayFooter = View.inflate(
                                    context,
                                    R.layout.send_record_change_footer_layout,
                                    null
                                ).apply {
                                    setOnClick {
                                        (activity as SendRecordActivity).showFilterTimePop()
                                    }
                                }
                                adapter.addFooterView(viewTodayFooter, 0)
                            }
                        } else if (viewTodayFooter != null) {
                            adapter.removeFooterView(viewTodayFooter)
                            viewTodayFooter = null
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                adapter.addData(this)
            }

        }
        mViewModel?.endMarkLiveData?.observe {
            // An end mark of 1 stops further paging; any other value lets the next scroll load
            // again.
            if (this == 1) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
        mViewModel?.errorLiveData?.observe {
            // The error screen replaces the list only before any result has arrived; later errors
            // keep the shown records.
            if (isFirst) {
                requireView().findViewById<MultipleStatusView>(R.id.sendStatusView)
                    .showError()
            }
            // On page 1 the failure came from a refresh, so only the spinner stops; otherwise the
            // load-more row shows a failure.
            if (mViewModel?.detailPage == 1) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeSendRecord).isRefreshing =
                    false
            } else
                adapter.loadMoreFail()
        }

    }

}
