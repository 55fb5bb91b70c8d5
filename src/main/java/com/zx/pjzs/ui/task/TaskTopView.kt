/*
 * Shows a login-reward grid and a claim button. setData fills a four-column grid, clears the
 * selected id and walks the list to choose the button text, its enabled state and the task id a
 * tap sends. Button taps reach the rec callback only while enable is true; grid-cell taps pass
 * their item to the showTipDialog callback.
 */
package com.zx.pjzs.ui.task

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.LoginTask
import com.zx.pjzs.bean.UserInfo
import com.zx.pjzs.weight.CusBgTextView
import util.extended.setOnClick

class TaskTopView : LinearLayout {
    /**
     * Written only by setData; gates the button tap and decides setEnable and the pulse animation.
     */
    var enable=false
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.task_top_layout, this)
        findViewById<RecyclerView>(R.id.gridView).also {
            it.layoutManager = GridLayoutManager(context, 4)
            // Property initializers run before this secondary constructor body, so adapter is
            // already built here although it is declared further down.
            it.adapter = adapter
            it.isNestedScrollingEnabled = false
        }
        findViewById<CusBgTextView>(R.id.ctLogin).setOnClick {
            if(enable)
            recAction?.invoke(loginTaskSelectId)
        }

    }

    private var recAction: ((Int) -> Unit)? = null
    fun rec(recAction: (Int) -> Unit) {
        this.recAction = recAction
    }

    var showAction: ((LoginTask) -> Unit)? = null
    fun showTipDialog(showAction: (LoginTask) -> Unit) {
        this.showAction = showAction
    }

    val adapter = object : BaseQuickAdapter<LoginTask, BaseViewHolder>(R.layout.task_top_item_layout) {
        override fun convert(helper: BaseViewHolder, item: LoginTask?) {
            // This flag and its negation drive ivLock and ivChecked in opposite ways, so only one
            // of the two icons shows.
            val isStartEnable = item?.status == "RECEIVED"
            helper.getView<LinearLayout>(R.id.llTaskItem).isSelected = !isStartEnable
            helper.getView<TextView>(R.id.tv_task_item_title).isSelected=!isStartEnable
            helper.getView<TextView>(R.id.tv_task_item_desc).isSelected=!isStartEnable

            helper.setGone(R.id.ivLock, isStartEnable)
            helper.setGone(R.id.ivChecked, !isStartEnable)

            helper.setText(R.id.tv_task_item_title, "${item?.award ?: 0}条")

            helper.setText(R.id.tvDesc, item?.award_describe.orEmpty())
            helper.getView<LinearLayout>(R.id.llTaskItem).setOnClick {
                showAction?.invoke(item!!)
            }
        }
    }

    var loginTaskSelectId = -1

    fun setData(userInfo: UserInfo?, loginTask: List<LoginTask>?) {
        // Reset so an id from an earlier list is never sent; only an UNCLAIMED task sets it again.
        loginTaskSelectId = -1
        val data = loginTask.orEmpty()
        findViewById<TextView>(R.id.tvDesc).setText("领取${userInfo?.max_receive_count ?: 0}条 短信/电话")
        findViewById<TextView>(R.id.tvUserDay).setText(" ${userInfo?.open_day ?: 0} ")
        adapter.setNewData(loginTask)
        val msg = when {
            data.isEmpty() -> {
                "累计300条已全部领取"
            }
            else -> {
                var s = "累计300条已全部领取"
                // The walk stops at the first task that is not RECEIVED. Example: with [RECEIVED,
                // UNCLAIMED, UNFINISHED], index 0 looks ahead, then index 1 enables the button and
                // selects task 1's id. With [RECEIVED, RECEIVED], the walk ends on the all-claimed
                // text with the button disabled.
                for (i in data.indices) {
                    // Cleared each pass, so the task where the walk stops decides the state, not a
                    // look-ahead from an earlier RECEIVED task.
                    enable=false

                    if (data[i].status == "RECEIVED") {
                        if (i<data.size-1) {
                            // An UNFINISHED successor ends the walk with the button disabled and
                            // no id selected.
                            if (data[i + 1].status == "UNFINISHED") {
                                s = "累计使用${data[i + 1].condition}天 可再领${data[i+1].award}条"
                                break
                            }
                            s = "已使用${data[i + 1].condition}天 可领${data[i+1].award}条"
                            enable = true


                        }else{
                            enable=false
                            s = "累计300条已全部领取"
                        }
                        // received tasks are skipped, the next one decides the button text
                        continue
                    } else if (data[i].status == "UNCLAIMED") {
                        enable = true
                        loginTaskSelectId = data[i].id ?: -1
                        // Only the first task gets the plain claim wording; later ones quote their
                        // day count.
                        s =
                            if (i == 0) "领取${data[i].award}条 短信/电话" else "已使用${data[i].condition}天 可领${data.get(i).award}条"
                    } else {
                        // UNFINISHED or any other status: the text names the days still needed and
                        // the button stays disabled.
                        s = "累计使用${data[i].condition}天 可再领${data[i].award}条"
                    }
                    break
                }
                s
            }
        }
        findViewById<CusBgTextView>(R.id.ctLogin).setText("${msg}")
        findViewById<CusBgTextView>(R.id.ctLogin).setEnable(enable)
        if(enable){
            // Pulses from 98% to 108% around the centre, reversing every 800 ms without end.
            var scaleAnimation = ScaleAnimation(0.98f, 1.08f, 0.98f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation .apply {
                duration = 800
                fillAfter = true
                repeatMode = Animation.REVERSE
                repeatCount = -1
            }
            findViewById<CusBgTextView>(R.id.ctLogin).startAnimation(scaleAnimation)
        }else{
            findViewById<CusBgTextView>(R.id.ctLogin).clearAnimation()
        }

    }
}
