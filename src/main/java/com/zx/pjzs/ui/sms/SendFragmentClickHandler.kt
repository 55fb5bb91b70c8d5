/*
 * Routes clicks from the SMS send fragment's views to actions by matching the clicked view's id,
 * acting on the fragment passed in. Each branch reads live state from the fragment's views, its
 * view model and its host GroupSmsSendActivity. It then shows a prompt, moves focus, opens another
 * screen or calls a fragment method. Screens opened with startActivityForResult use distinct
 * request codes (8, 9, 100, 300), so the fragment can tell their results apart. Several branches
 * share one guard: if the pickup-code radio button is checked and the pickup-code field is empty,
 * they toast and stop.
 */
package com.zx.pjzs.ui.sms

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.lifecycle.viewModelScope

import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.bean.AdvanceStatus
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import com.zx.pjzs.ui.copy.CopyInputActivity
import com.zx.pjzs.ui.print.select_article_number.PrintActivity
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.weight.CusBgTextView

import kotlinx.coroutines.launch

import util.MMKVUtil
import util.toast
import util.extended.activity
import util.extended.gone
import util.rxpermissions.requestRxPermission

import widget.TipTwoDialog

/**
 * Being a (View) -> Unit function, one instance can serve as the click handler for many views.
 */
class SendFragmentClickHandler constructor(private val fragment: SendFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        // Each return inside these with blocks returns from invoke itself, because with is inline,
        // so nothing after a failed check in that branch runs.
        when (it.id) {
            R.id.btNext ->
                with(fragment) {
                    // Requires a chosen template and a non-empty phone list; because of == true, a
                    // null adapter or null data is not treated as empty and passes.
                    if (mViewModel?.templateItem?.value == null) {
                        toast("请选择通知模板内容")
                        return
                    }
                    if (phoneListAdapter?.data?.isEmpty() == true) {
                        toast("请先录入手机号码")
                        return
                    }
                    mViewModel?.storageGroupList()
                }
            R.id.btNextStep ->
                with(fragment) {
                    // The animation is cleared before any check, so even a rejected tap stops it.
                    requireView().findViewById<CusBgTextView>(R.id.btNextStep).clearAnimation()
                    if (mViewModel?.templateItem?.value == null) {
                        toast("请选择通知模板内容")
                        return
                    }
                    // When the button's enable flag is false, the tap does nothing; the phone
                    // prompt appears only if the list is actually empty.
                    if (!requireView().findViewById<CusBgTextView>(R.id.btNextStep).enable) {
                        if (phoneListAdapter?.data?.isEmpty() == true)
                            toast("请先录入手机号码")
                        return
                    }
                    // Assumes the host activity is GroupSmsSendActivity. A cached state or
                    // REPEAT_SEND edit status goes straight to preSendMessage; any other status
                    // saves the group list, as btNext does.
                    if ((activity as GroupSmsSendActivity).cache) {
                        preSendMessage()
                    } else {
                        when ((activity as GroupSmsSendActivity).editStatus) {
                            AdvanceStatus.REPEAT_SEND -> {
                                preSendMessage()
                            }
                            else -> {
                                mViewModel?.storageGroupList()
                            }
                        }
                    }
                }
            R.id.editPhone -> {
                with(fragment) {
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked) {
                        if (requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()) {
                            toast("当前为取件码模式，请输入当前取件码")
                            return
                        }
                    }
                    // Focus is granted here only after the pickup-code guard;
                    // SendFragmentFocusListener takes it away again when the guard fails on blur.
                    requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
                    requireView().findViewById<EditText>(R.id.editPhone).requestFocus()
                }
            }
            R.id.ivSendRecord -> {
                with(fragment) {
                    // switchSendSmsComplete selects between the send records screen (tab index 0)
                    // and the settings screen, opened for result with code 8.
                    if (switchSendSmsComplete) {
                        startActivity(
                            Intent(context, SendRecordActivity::class.java)
                                .putExtra("index", 0)
                        )
                    } else {
                        startActivityForResult(Intent(context, SoftSettingActivity::class.java), 8)
                    }
                }

            }
            R.id.ivPrint -> {
                // The print tip is hidden on screen and turned off in MMKV under IV_PRINT_TIP, so
                // it stays off after this first tap.
                fragment.requireView().findViewById<ImageView>(R.id.ivPrint).gone()
                MMKVUtil.instance().setBoolean("IV_PRINT_TIP", false)
                fragment.startActivityForResult(Intent(fragment.context, PrintActivity::class.java), 9)
            }
            R.id.ivScan -> {
                with(fragment) {
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked) {
                        if (requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()) {
                            toast("当前为取件码模式，请输入当前取件码")
                            return
                        }
                    }
                    // Only the first callback opens ScanActivity; the other two callbacks only
                    // show a toast.
                    requestRxPermission(
                        "扫描功能需要使用相机权限进行拍照识别，请允许使用",
                        "scanFun",
                        arrayOf(Manifest.permission.CAMERA),
                        {
                            //跳转到扫描识别
                            startActivity(Intent(context, ScanActivity::class.java))
                        },
                        { toast("权限被拒绝，功能无法使用") },
                        { toast("您已拒绝相机权限，是否[去应用管理->授权]界面申请权限") }
                    )
                }
            }
            R.id.cbtSortType -> fragment.showSortTypePopWindow()
            R.id.editTemp,
            R.id.ibEditPickupCode -> {
                with(fragment) {
                    // The template list is fetched asynchronously through the view model, and the
                    // dialog is built from it in the callback.
                    requireView().findViewById<TextView>(R.id.editTemp).clearAnimation()
                    //模板类型的选择
                    activity {
                        mViewModel?.templateListNew { list ->
                            showTemplateDialog(list)
                        }
                    }
                }
            }
            R.id.cbtSelectTem -> {
                fragment.requireView().findViewById<TextView>(R.id.editTemp).clearAnimation()
                try {
                    // The tip sound plays only once: the flag defaults to true and is set false
                    // afterwards. Any exception is swallowed, so a failure skips the flag write
                    // and allows another try, but never blocks the template action below.
                    if (MMKVUtil.instance().getBoolean("chang_template_tip", true)) {
                        fragment.chang_temlate_tip?.toInt()?.let { id ->
                            BaseApp.get().soundPool.play(id, 1f, 1f, 1, 0, 1f)
                        }
                        MMKVUtil.instance().setBoolean("chang_template_tip", false)
                    }

                } catch (e: Exception) {
                }
                // If the template name is visible (a template is shown), the current template
                // opens for fast editing with result code 100; INVISIBLE or GONE opens the
                // template picker instead.
                when (fragment.requireView().findViewById<TextView>(R.id.tv_temp_name).visibility) {
                    View.VISIBLE -> {
                        fragment.startActivityForResult(
                            Intent(fragment.context, AddTemplateActivity::class.java)
                                .putExtra("tempId", fragment.mViewModel?.templateItem?.value?.id)
                                .putExtra("isFastEdit", true)
                                .putExtra(
                                    "sign_content",
                                    fragment.mViewModel?.templateItem?.value?.signature_content ?: ""
                                )
                                .putExtra(
                                    "template_content",
                                    fragment.mViewModel?.templateItem?.value?.template_content ?: ""
                                )
                                .putExtra(
                                    "showPlay",
                                    (fragment.activity as GroupSmsSendActivity).reallyTaskType == TaskType.PHONE
                                            || (fragment.activity as GroupSmsSendActivity).reallyTaskType == TaskType.REISSUE
                                )
                                .putExtra(
                                    "hideTakeCodeDesc",
                                    fragment.requireView()
                                        .findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked
                                )
                                .putExtra(
                                    "templateHint",
                                    if (fragment.mViewModel?.templateMode?.value == 1) "单号模板" else "普通模板"
                                ),
                            100
                        )
                    }
                    else ->
                        fragment.mViewModel?.templateListNew { list ->
                            fragment.showTemplateDialog(list)
                        }
                }
                //模板类型的选择的回调
                BaseApp.get().templateLiveData?.let { liveData ->
                    liveData.removeObservers(fragment.viewLifecycleOwner)
                    // Observers are removed first so repeated taps don't stack observers on the
                    // shared app-level LiveData; each emitted template is posted into the view
                    // model's templateItem.
                    fragment.observe(liveData) { itm ->
                        fragment.mViewModel?.templateItem?.postValue(itm)
                    }
                }
            }
            R.id.rbtNoHasPickupCode -> {
                // Both radio buttons delegate the mode switch to the fragment, which owns the
                // pickup-code UI state.
                fragment.switchNoHasPickupCode()
            }
            R.id.rbtHasPickupCode -> {
                fragment.switchHasPickupCode()
            }
            R.id.edit_pickup_code -> {
                //弹出复制界面

                with(fragment) {
                    // Same pickup-code guard as the other input entries, then CopyInputActivity
                    // opens with result code 300, the current mode, codeType and the code text.
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked) {
                        if (requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()) {
                            toast("当前为取件码模式，请输入当前取件码")
                            return
                        }
                    }
                    startActivityForResult(
                        Intent(context, CopyInputActivity::class.java)
                            .putExtra(
                                "hasCode",
                                requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked
                            )
                            .putExtra("codeType", codeType)
                            .putExtra(
                                "code",
                                requireView().findViewById<EditText>(R.id.edit_pickup_code).text.toString()
                            ), 300
                    )
                }
            }
            R.id.ibEditCode -> {
                with(fragment) {
                    // Behaves exactly like the editPhone branch: guard, then make the phone field
                    // focusable and focus it.
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked) {
                        if (requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()) {
                            toast("当前为取件码模式，请输入当前取件码")
                            return
                        }
                    }
                    requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode =
                        true
                    requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
                    requireView().findViewById<EditText>(R.id.editPhone).requestFocus()
                }
            }
            R.id.ibSwitchAddStyle -> {
                // Skipped when the fragment has no activity; the dialog's action switches phone
                // entry to scanning.
                fragment.activity?.let { activity ->
                    TipTwoDialog(activity) {
                        //切换为扫码录入
                        fragment.switchScanPhone()
                    }.show()
                }
            }
            R.id.ivSend -> {
                // sendMessage runs in the view model's scope, so it is cancelled when the view
                // model is cleared, not when the fragment's view is destroyed.
                fragment.mViewModel?.viewModelScope?.launch {
                    fragment.sendMessage()
                }
            }
            else -> Unit
        }
    }
}
