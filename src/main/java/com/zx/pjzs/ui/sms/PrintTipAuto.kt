/*
 * Sets the activity's print tip label to the auto-print text when invoked; the label view must
 * exist in the activity.
 */
package com.zx.pjzs.ui.sms

import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zx.pjzs.R

internal class PrintTipAuto(private val activity: FragmentActivity) : () -> Unit{
    override fun invoke() {
        activity.findViewById<TextView>(R.id.tvPrintTip).text = "自动打印"
    }

}
