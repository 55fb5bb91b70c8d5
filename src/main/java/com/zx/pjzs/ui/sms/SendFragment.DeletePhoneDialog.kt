/*
 * Builds the delete-confirmation dialog for one entry in the phone list. On confirm it removes the
 * entry at position, then walks the remaining entries with the same phone to lower the repeat
 * counts above the removed one and clear repeat flags once one copy is left. It then sets send
 * enablement from the list size and the editTemp text and refreshes the count label. When the
 * fragment's phone list is empty, it hides the list and the clear button and shows the hint.
 */
package com.zx.pjzs.ui.sms

import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.pjzs.R
import com.zx.pjzs.bean.OcrDto
import util.extended.gone
import util.extended.visible
import widget.TipTwoDialog

class DeletePhoneDialog(
    private val parent: SendFragmentOwner,
    private val adapter: BaseQuickAdapter<OcrDto, *>,
    private val position: Int
) : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return TipTwoDialog(activity) {
            setTitle("确认删除吗？")
            setContent("确定后则会删除已录入号码？")
            setLeftText("取消")
            setRightText("确定")
            setCancelFun {
            }
            setOkFun {
                adapter.data.size.let { size ->
                    if (size > 0) {
                        // An out-of-range position leaves the data untouched, but the enablement,
                        // label and empty-state steps below still run.
                        if (size > position) {
                            val ocrDto = adapter.data[position]
                            adapter.data.removeAt(position)
                            adapter.notifyDataSetChanged()
                            // The count is taken after the removal, so it covers only the
                            // remaining copies of the number; 1 means a single copy is left.
                            val count =
                                adapter.data.filter { ocrDto.phone == it.phone }.size

                            adapter.data.forEach {
                                if (ocrDto.phone == it.phone) {
                                    // Example: with copies numbered 1, 2 and 3, deleting copy 2
                                    // turns copy 3 into 2 and keeps copy 1, and the flags stay
                                    // because two copies remain. With copies 1 and 2, deleting 2
                                    // leaves count 1, so copy 1 loses its repeat flag.
                                    if ((it.repeatCount ?: 0) > (ocrDto.repeatCount ?: 0)) {
                                        it.repeatCount = (it.repeatCount ?: 0) - 1
                                        if (count == 1 && it.repeatCount == 1) it.repeat = false
                                    } else {
                                        if (count == 1) {
                                            if (it.repeatCount == 1) {
                                                it.repeat = false
                                                adapter.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                    // A null, zero or negative repeatCount also clears the flag.
                                    if ((it.repeatCount ?: 0) <= 0) {
                                        it.repeat = false
                                    }
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
                // The value given is true only when the fragment's phone list is non-empty and the
                // editTemp view has text; an empty list gives false.
                parent.fragment.mViewModel?.sendEnableLiveData?.setValue {
                    if ((parent.fragment.phoneListAdapter?.data?.size ?: 0) > 0) {
                        val e: TextView = activity.findViewById(R.id.editTemp)
                        (e.text != null && e.text?.isNotEmpty()!!)
                    } else {
                        false
                    }
                }
                // 展示已录入总数字和是无需取件码
                val view = activity.findViewById<TextView>(R.id.tv_phone_count)
                // The no-pickup-code suffix is added only while the rbtNoHasPickupCode radio
                // button is checked.
                view.text =
                    "已录入号码（${parent.fragment.phoneListAdapter?.data?.size}条）${if (activity.findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else ""}"

                // Only a list of exactly zero entries switches to the empty hint; a null adapter
                // leaves these views as they are.
                parent.fragment.phoneListAdapter.let {
                    if (it?.data?.size == 0) {
                        activity.findViewById<TextView>(R.id.tv_clear_all).gone()
                        activity.findViewById<LinearLayout>(R.id.lyPhoneList).gone()
                        activity.findViewById<LinearLayout>(R.id.lyPhoneHint).visible()
                    }
                }
            }
        }
    }
}
