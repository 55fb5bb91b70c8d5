/*
 * Shows a paged list of replies with pull-to-refresh and load-more. The view model's page value
 * drives everything: setting it to 1 at start or on refresh, or raising it on load-more, makes the
 * page observer call queryReply. Each result replaces the list on page 1 and is appended
 * otherwise. The end-mark value then tells the adapter whether more pages may follow.
 */
package com.zx.pjzs.ui.reply

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import kotlinx.android.synthetic.main.reply_layout.*
import util.extended.callPhone
import util.extended.senSms
import util.extended.vertical
import widget.TipTwoDialog

class ReplyActivity : MainBaseActivity<ReplyViewModel>() {
    /**
     * Unread count from the launching intent, defaulting to 0 when the intent or extra is absent;
     * it is handed to the adapter.
     */
    private val unRead by lazy { intent?.getIntExtra("unread", 0) ?: 0 }
    private val replyAdapter by lazy { ReplyAdapter(unRead) }
    private val emptyView by lazy {
        View.inflate(context, R.layout.reply_empty_layout, null)
    }

    override fun getLayoutID(): Int = R.layout.reply_layout

    override fun initData() {
        // Setting page to 1 is what starts the first load, because the page observer responds by
        // calling queryReply.
        mViewModel.page.setValue { 1 }
    }

    override fun initViews() {
        swipeReplay.setColorSchemeColors(
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.colorAccent)
        )
        swipeReplay.setOnRefreshListener {
            mViewModel.page.setValue { 1 }
        }
        recycleReply.vertical()
        recycleReply.adapter = replyAdapter.apply {
            setEmptyView(this@ReplyActivity.emptyView)
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // Null is treated as 1, so a page of 2 becomes 3, and the resulting query's data
                // is appended.
                mViewModel.page.setValue { (mViewModel.page.value ?: 1) + 1 }
            }, recycleReply)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tvCallPhone -> {
                        TipTwoDialog(this@ReplyActivity) {
                            setTitle("拨打电话")
                            rightText = "拨打"
                            content = "电话号码：${getItem(position)?.mobile}"
                            okFun = {
                                getItem(position)?.mobile?.let {
                                    callPhone(it)
                                }
                            }
                        }.show()
                    }
                    R.id.tvNoteContent -> {
                        TipTwoDialog(this@ReplyActivity) {
                            setTitle("发送短信")
                            rightText = "编辑"
                            content = "通过本机号码发送短信"
                            okFun = {
                                this@apply.getItem(position)?.mobile?.let {
                                    // Opens SMS to the item's number with an empty body.
                                    senSms(it, "")
                                }
                            }
                        }.show()
                    }
                }
            }
        }
    }

    override fun regObserver() {
        observe(mViewModel.datas) {
            // Only page 1 or null replaces the list and stops the refresh spinner; on page 3, for
            // example, rows are appended.
            if ((mViewModel.page.value ?: 1) != 1) {
                replyAdapter.addData(it)
            } else {
                replyAdapter.setNewData(it)
                swipeReplay.isRefreshing = false
            }
        }
        observe(mViewModel.page) {
            mViewModel.queryReply()
        }
        observe(mViewModel.endMarkLiveData) {
            // 0 keeps load-more enabled; any other value marks the end.
            if (it == 0) {
                replyAdapter.loadMoreComplete()
            } else {
                replyAdapter.loadMoreEnd()
            }
        }
    }
}
