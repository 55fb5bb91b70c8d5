/*
 * Binds each invitee row: the phone number plus one inflated child view per reward task, or an
 * unregistered notice when the task list is empty. Rows are recycled, so every bind first resets
 * the registered label, its color and the empty block, then rebuilds the task container. Only
 * tasks in UNCLAIMED state get a click that hands their id to the received callback from the
 * activity.
 */
package com.zx.pjzs.ui.invitation.records

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.InvitationRecordAdapterDto
import util.extended.formatStringColor
import util.extended.otherwise
import util.extended.setOnClick
import util.extended.yes

class RecordsAdapter(private val received:(Int)->Unit) :
    BaseQuickAdapter<InvitationRecordAdapterDto, BaseViewHolder>(R.layout.invitation_records_item) {

    override fun convert(helper: BaseViewHolder, item: InvitationRecordAdapterDto?) {
        helper.setText(R.id.tvReg, "已注册")
        // setGone with false hides llEmpty; the empty-list branch below shows it again.
        helper.setGone(R.id.llEmpty, false)
        helper.setTextColor(R.id.tvReg, Color.parseColor("#567AFF"))
        helper.setText(R.id.tvPhone, item?.phoneNumber)
        // A null item keeps these defaults, including a null phone text.
        if (item == null) return
        item.items?.let { items ->
            items.isNotEmpty().yes {
                val list = helper.getView<LinearLayout>(R.id.llRecordItemList)
                // Cleared because the holder is reused; without this, tasks from an earlier
                // binding would stay above the new ones.
                list.removeAllViews()
                items.forEach { dto ->
                    val itemFather = View.inflate(mContext, R.layout.invitation_records_item_item,null)
                    itemFather.findViewById<TextView>(R.id.tvConditionDescribe).text = dto.condition_describe
                    // The pattern matches a run of digits followed by 条, such as 10条 in the award
                    // text; a null award text leaves the view blank.
                    itemFather.findViewById<TextView>(R.id.tvAwardDescribe).text = dto.award_describe?.let {
                        formatStringColor(
                            it,
                            Color.parseColor("#F15B40"),
                            "[\\d]+条"
                        )
                    }

                    itemFather.findViewById<TextView>(R.id.tvStatusDesc).apply {
                        text = dto.status_desc
                        // Any other status keeps the layout's default color and background.
                        when (dto.status) {
                            "UNFINISHED" -> {
                                setTextColor(Color.parseColor("#748095"))
                                setBackgroundResource(R.drawable.invitation_record_btn_bg_2)
                            }
                            "UNCLAIMED" -> {
                                setTextColor(Color.parseColor("#FFFFFF"))
                                setBackgroundResource(R.drawable.invitation_record_btn_bg_1)
                                // A task with a null id still gets a listener, but tapping it does
                                // nothing.
                                setOnClick { _ ->
                                    dto.id?.let { id ->
                                        received(id)
                                    }
                                }
                            }
                            "RECEIVED" -> {
                                setTextColor(Color.parseColor("#9CA7BA"))
                                setBackgroundResource(R.drawable.invitation_record_btn_bg_3)
                            }
                        }
                    }
                    list.addView(itemFather)
                }
            }.otherwise {
                // An empty task list marks the invitee as unregistered, so old task views are
                // removed and the tip repeats the phone number to check.
                helper.getView<LinearLayout>(R.id.llRecordItemList).removeAllViews()
                helper.setText(R.id.tvReg, "未注册")
                helper.setText(R.id.tvTip, "注：\n如好友已注册，请核对注册账号是否为${item.phoneNumber}，如有误可重新注册即可邀请成功")
                helper.setTextColor(R.id.tvReg, Color.parseColor("#EA3742"))
                helper.setGone(R.id.llEmpty, true)
            }
        }
    }
}
