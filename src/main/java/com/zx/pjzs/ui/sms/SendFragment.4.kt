package com.zx.pjzs.ui.sms

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.CenterBottomStyle
import com.guideview.style.LeftBottomStyle
import com.guideview.style.LeftTopStyle
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.ui.scanner.PreviewActivityAutoNew
import com.zx.pjzs.ui.scanner.ScannerUtil
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.view.SortTypePopWindow
import kotlinx.android.synthetic.main.group_sms_fragment_send_phone.*
import util.DensityUtil
import util.MMKVUtil
import util.extended.activity
import util.extended.application
import util.extended.gone
import util.extended.otherWise
import util.extended.showDialog
import util.extended.toJson
import util.extended.visible
import util.extended.yes

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {

    companion object {
        fun newInstance() = SendFragment()
    }

    private var codeType: PickUpCode = PickUpCode.ADD
    private var phoneListAdapter: PhoneListAdapter? = null

    /**
     * Empty means no code was entered; the sort branches then fall back to their defaults.
     */
    private var currentPickupCode = ""

    /**
     * 更换模板引导页，之后是取件码类型的引导
     */
    internal fun showChangeTemplateGuide() {
        // Each guide is shown only while its stored flag is still true (the default), and
        // dismissing it sets the flag false, so it appears once.
        MMKVUtil.instance().getBoolean("change_temp", true).yes {
            // Posting waits for layout so the highlight gets the view's real bounds.
            llChangeTemplate.post {
                activity?.let {
                    GuideViewHelper(it)
                        .addView(
                            llChangeTemplate,
                            LeftTopStyle(R.layout.change_temp_guide, 0, DensityUtil.dip2px(20f).toInt())
                        )
                        .type(LightType.Rectangle0)
                        .OnHighlightsListener { }
                        .onDismiss { MMKVUtil.instance().setBoolean("change_temp", false) }
                        .show()
                }
            }
        }.otherWise {
            if (CommonUtil.isUpdate(application)) {
                MMKVUtil.instance().getBoolean("new_task_type", true)
                    .yes {
                        llChangeTakeCode.post {
                            activity?.let {
                                GuideViewHelper(it)
                                    .addView(
                                        llChangeTakeCode,
                                        CenterBottomStyle(R.layout.new_take_code_type_guide)
                                    )
                                    .type(LightType.Rectangle)
                                    .OnHighlightsListener { }
                                    .onDismiss { MMKVUtil.instance().setBoolean("new_task_type", false) }
                                    .show()
                            }
                        }
                    }
            } else {
                // Without an update the take-code-type guide is marked as seen, so it can never
                // appear later.
                MMKVUtil.instance().setBoolean("new_task_type", false)
            }
        }
    }


    private fun showGuide() {
        showScanGuide()
        activity(this) {
            if (CommonUtil.isUpdate(this)) {
                showLast4Guide()
            } else {
                // Without an update the tail-number guide is marked as seen instead of shown.
                val isFirstLogin = MMKVUtil.instance().getBoolean("last4_guide_new", true)
                if (isFirstLogin) {
                    MMKVUtil.instance().setBoolean("last4_guide_new", false)
                }
            }
        }

    }

    /**
     * 尾号搜号的引导
     */
    private fun showLast4Guide() {
        if (MMKVUtil.instance().getBoolean("last4_guide_new", true)) {
            editPhone.post {
                activity?.let {
                    GuideViewHelper(it)
                        .addView(
                            editPhone,
                            LeftBottomStyle(R.layout.last4_guide)
                        )
                        .type(LightType.Rectangle)
                        .OnHighlightsListener { }
                        .onDismiss { MMKVUtil.instance().setBoolean("last4_guide_new", false) }
                        .show()
                }
            }
        }
    }

    /**
     * 扫码按钮引导页，已看过则进入下一个引导
     */
    private fun showScanGuide() {
        MMKVUtil.instance().getBoolean("scan_guide", true).yes {
            // While the scan guide is still pending, the take-code-type guide is marked as seen so
            // it is not shown too.
            MMKVUtil.instance().setBoolean("new_task_type", false)
            fyScan.post {
                // The post runs after layout, so the fragment may have detached by then.
                if (activity != null) {
                    GuideViewHelper(requireActivity())
                        .addView(
                            fyScan,
                            LeftBottomStyle(R.layout.layout_scan_guide)
                        )
                        .type(LightType.Rectangle)
                        .OnHighlightsListener { }
                        .onDismiss {
                            MMKVUtil.instance().setBoolean("scan_guide", false)
                            // The next guide starts only after this one is dismissed, so guides
                            // never overlap. When already seen, the chain moves on directly.
                            nextGuide()
                        }
                        .show()
                }
            }
        }.otherWise {
            nextGuide()
        }
    }


    internal fun showInputPhoneView() {
        btnSearchLastFourPhone.gone()
        flInput.visible()
    }


    private fun showSearchLast4PhoneView() {
        btnSearchLastFourPhone.visible()
        flInput.gone()
    }

    private fun showSendFailDialog(templateString: String) {
        // False means an earlier send failed. Only "go view" resets it, so cancelling shows this
        // dialog again next time.
        val isSuccess = MMKVUtil.instance().getBoolean("SEND_PHONE_SUCCESS", true)

        if (getPhoneList().isNotEmpty()
            && !isSuccess
            && templateString.isNotEmpty()
        ) {
            showDialog {
                title(text = "温馨提示")
                message(text = "当前至少有1个号码短信发送失败，请到[详情]页面查看")
                positiveButton(text = "去查看")
                negativeButton(text = "取消")
                @Suppress("DEPRECATION")
                positiveButton {
                    MMKVUtil.instance().setBoolean("SEND_PHONE_SUCCESS", true)
                    findNavController().navigate(R.id.action_sendFragment_to_groupSmsSendResultFragment)
                }
            }
        }
    }

    internal fun showPickupCodeDialog(position: Int, pickupCode: String) {
        // The edited text is applied only on OK; cancel leaves the code unchanged.
        activity(this) {
            val input = EditText(this)
            input.setText(pickupCode)
            AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    staticPickUpCode(position, input.text.toString())
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    internal fun showSortTypePopWindow() {
        activity?.let {
            val sortTypePopWindow = SortTypePopWindow(it, codeType) { type, string ->

                checkbox_sort_type.text = string
                codeType = type
                //如果用户当前选择了有取件码
                if (rbtHasPickupCode.isChecked) {

                    // Number of phones already in the list, used to shift the code's last number.
                    val count = phoneListAdapter?.data?.size ?: 0

                    //初始顺序的可变数字
                    var pickupCode = "1-1-1"

                    when (type) {

                        // Counting down: with a last number of 15 and 4 phones the code ends in
                        // 11. The result never goes below 0.
                        PickUpCode.ADD -> {
                            edit_pickup_code.isFocusable = true
                            edit_pickup_code.isFocusableInTouchMode = true
                            edit_pickup_code.setText(currentPickupCode)
                            if (currentPickupCode.isNotEmpty()) {
                                val number = ScannerUtil.getNum(currentPickupCode)
                                pickupCode = ScannerUtil.replaceLast(
                                    currentPickupCode,
                                    number.toString(),
                                    (number - count).let { if (it < 0) "0" else it.toString() })
                            }
                        }
                        // Counting up: with no current code and 4 phones the result is "1-1-4".
                        // Otherwise a last number of 15 becomes 19, capped at 9999.
                        PickUpCode.SUB -> {
                            edit_pickup_code.isFocusable = true
                            edit_pickup_code.isFocusableInTouchMode = true
                            edit_pickup_code.setText(currentPickupCode)
                            pickupCode = if (currentPickupCode.isEmpty()) {
                                "1-1-$count"
                            } else {
                                val number = ScannerUtil.getNum(currentPickupCode)

                                ScannerUtil.replaceLast(
                                    currentPickupCode,
                                    number.toString(),
                                    (number + count).let { if (it > 9999) "9999" else it.toString() })
                            }

                        }
                        // Keeps the current code as is, or starts at "1-1-1" when there is none.
                        PickUpCode.ORDER -> {
                            edit_pickup_code.isFocusable = true
                            edit_pickup_code.isFocusableInTouchMode = true
                            edit_pickup_code.setText(currentPickupCode)
                            if (currentPickupCode.isNotEmpty()) {
                                pickupCode = currentPickupCode
                            }
                        }
                        // The field shows fixed placeholder text and cannot be edited, because the
                        // code comes from each phone's last four digits.
                        PickUpCode.LAST_4 -> {
                            edit_pickup_code.isFocusable = false
                            edit_pickup_code.isFocusableInTouchMode = false

                            edit_pickup_code.setText("手机后四位")
                            pickupCode = currentPickupCode
                        }
                        else -> pickupCode = ""
                    }
                    // Applies the recalculated code at the position just past the last list item.
                    staticPickUpCode(phoneListAdapter?.data?.size ?: 0, pickupCode)
                }
            }
            sortTypePopWindow.showAsDropDown(
                fy_group_sms_send_qujian_code,
                checkbox_sort_type.left - (checkbox_sort_type.width),
                0
            )

            // Unchecks the toggle so its state follows the popup closing.
            sortTypePopWindow.setOnDismissListener {
                checkbox_sort_type.isChecked = false
            }
        }
    }

    internal fun startPreviewScan() {
        val intent = Intent(context, PreviewActivityAutoNew::class.java)
        intent.putExtra("hasCode", rbtHasPickupCode.isChecked)
        intent.putExtra("codeType", codeType)
        // In LAST_4 mode this sends the placeholder text that the sort popup put in the field.
        intent.putExtra("code", edit_pickup_code.text.toString())
        intent.putExtra("IS_ODD_MODE", CommonUtil.currentIsOddNumberMode())
        // Both scan entry points use request code 200, so their results arrive under the same
        // code.
        startActivityForResult(intent, 200)
    }

    internal fun startSupplementScan(dto: OcrDto) {
        val intent = Intent(context, PreviewActivityAutoNew::class.java)
        intent.putExtra("hasCode", rbtHasPickupCode.isChecked)
        intent.putExtra("codeType", codeType)
        intent.putExtra("code", dto.code)
        // Passes the current list as JSON; this is null when there is no adapter.
        intent.putExtra("list", phoneListAdapter?.data?.toJson())
        intent.putExtra("IS_ODD_MODE", CommonUtil.currentIsOddNumberMode())
        intent.putExtra("IS_SUPPLEMENT_MODE", true)
        intent.putExtra("SUPPLEMENT_PHONE", dto.phone)
        startActivityForResult(intent, 200)
    }

}
