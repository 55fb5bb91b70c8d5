/*
 * Binds each group of send records to one row. The header shows the date and time of the group's
 * first record, and a nested list shows each record through QuickSearchItemAdapter. Record
 * checkboxes and the group checkbox write into the shared selectOrderMap, keyed by record id.
 * After each change, selectBlock gets the total selected across all groups. Status "2" is the only
 * one that shows the bordered header and the group checkbox.
 */
package com.zx.pjzs.ui.search

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.CheckBox
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.SendLogNewDto
import java.text.SimpleDateFormat
import java.util.HashMap
import util.extended.tryCatch
import util.extended.callPhone
import widget.TipTwoDialog

class QuickSearchAdapter(
    list: List<List<SendLogNewDto>>,
    private val status: String?,
    private val selectOrderMap: HashMap<Int, SendLogNewDto> = hashMapOf(),
    val selectBlock: (Int) -> Unit
) : BaseQuickAdapter<List<SendLogNewDto>, BaseViewHolder>(
    R.layout.item_send_reocrd_search,
    list
) {


    override fun convert(helper: BaseViewHolder, item: List<SendLogNewDto>?) {
        //时间格式化
        item?.get(0)?.createTime?.let {
            if (it.isNotEmpty()) {
                tryCatch({
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)
                    helper.setText(R.id.tv_send_record_data, SimpleDateFormat("yyyy-MM-dd").format(date))
                    helper.setText(R.id.tv_send_record_time,SimpleDateFormat("HH:mm").format(date))
                }, { it.printStackTrace() })
            }
        }
        helper.setBackgroundColor(R.id.ry_send_log_title, Color.parseColor("#00000000"))
        // For status "2" the header gets the bottom-border background and the group checkbox is
        // shown. For any other status, the header is transparent and the checkbox is hidden.
        if (status != "2") {
            helper.setBackgroundColor(R.id.ry_send_log_title, Color.parseColor("#00000000"))
        } else {
            helper.setBackgroundRes(R.id.ry_send_log_title, R.drawable.bottom_border_shape_radio)
        }
        helper.setVisible(R.id.iv_cancel_sender, status == "2")

        val rvSendRecord = helper.getView<RecyclerView>(R.id.rv_send_record_item)
        rvSendRecord.isNestedScrollingEnabled = false
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvSendRecord.layoutManager = layoutManager
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawable = ColorDrawable(Color.parseColor("#E8E8E8"))
        divider.setDrawable(drawable)
        // convert runs again whenever a row view is reused, so the divider is added only while the
        // list has none; otherwise dividers would stack.
        if (rvSendRecord.itemDecorationCount == 0) rvSendRecord.addItemDecoration(divider)
        // A fresh child adapter is built on every bind, over a copy of the group list.
        val sendRecordItemAdapter =
            QuickSearchItemAdapter(
                item!!.toMutableList(), status
            )
        sendRecordItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.check_send_user -> {
                    if (view is CheckBox) {
                        val model = sendRecordItemAdapter.getItem(position)
                        if (view.isChecked) {
                            // Because the map is keyed by id, checking the same record twice keeps
                            // one entry. Across three groups with two records each checked,
                            // selectBlock receives 2+2+2 = 6.
                            selectOrderMap[model!!.id!!] = model
                        } else {
                            selectOrderMap.remove(model!!.id!!)
                        }
                        selectBlock(selectOrderMap.size)
                    }
                }
                R.id.img_call_phone -> {
                    // The phone number is read from the child adapter at the clicked position,
                    // both for the text and when the call is made.
                    TipTwoDialog(mContext as Activity, { tipTwoDialog ->
                        tipTwoDialog.setTitle("拨打电话")
                        tipTwoDialog.setRightText("拨打")
                        tipTwoDialog.setContent("电话号码：${sendRecordItemAdapter.getItem(position)?.targetPhoneNumber}")
                        tipTwoDialog.setOkFun {
                            sendRecordItemAdapter.getItem(position)?.targetPhoneNumber?.callPhone()
                        }
                    }).show()
                }
                else -> {
                }
            }
        }
        rvSendRecord.adapter = sendRecordItemAdapter
        //设置组的全选
        helper.getView<CheckBox>(R.id.iv_cancel_sender)
            .setOnCheckedChangeListener { buttonView, isChecked ->
            item.forEach {
                it.select = isChecked
                if (isChecked) {
                    selectOrderMap[it.id!!] = it
                } else {
                    selectOrderMap.remove(it.id)
                }
            }
            // Rebinds the nested rows so they reflect the new select flags.
            rvSendRecord.adapter?.notifyDataSetChanged()
            selectBlock(selectOrderMap.size)
        }

    }
}
