/*
 * Opens the template screen in choice mode from the owner's fragment. The extras come from three
 * places: the host activity's task type, the odd-number mode, and the pickup-code radio button.
 * The chosen result comes back to that fragment under request code 100.
 */
package com.zx.pjzs.ui.sms

import android.content.Intent
import android.widget.RadioButton

import androidx.fragment.app.FragmentActivity

import com.zx.pjzs.R
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.template.TemplateActivity
import com.zx.pjzs.util.CommonUtil

internal class OpenTemplateAction(private val outer: SendFragmentOwner) : (FragmentActivity) -> Unit {

    override fun invoke(host: FragmentActivity) {
        val fragment = this@OpenTemplateAction.outer.fragment
        val intent = Intent(fragment.context, TemplateActivity::class.java)
        intent.putExtra("isChoice", true)
        // Playback is only offered for phone and reissue tasks
        val showPlay = (fragment.activity as GroupSmsSendActivity).reallyTaskType == TaskType.PHONE ||
                (fragment.activity as GroupSmsSendActivity).reallyTaskType == TaskType.REISSUE
        // Both casts assume the fragment is attached to a GroupSmsSendActivity.
        intent.putExtra("showPlay",  showPlay)
        // The index is 1 when odd-number mode is on, otherwise 0.
        val templateIndex = if (CommonUtil.currentIsOddNumberMode()) 1 else 0
        intent.putExtra("TEMPLATE_INDEX", templateIndex)
        // The button is looked up through the passed-in host activity. When it is checked, the
        // take-code description is hidden.
        val rbtNoHasPickupCode: RadioButton = host.findViewById(R.id.rbtNoHasPickupCode)
        intent.putExtra("hideTakeCodeDesc", rbtNoHasPickupCode.isChecked)
        // The fragment starts the activity, so the fragment receives the result.
        fragment.startActivityForResult(intent, 100)
    }
}
