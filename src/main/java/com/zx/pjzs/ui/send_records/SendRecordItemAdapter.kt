/*
 * Binds send-record Detail rows. Each row shows the phone number, the template title and the
 * signature-prefixed content, plus optional pickup-code and number rows. A row of status chips is
 * rebuilt on every bind. When status is "2", the selection checkbox shows instead of the detail
 * arrow. Tapping the row opens a BottomDialog whose two actions start SystemSms or SystemPhone
 * with the Detail as the "detail" extra. Taps on the call icon and the checkbox go to the host's
 * child-click listener instead.
 */
package com.zx.pjzs.ui.send_records

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.ui.system_ui.SystemPhone
import com.zx.pjzs.ui.system_ui.SystemSms
import com.zx.pjzs.weight.BottomDialog
import util.extended.dp
import util.extended.setOnClick

class SendRecordItemAdapter(
    list: List<Detail>?,
    private val status: String?
) :
    BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_send_reocrd, list) {

    override fun convert(helper: BaseViewHolder, item: Detail?) {
        helper.setText(R.id.tv_send_user_phone, item?.targetPhoneNumber)
        helper.setText(R.id.tv_send_user_model, item?.templateTitle)
        helper.setText(
            R.id.tv_send_user_content,
            "【" + (item?.signature ?: "派件助手") + "】" + item?.content
        )

        // The !! throws if either item or isSelect is null. Past this line item is smart-cast to
        // non-null, which is why later lines drop the safe calls.
        helper.setChecked(R.id.check_send_user, item?.isSelect!!)
        helper.setVisible(R.id.check_send_user, status == "2")
        helper.setVisible(R.id.iv_enter_detail, status != "2")

        helper.itemView.setOnClick {
            BottomDialog(
                mContext as FragmentActivity,
                {
                    val intent = Intent(mContext, SystemSms::class.java)
                    intent.putExtra("detail", item)
                    mContext.startActivity(intent)

                },
                {
                    val intent = Intent(mContext, SystemPhone::class.java)
                    intent.putExtra("detail", item)
                    mContext.startActivity(intent)
                }).show()
        }
        helper.addOnClickListener(R.id.img_call_phone, R.id.check_send_user)
        if (item.takeCode.isNotEmpty()) {
            val take_code = try {
                item.takeCode ?: ""
            } catch (e: Exception) {
                ""
            }
            // setGone(id, true) makes the view visible, so the pickup-code block shows only for a
            // non-empty code and is removed from layout otherwise.
            if (take_code.isNotEmpty()) {
                helper.setText(R.id.tv_send_user_code, take_code)
                helper.setGone(R.id.llQrCode, true)
            } else {
                helper.setGone(R.id.llQrCode, false)
            }
        } else {
            helper.setGone(R.id.llQrCode, false)
        }

        helper.setVisible(R.id.check_send_user, status == "2")
        val llStatus = helper.getView<LinearLayout>(R.id.llStatus)
        // Recycled holders still hold the chips from their last bind. Without clearing them, chips
        // would pile up as the list scrolls.
        llStatus.removeAllViews()
        //发送状态
        item.noticeStatusList.forEach {
            val view = AppCompatTextView(mContext)
            view.text = it.desc
            view.textSize = 13f
            // dp converts density-independent units to pixels, so padding, height and margin scale
            // with screen density.
            view.setPadding(5.dp.toInt(), 0, 5.dp.toInt(), 0)
            view.gravity = Gravity.CENTER
            view.height = 26.dp.toInt()
            // INIT and PROCESS share the orange style. Any other status keeps the default text
            // color and gets no background.
            when (it.status) {
                "INIT" -> {
                    view.setTextColor(Color.parseColor("#FC8F09"))
                    view.setBackgroundResource(R.drawable.bg_shape_orange_shape)
                }
                "SUCCESS" -> {
                    view.setBackgroundResource(R.drawable.bg_shape_green_shape)
                    view.setTextColor(Color.parseColor("#62B9A4"))
                }
                "PROCESS" -> {
                    view.setTextColor(Color.parseColor("#FC8F09"))
                    view.setBackgroundResource(R.drawable.bg_shape_orange_shape)
                }
                "FAIL" -> {
                    view.setTextColor(Color.parseColor("#EB694A"))
                    view.setBackgroundResource(R.drawable.bg_shape_red_shape)
                }
            }
            llStatus.addView(view)
            // The cast needs the view to be added first. addView gives the child LinearLayout
            // params, and before that layoutParams is null.
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, 0, 6.dp.toInt(), 0)
            view.layoutParams = layoutParams
        }
        //单号
        helper.setGone(R.id.llOddNum,!item.takeNum.isNullOrEmpty())
        helper.setText(R.id.tvllOddNum,item.takeNum?:"")
    }
}
