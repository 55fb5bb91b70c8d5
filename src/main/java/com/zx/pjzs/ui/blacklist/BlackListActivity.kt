/*
 * Shows the blacklisted phone numbers and lets the user add or remove them. Every change goes
 * through the view model: adding a number from the search box or deleting a row calls it, and the
 * save and delete results each start a fresh getBlackList, whose list then refills the adapter,
 * updates the count header and empties the input.
 */
package com.zx.pjzs.ui.blacklist

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

import util.RegexUtils
import util.toast
import util.extended.getApplication
import util.extended.gone
import util.extended.setOnClick
import util.extended.setPartialColor
import util.extended.vertical
import util.extended.visible

/**
 *  黑名单列表
 */
class BlackListActivity : MainBaseActivity<BlackListViewModel>() {

    val adapter: BlackListAdapter by lazy {
        BlackListAdapter().apply {
            emptyView = View.inflate(this@BlackListActivity, R.layout.black_empty_view, null)
            // The position indexes the adapter's data, and BlackListAdapter registers only the
            // delete icon as a child view, so a tap here removes that row's id.
            setOnItemChildClickListener { adapter, view, position ->
                mViewModel.deleteBlackPhone((adapter as BlackListAdapter).data[position].id)
            }
        }
    }

    override fun initData() {
        mViewModel.getBlackList()
    }

    override fun initViews() {
        findViewById<RecyclerView>(R.id.recList).apply {
            vertical()
            adapter = this@BlackListActivity.adapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ColorDrawable(Color.parseColor("#E8E8E8")))
            })

        }
        findViewById<TextView>(R.id.tv_search_record).setOnClick {
            findViewById<EditText>(R.id.editSearchKey).text.run {
                // Adds the number only when the text passes the simple mobile check; otherwise a
                // toast asks for a valid number.
                if (this != null && RegexUtils.isMobileSimple(toString()))
                    mViewModel.addBlackPhone(toString())
                else toast("请输入正确的手机号码")
            }

        }
    }

    override fun regObserver() {
        observe(mViewModel.data) {
            if (it.isEmpty()) findViewById<TextView>(R.id.tvRecommend).gone()
            else {
                findViewById<TextView>(R.id.tvRecommend).run {
                    visible()
                    text = "已加入号码（${it.size}）"
                    // The header has six characters before the count, so the colour runs from 6
                    // over the count's digits: for 12 entries it covers characters 6 to 8, which
                    // hold "12".
                    setPartialColor(6, 6 + it.size.toString().length, ContextCompat.getColor(getApplication(), R.color.colorAccent))
                }
            }
            findViewById<EditText>(R.id.editSearchKey).setText("")
            adapter.setNewData(it)

        }
        observe(mViewModel.saveLiveData) { mViewModel.getBlackList() }
        observe(mViewModel.deleteLiveData) { mViewModel.getBlackList() }
    }

    override fun getLayoutID(): Int = R.layout.black_list_act

}
