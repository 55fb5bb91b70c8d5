/*
 * Lets the user pick one task type from a list whose options depend on the entrance extra, and
 * returns the choice to the caller. initData reads the preselected type and builds the adapter;
 * each item click stores that row's type in selectTaskType and rebinds all rows so the radio
 * buttons follow it. initViews wires the confirm button, which puts selectTaskType under the
 * select extra with RESULT_OK and closes the activity.
 */
package com.zx.pjzs.ui.sms.task_type

import android.app.Activity
import android.content.Intent
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.TaskTypeSelectDto
import com.zx.pjzs.enums.TaskType
import kotlinx.android.synthetic.main.task_type_select_layout.*
import util.extended.setOnClick
import util.extended.vertical

class TaskTypeActivity : MainBaseActivity<TaskTypeViewModel>() {
    /**
     * Shared by the adapter's convert and the result; null means no row is checked, and the result
     * then carries null.
     */
    var selectTaskType:TaskType? = null
    override fun initData() {
       selectTaskType = intent?.getSerializableExtra("select") as TaskType?
        val entrance = intent?.getStringExtra("entrance")?: "SMS"
        recList.vertical()
        recList.adapter = TaskTypeSelectAdapter(mutableListOf<TaskTypeSelectDto>().apply {
            if ("SMS" == entrance) {
                add(TaskTypeSelectDto(TaskType.SMS, "群发短信", "（计费1条）"))
                add(TaskTypeSelectDto(TaskType.PHONE_SMS, "短信+电话一起发", "（计费2条）"))
            } else {
                add(TaskTypeSelectDto(TaskType.PHONE, "群呼电话", "（计费1条）"))
                add(TaskTypeSelectDto(TaskType.PHONE_SMS, "电话+短信一起发", "（计费2条）"))
                add(TaskTypeSelectDto(TaskType.REISSUE, "群呼电话，失败补发短信", "（计费1条）"))
            }
        }).apply {
            setOnItemChildClickListener { adapter, view, position ->
                selectTaskType = (adapter.data[position] as TaskTypeSelectDto).taskType
                // A notify issued while the RecyclerView is computing layout is deferred with post
                // so it runs after the current pass.
                if (recList.isComputingLayout) {
                    recList.post { this.notifyDataSetChanged() }
                } else {
                    notifyDataSetChanged()
                }

            }
        }
    }

    override fun initViews() {
        ctLogin.setOnClick {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra("select", selectTaskType) })
            finish()
        }
    }

    override fun regObserver() {
    }

    override fun getLayoutID(): Int {
        return R.layout.task_type_select_layout
    }

    inner class TaskTypeSelectAdapter(data: List<TaskTypeSelectDto>) :
        BaseQuickAdapter<TaskTypeSelectDto, BaseViewHolder>(R.layout.task_type_select_item, data) {
        override fun convert(helper: BaseViewHolder, item: TaskTypeSelectDto?) {
            helper.setText(com.guideview.R.id.tvDesc, item?.desc)
            helper.setText(com.guideview.R.id.tvTip, item?.tip)
            helper.addOnClickListener(R.id.tvClick)
            helper.getView<RadioButton>(R.id.rbTask).isChecked = selectTaskType == item?.taskType
        }

    }
}
