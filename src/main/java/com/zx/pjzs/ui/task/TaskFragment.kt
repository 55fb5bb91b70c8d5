/*
 * Shows a task or activity screen: an animated balance counter, a top task view and a list of task
 * rows that is rebuilt each time the view model's task data emits. initViews reads the "isAct"
 * argument stored by newInstance and sizes views around the status bar height, and initData
 * connects the top view's callbacks to the view model. Tapping a task row stores its id in
 * clickTaskId and then opens a web page, claims a reward or opens the page without a countdown,
 * depending on the task's status. When the web page returns, onActivityResult uses that stored id
 * to finish the task if the page reports a countdown of zero.
 */
package com.zx.pjzs.ui.task

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.RecordsResultDto
import com.zx.pjzs.bean.ViewTask
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.invitation.InvitationActivity
import com.zx.pjzs.ui.invitation.records.ReceiveDialog
import com.zx.pjzs.ui.web.openWeb

import kotlinx.android.synthetic.main.task_layout.*

import util.extended.getApplication
import util.extended.getDp
import util.extended.setOnClick
import util.extended.showDialog

/**
 * 任务页或活动页
 */
class TaskFragment : MainBaseFragment<TaskViewModel>() {
    override fun getLayoutID() = R.layout.task_layout
    /**
     * -1 means no row has been tapped yet. Each row tap overwrites this value, so onActivityResult
     * can only finish the most recently tapped task.
     */
    var clickTaskId = -1
    /**
     * True only when the fragment was created with isAct. In that case onResume also refreshes the
     * data, on top of the refresh in onVisible.
     */
    var isAct = false
    override fun initData() {
        taskTopView.showTipDialog { data ->
            showDialog { TaskTipDialog(this, data) }
        }
        // A claim from the top view goes through the same recSuccess path as a claim from a bottom
        // row.
        taskTopView.rec { id ->
            mViewModel?.recTask(id) {
                recSuccess(it)
            }
        }
    }

    /**
     * The refresh runs only after the dialog is dismissed. It passes noAnim = true, so the balance
     * updates without the counting animation.
     */
    private fun recSuccess(it: RecordsResultDto) {
        showDialog {
            ReceiveDialog(this, it).apply {
                setOnDismissListener {
                    mViewModel?.refreshTask(noAnim = true)
                }
            }

        }
    }

    override fun initViews(v: View) {
        // If the argument is missing or false, isAct stays false and the toolbar keeps its default
        // back icon.
        if (arguments?.getBoolean("isAct") == true) {
            isAct = true
            flToolbar.setBackX(R.drawable.view_back_white)
        }
        tvSurplus.typeface = Typeface.createFromAsset(getApplication()!!.assets, "fonts/DIN_Alternate_Bold.ttf")
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        llToolBar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. These new params replace the ones inflated
        // from the layout, so only the margins set here apply.
        cardTopTask.layoutParams = RelativeLayout.LayoutParams(-1, -2).apply {
            topMargin = (ImmersionBar.getStatusBarHeight(this@TaskFragment) + 130.getDp()).toInt()
            leftMargin = 16.getDp().toInt()
            rightMargin = 16.getDp().toInt()
            bottomMargin = 16.getDp().toInt()
        }
        ivBg.layoutParams = ConstraintLayout.LayoutParams(-1, (223.getDp() + ImmersionBar.getStatusBarHeight(this)).toInt())
        llSurplus.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
            topMargin = 18.getDp().toInt()
        }
        icTopUps.setOnClick {
            startActivity(Intent(context, BuySmsActivity::class.java))
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Web task page returns a countdown of 0 once the task has been completed
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The default of -1 means a result without the extra never counts as completed. Only
            // an exact 0 does.
            if (data.getLongExtra("countDownValue", -1L) == 0L) {
                if (clickTaskId != -1){
                    mViewModel?.finishTask(clickTaskId)
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        if (isAct){
            mViewModel?.refreshTask(noAnim = false)
        }
    }
    override fun onVisible() {
        super.onVisible()
        mViewModel?.refreshTask(noAnim = false)
    }
    override fun regObserver() {
        // The observer reads user_info, noAnim, login_task and view_task from the emitted data.
        mViewModel?.taskLiveData?.observe {
            tvSurplus.text = user_info?.balance.toString()
            // The counting animation is skipped when the emitted noAnim flag is set.
            if (!noAnim) {
                tvSurplus.setDuration(1000)
                tvSurplus.dance()
            }
            taskTopView.setData(user_info, login_task)
            context?.let { cxt ->
                llBottomTask.removeAllViews()
                llBottomTask.addView(
                    if (user_info?.new_tip == true) {
                        TaskBottomItemView(cxt, ViewTask("充值低至1分钱", "新用户1分钱专享短信/电话套餐")).apply {
                            setOnClick {
                                startActivity(Intent(context, BuySmsActivity::class.java))
                            }
                        }
                    } else {
                        TaskBottomItemView(cxt, ViewTask("充值低至3分钱", "充值越多优惠越多最低3分钱")).apply {
                            setOnClick {
                                startActivity(Intent(context, BuySmsActivity::class.java))
                            }
                        }
                    }
                )
                view_task?.forEach { task ->
                    llBottomTask.addView(
                        TaskBottomItemView(cxt, task).apply {
                            setOnClick {
                                // A null id becomes -1, which onActivityResult ignores.
                                clickTaskId = task.id ?: -1
                                // UNFINISHED opens the page with a countdown, UNCLAIMED claims the
                                // reward directly, and any other status opens the page with no
                                // extras. Both page opens pass 1, the same request code that
                                // onActivityResult checks.
                                if (task.status == "UNFINISHED") {
                                    openWeb(
                                        this@TaskFragment,
                                        ApiStores.HOST + task.action,
                                        1
                                    ) {
                                        putExtra("countDown", true)
                                    }
                                } else {
                                    if (task.status == "UNCLAIMED") {
                                        mViewModel?.recTask(clickTaskId) {
                                            recSuccess(it)
                                        }
                                    } else {
                                        openWeb(
                                            this@TaskFragment,
                                            ApiStores.HOST + task.action,
                                            1
                                        ) {}
                                    }
                                }
                            }
                        }
                    )
                }
                llBottomTask.addView(
                    TaskBottomItemView(
                        cxt,
                        ViewTask("每邀请1个好友", "可领取最高500条短信/电话次数", null, null, null, true)
                    ).apply {
                        setOnClick {
                            startActivity(Intent(context, InvitationActivity::class.java))
                        }
                    }
                )
            }
        }
    }
    companion object {
        /**
         * The flag is stored in arguments, which a fragment keeps across recreation. initViews
         * reads it back from there.
         */
        fun newInstance(isAct: Boolean = false) = TaskFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isAct", isAct)
            }
        }
    }
}
