/*
 * Shows the user's balance and cumulative total above a vertically scrolling, paged list of
 * monthly records fetched through the view model. Each load-more request raises the page number
 * and fetches more month data, and observers append each result and set the list footer to
 * complete, ended or failed.
 */
package com.zx.pjzs.ui.mine

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.recharge_record.RechargeRecordActivity
import kotlinx.android.synthetic.main.activity_notify_data.*

class NotifyDataActivity : MainBaseActivity<NotifyDataViewModel>() {
    override fun getLayoutID(): Int {
        return R.layout.activity_notify_data
    }

    private var notifyDataAdapter: NotifyDataAdapter?=null

    override fun initData() {
        mViewModel.refreshUserData()
        val liner= LinearLayoutManager(this)
        liner.orientation=LinearLayoutManager.VERTICAL
        rvNotifyData.layoutManager=liner

        notifyDataAdapter= NotifyDataAdapter(this)
        notifyDataAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // A page number that is still null counts as 1, so the first load-more sets it to
                // 2; it is raised before getMonthData runs.
                mViewModel.getPageLiveData().setValue { (mViewModel.getPageLiveData().value ?: 1) + 1 }
                mViewModel.getMonthData()
            }

        },rvNotifyData)
        rvNotifyData.adapter=notifyDataAdapter
        mViewModel.getMonthData()


    }

    fun getDay(date:String?,adapter: NotifyDataDetailAdapter){
        // A null date is sent as an empty string, and the result replaces the detail adapter's
        // rows rather than adding to them.
        mViewModel.getDayData(date?:""){
            adapter.setNewData(it)
        }
    }

    override fun regObserver() {

        observe(mViewModel.getUserLiveData()){
            tvBalance.text=balance.toString()
            tvCumulative.text=cumulative.toString()
        }

        observe(mViewModel.getDataLiveData()){
            notifyDataAdapter?.addData(this)
        }

        observe(mViewModel.getEndMarkData()){
            // An end mark of 1 stops further load-more requests; any other value only finishes the
            // current load, so scrolling can trigger the next page.
            if (this==1) notifyDataAdapter?.loadMoreEnd() else notifyDataAdapter?.loadMoreComplete()
        }

        observe(mViewModel.getErrorLiveData()){
            // A failed page leaves the footer offering a retry of that same page.
            notifyDataAdapter?.loadMoreFail()
        }

    }

    override fun initViews() {
        notifyToolBar.setMenuText("充值记录").setOnMenuListener {
            startActivity(Intent(this, RechargeRecordActivity::class.java))
        }
    }
}
