/*
 * Shows a paged, pull-to-refresh list of daily take-up reports for the index passed in its
 * arguments. Any change to the view model's page calls takeReportDaily(index). Results arrive in
 * datas: page 1 replaces the list and stops the spinner, while later pages are appended.
 * endMarkLiveData then tells the adapter whether more pages can load.
 */
package com.zx.pjzs.ui.new_takeup

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import kotlinx.android.synthetic.main.fragment_take_up_search.view.*
import util.extended.vertical

class TakeUpSearchFragment : MainBaseFragment<TakeUpSearchViewModel>() {

    companion object {
        /**
         * Stores index in the arguments for initData to read back; an instance built without it
         * uses index 0.
         */
        fun new(index: Int): TakeUpSearchFragment {
            return TakeUpSearchFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
        }
    }

    var index = 0

    private val takeUpSearchItemAdapter by lazy {
        TakeUpSearchItemAdapter()
    }

    private val emptyView by lazy {
        View.inflate(context, R.layout.reply_empty_layout, null)
    }

    override fun initData() {
        index = arguments?.getInt("index", 0)?:0
        // Setting page to 1 starts the first load, because the page observer fetches on every
        // change.
        mViewModel?.page?.setValue { 1 }
    }

    override fun initViews(view: View) {
        context?.apply {
            requireView().swipeReplay.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.colorAccent),
                ContextCompat.getColor(this, R.color.colorAccent)
            )
        }
        requireView().swipeReplay.setOnRefreshListener {
            // Refresh goes back to page 1, so the datas observer replaces the list instead of
            // appending.
            mViewModel?.page?.setValue { 1 }
        }
        requireView().recycleReply.vertical()
        takeUpSearchItemAdapter.emptyView = emptyView
        takeUpSearchItemAdapter.setOnLoadMoreListener({
            // Asks for the current page plus one; a null page counts as 1, so that request is page
            // 2.
            mViewModel?.page?.setValue { (mViewModel?.page?.value ?: 1) + 1 }
        }, requireView().recycleReply)
        requireView().recycleReply.adapter = takeUpSearchItemAdapter
    }

    override fun regObserver() {

        mViewModel?.apply {
            observe(datas) {
                // The first page replaces the list; later pages are appended
                if ((page.value ?: 1) != 1) takeUpSearchItemAdapter.addData(
                    it
                ) else {
                    takeUpSearchItemAdapter.setNewData(it)
                    requireView().swipeReplay.isRefreshing = false
                }

            }

            observe(page) {
                takeReportDaily(this@TakeUpSearchFragment.index)
            }

            observe(endMarkLiveData) {
                // 0 means more pages may follow; any other value ends load-more.
                if (it == 0) takeUpSearchItemAdapter.loadMoreComplete() else takeUpSearchItemAdapter.loadMoreEnd(
                )
            }
        }

    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_take_up_search
    }
}
