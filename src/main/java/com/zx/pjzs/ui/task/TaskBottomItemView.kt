/*
 * Builds one task row from a ViewTask once, at construction: it inflates the layout, fills the
 * title and description from the award and condition texts, and picks the action label from the
 * status.
 */
package com.zx.pjzs.ui.task

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zx.pjzs.R
import com.zx.pjzs.bean.ViewTask

class TaskBottomItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, viewTask: ViewTask?) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, viewTask: ViewTask) : this(context, null, viewTask)

    constructor(context: Context, attrs: AttributeSet?, viewTask: ViewTask) : this(context, attrs, 0, viewTask)

    init {
        inflate(context, R.layout.task_bottom_item_layout, this)
        // A null viewTask shows the text "null", since toString on a null receiver returns that.
        findViewById<TextView>(R.id.tvTitle).text = viewTask?.award_describe.toString()
        findViewById<TextView>(R.id.tvDesc).text = viewTask?.condition_describe.toString()
        // Any other status, or null, keeps the layout's own text and background.
        when (viewTask?.status) {
            "UNFINISHED" -> {
                findViewById<TextView>(R.id.tvRec).text = "查看"
            }
            "UNCLAIMED" -> {
                findViewById<TextView>(R.id.tvRec).text = "领取"
            }
            "RECEIVED" -> {
                findViewById<TextView>(R.id.tvRec).text = "已领"
                findViewById<TextView>(R.id.tvRec).setBackgroundResource(R.drawable.task_item_un_look_bg)

            }
        }
        // Runs after the status branch, so a sharing task always shows this label, while a
        // RECEIVED background stays.
        if (viewTask?.isShare ?: false) {
            findViewById<TextView>(R.id.tvRec).text = "邀请"
        }
    }
}
