/*
 * Lists a batch's phone numbers as tickable rows and forwards the ticked ones to
 * GroupSmsSendActivity inside a TaskLocalDto. initData asks the view model to load the batch.
 * regObserver rebuilds the adapter from urgeLiveData with every row unticked. The click listeners
 * flip the select flags on the adapter's UrgePhone items and then call setPhoneCount to refresh
 * the counter, the send button and the select-all box. The send handler reads urgeLiveData again
 * and assumes adapter row i stands for send_list[i], which holds because the rows are mapped from
 * send_list in order.
 */
package com.zx.pjzs.ui.send_records.urge

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.bean.UrgePhone
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.scanner.ScannerUtil
import com.zx.pjzs.ui.sms.GroupSmsSendActivity
import com.zx.pjzs.weight.DrawableCheckBox
import util.ActivityManager
import util.extended.formatStringColor
import util.extended.setOnClick
import util.extended.vertical

/**
 * 催单页面
 */
class UrgeDetailActivity : MainBaseActivity<UrgeDetailViewModel>() {
    private val urgeDetailAdapter by lazy { UrgeDetailAdapter() }
    /**
     * Set while setPhoneCount changes the select-all box in code, so the box's listener ignores
     * that change; without it, unticking one row of a fully ticked list would untick every row.
     */
    private var updatingSelectAll = false

    override fun getLayoutID() = R.layout.urge_select_activity

    override fun initData() {
        // A missing extra gives an empty batch number, which is still passed to batchInfoPhone.
        val batchNo = intent?.getStringExtra("batch_no") ?: ""
        mViewModel.batchInfoPhone(batchNo)
    }

    override fun initViews() {
        findViewById<RecyclerView>(R.id.recPhone).run {
            vertical()
            addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(ColorDrawable(Color.parseColor("#E8E8E8")))
                })
            adapter = urgeDetailAdapter
        }
        findViewById<DrawableCheckBox>(R.id.check_batch_select).setOnCheckedChangeListener { _, isChecked ->
            if (updatingSelectAll) return@setOnCheckedChangeListener
            if (isChecked) {
                // apply changes the existing UrgePhone objects in place; map only builds a fresh
                // list for setNewData to redraw.
                urgeDetailAdapter.setNewData(urgeDetailAdapter.data.map { it.apply { select=true } }
                    .toMutableList())
                setPhoneCount()
            } else {
                urgeDetailAdapter.setNewData(urgeDetailAdapter.data.map { it.apply { select=false } }
                    .toMutableList())
                setPhoneCount()
            }
        }
        urgeDetailAdapter.setOnItemClickListener { _, _, position ->
            val data = urgeDetailAdapter.data
            // The flag is flipped in place and the same list is handed back to setNewData so the
            // rows redraw.
            data[position].select = !data[position].select
            setPhoneCount()
            urgeDetailAdapter.setNewData(data)
        }
        findViewById<Button>(R.id.bt_return_send).setOnClick {
            ActivityManager.get().addActivity("uegr", this)
            startActivity(Intent(this@UrgeDetailActivity, GroupSmsSendActivity::class.java).apply {
                val send_type = mViewModel.urgeLiveData.value?.send_type

                // A send_type of 1, 2 or 4 picks SMS, PHONE or REISSUE; any other value, null
                // included, gives PHONE_SMS.
                val orderType = when (send_type) {
                    1 -> TaskType.SMS
                    2 -> TaskType.PHONE
                    4 -> TaskType.REISSUE
                    else -> TaskType.PHONE_SMS
                }

                // Only a send_type of 1 gives "SMS"; every other value, null included, gives
                // "VOICE".
                val source = when (send_type) {
                    1 -> "SMS"
                    else -> "VOICE"
                }
                putExtra("orderType", orderType)
                putExtra("ENTRANCE", "URGE")
                putExtra("SOURCE", source)
                //取模板id
                val templateId = mViewModel.urgeLiveData.value?.template_id?.toString() ?: ""
                val hasTakeCode =
                    mViewModel.urgeLiveData.value?.send_list.let { it?.isNotEmpty() == true && !it[0].take_code.isNullOrEmpty() }
                val pickStatus = PickUpCode.ADD
                // 取第一个取件码，数字部分加一作为下一个取件码
                val pickCode = mViewModel.urgeLiveData.value?.send_list?.let {
                    var fcode = ""
                    if (it.isNotEmpty()) {
                        fcode = it[0].take_code ?: ""
                        fcode.takeIf { it.isNotEmpty() }?.apply {
                            val num = ScannerUtil.getNum(fcode)
                            // The code is bumped only when getNum returns neither -1 nor 9999 or
                            // more; otherwise the first code goes on unchanged, and an empty list
                            // or empty code gives "".
                            if (num < 9999 && num != -1) {
                                fcode = ScannerUtil.replaceLast(fcode, "$num", "${num + 1}")
                            }
                        }
                    }
                    fcode
                } ?: ""

                // Only send_list entries whose rows are selected are passed on.
                val list = mViewModel.urgeLiveData.value?.send_list?.let { urgeList ->
                    val result: MutableList<OcrDto> = mutableListOf()
                    urgeList.filterIndexed { i, _ -> urgeDetailAdapter.data.getOrNull(i)?.select == true }.forEach { send ->
                        // 标记之前出现过的相同号码为重复
                        var repeatCount = 1
                        // Walks earlier results from newest to oldest, flagging each one with the
                        // same phone and numbering them 1, 2 and so on in that order; repeatCount
                        // ends one above the number of matches. For example, phones A, A, A give
                        // the third entry repeatCount 3, while the second and first entries now
                        // hold 1 and 2.
                        for (index in result.indices.reversed()) {
                            val get = result[index]
                            if (get.phone == send.phoneNumber) {
                                get.repeat = true
                                get.repeatCount = repeatCount++
                            }
                        }
                        // isNoCode is true exactly when the entry has no pickup code.
                        result.add(
                            OcrDto(
                                code = send.take_code ?: "",
                                phone = send.phoneNumber ?: "",
                                isNoCode = send.take_code.isNullOrEmpty(),
                                addTime = System.currentTimeMillis(),
                                isRepeat = repeatCount >= 2,
                                repeatCount = repeatCount,
                                orderId = send.take_num
                            )
                        )
                    }

                    return@let result

                } ?: mutableListOf()
                putExtra(
                    "TASK_LOCAL_DTO_JSON",
                    TaskLocalDto(
                        isHasPickupCode =  hasTakeCode,
                        codeType =  pickStatus,
                        currentPickupCode =  pickCode,
                        tempId =  templateId,
                        phoneList =  list,
                        taskType =  orderType
                    )
                )
            })
        }
    }

    private fun setPhoneCount() {
        // Counts the ticked rows for the "已选（n）" label. Its three-character prefix puts the digits
        // at indices 3 up to 3 plus their length, so a count of 12 colours indices 3 to 5. The
        // digits are grey at zero and use the accent colour otherwise.
        val count = urgeDetailAdapter.data.filter {  it.select == true }.size
        findViewById<TextView>(R.id.tv_select_order_count).run {
            text = formatStringColor(
                str = "已选（$count）",
                color = if (count == 0) Color.parseColor("#7F7F7F") else ContextCompat.getColor(
                    this@UrgeDetailActivity,
                    R.color.colorAccent
                ),
                startIndex = 3,
                endIndex = count.toString().length + 3
            )
        }

        // The send button can be used only while at least one row is ticked.
        findViewById<Button>(R.id.bt_return_send).isEnabled = count > 0
        // An empty list gives 0 == 0 and ticks the box. A partial selection clears the box.
        updatingSelectAll = true
        if (count == urgeDetailAdapter.data.size)
            findViewById<DrawableCheckBox>(R.id.check_batch_select).isChecked = true
        else
            findViewById<DrawableCheckBox>(R.id.check_batch_select).isChecked = false
        updatingSelectAll = false
    }

    override fun regObserver() {
        observe(mViewModel.urgeLiveData) {
            // Each emission replaces all rows with unticked ones built from send_list in order, so
            // earlier ticks are dropped and row indices stay aligned with send_list.
            urgeDetailAdapter.setNewData(send_list?.map { UrgePhone(phone = it.phoneNumber?:"", select = false) }?.toMutableList())
            // size is null only when send_list is null, and then the tip text is left unchanged.
            // The five-character prefix puts the count digits from index 5 onward.
            send_list?.size.let { size ->
                if (size != null) {
                    findViewById<TextView>(R.id.tvPhoneTip).run {
                        text = formatStringColor(
                            str = "发送号码（$size）",
                            color = if (size == 0) Color.parseColor("#7F7F7F") else ContextCompat.getColor(
                                this@UrgeDetailActivity,
                                R.color.colorAccent
                            ),
                            startIndex = 5,
                            endIndex = (size.toString().length + 5)
                        )
                    }
                }
            }
            findViewById<TextView>(R.id.tvTemplateContent).run {
                text = template_content
            }
        }
    }
}
