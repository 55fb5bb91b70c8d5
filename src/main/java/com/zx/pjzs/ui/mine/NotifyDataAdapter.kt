/*
 * Shows one row per NotifyDto with its date and counts, each with its own collapsible nested list.
 * Checking a row's checkbox shows its scroll view and passes that row's date and detail adapter to
 * the activity's getDay.
 */
package com.zx.pjzs.ui.mine

import android.view.View
import android.widget.CheckBox

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.NotifyDto

class NotifyDataAdapter(
        val notifyDataActivity: NotifyDataActivity
): BaseQuickAdapter<NotifyDto, BaseViewHolder>(R.layout.item_notify_data) {

    override fun convert(helper: BaseViewHolder, item: NotifyDto?) {
        // A null item still renders, showing "null" for the date and each count.
        helper.setText(R.id.tvDate,item?.date.toString())
        helper.setText(R.id.tvData,"短信:${item?.SMS}\n语音:${item?.VOICE}\n累计扣次数:${item?.TOTAL}")
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation =  RecyclerView.VERTICAL
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_notify_data_detail)
        val adapter = NotifyDataDetailAdapter()
        recyclerView.apply {
            setLayoutManager(layoutManager)
            setAdapter(adapter)
        }
        val checkBox = helper.getView<CheckBox>(R.id.checkbox_look_notify_data_detail)
            // Replaced on every bind, so it captures the current item and this bind's detail
            // adapter, not a recycled row's.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkBox.text = if (isChecked) "收起详情" else "查看详情"
            val scrollView = helper.getView<NestedScrollView>(R.id.scroll_notify_data_detail)
            scrollView.visibility = if (isChecked) View.VISIBLE else View.GONE
            if (isChecked)
                notifyDataActivity.getDay(item?.date,adapter)
        }
        // A recycled view left checked fires the listener here, which hides the details and resets
        // the label without loading.
        checkBox.isChecked = false

    }
}
