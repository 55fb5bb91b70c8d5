/*
 * Routes clicks on the privacy-express send screen by view id to actions on the owning
 * PrivacyExpressActivity and its mViewModel. Start checks that the phone list is not empty and
 * that the local time is allowed, then fetches the send amount behind a loading dialog, and sends
 * only after the user confirms. Setting checks the take-code mode, then the camera permission,
 * then OCR initialisation before it opens the scanner. Other ids open the print or template
 * screens for a result, clear the list after confirmation, or show the sort popup. The handler
 * keeps only the activity reference and reads all values fresh on each click.
 */
package com.zx.pjzs.ui.privacy_express.send

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.enums.WithTakeCodeType
import com.zx.pjzs.ui.dialog.SendSmsDialog
import com.zx.pjzs.ui.print.select_article_number.PrintActivity
import com.zx.pjzs.ui.privacy_express.template.PrivacyTemplateActivity
import com.zx.pjzs.util.OnOcrInitListener
import java.util.Calendar
import util.extended.showDialog
import util.rxpermissions.requestRxPermission
import util.toast
import widget.Loading
import widget.TipOneDialog
import widget.TipTwoDialog

/**
 * 页面按钮的点击处理函数
 * 参数: 点击事件的视图对象
 */
class ClickHandler(private val activity: PrivacyExpressActivity) : (View) -> Unit {

    /**
     * Ids not listed in the when branch fall through and do nothing.
     */
    override fun invoke(view: View) {
        when (view.id) {
            R.id.btnStart -> {
                val list = activity.getPhoneList()
                // An empty list stops the flow before the time check and before any network
                // request.
                if (list.isEmpty()) {
                    "请先录入隐私面单".toast()
                    return
                }
                val date = Calendar.getInstance()
                // Minutes since midnight, so 04:59 gives 4*60+59 = 299.
                val d = date.get(Calendar.HOUR_OF_DAY) * 60 + date.get(Calendar.MINUTE)
                // The range is inclusive, so 05:00 (300) is still blocked and 05:01 (301) goes on
                // to send.
                if (d in 0..300) {
                    activity.showDialog {
                        TipOneDialog(this) {
                            it.title = "晚上0点之后不可发送短信通知"
                            it.content = "亲太晚了，0点到早5点不可发送短信通知"
                            // Outside touches and the back key cannot dismiss this dialog, so the
                            // user must press its own button.
                            it.setCanceledOnTouchOutside(false)
                            it.setCancelable(false)
                        }
                    }
                } else {
                    // The loading dialog is shown before the request, and both callbacks dismiss
                    // it.
                    val loadingDialog = Loading(activity)
                    loadingDialog.show()
                    // The first lambda handles success and the second handles failure.
                    activity.mViewModel.getSendAmount(list, activity.batchMd5Fun(), {
                        loadingDialog.dismiss()
                        // The amount is stored on the activity before the confirm dialog opens,
                        // and confirming sends the list captured at click time.
                        activity.notificationCount = it.amount
                        SendSmsDialog(activity, it.title) {
                            activity.mvpSendMessage(list)
                        }.show()
                    }, {
                        loadingDialog.dismiss()
                    })
                }
            }
            R.id.btnSetting -> {
                // An unset LiveData counts as the NO mode with an empty code.
                val codeType = activity.mViewModel.withTakeCodeType.value ?: WithTakeCodeType.NO
                val newCode = activity.mViewModel.takeCode.value ?: ""
                val isHaveCode = codeType == WithTakeCodeType.HAVE
                // An empty code is blocked only in HAVE mode.
                if (isHaveCode && newCode.isEmpty()) {
                    "当前为取件码模式，请输入当前取件码".toast()
                    return
                }
                activity.requestRxPermission(
                    arrayOf(Manifest.permission.CAMERA),
                    granted = {
                        BaseApp.get().isOcrInit(object : OnOcrInitListener {
                            override fun success() {
                                activity.startScanPrivacyExpressActivity(newCode, isHaveCode)
                            }

                            override fun fail(errorCode: Int) {
                                // Only error code 204 stops with a toast. Any other failure still
                                // opens the scanner.
                                if (errorCode == 204) {
                                    "$errorCode:请检查您的网络".toast()
                                } else {
                                    activity.startScanPrivacyExpressActivity(newCode, isHaveCode)
                                }
                            }
                        })
                    },
                    again = {
                        "请先授权相机和存储权限".toast()
                    },
                    toSetting = {
                        "请先授权相机和存储权限".toast()
                    }
                )
            }
            R.id.btnPrint -> {
                val intent = Intent(activity, PrintActivity::class.java)
                // The result returns to the activity's onActivityResult with request code 9.
                activity.startActivityForResult(intent, 9)
            }
            R.id.btnClearOrder -> {
                activity.showDialog {
                    TipTwoDialog(this) { tipTwoDialog ->
                        tipTwoDialog.title = "确认清空列表？"
                        tipTwoDialog.content = "确定后则会清除已录入号码？"
                        tipTwoDialog.leftText = "取消"
                        tipTwoDialog.rightText = "确定"
                        tipTwoDialog.okFun = {
                            activity.mViewModel.clear()
                        }
                    }
                }
            }
            R.id.btnGetTemplate -> {
                // selectQId doubles as the request code, so the result can be matched to it.
                val requestCode = activity.selectQId
                val intent = Intent(activity, PrivacyTemplateActivity::class.java).apply {
                    // This uses identity comparison, so a null mode sends false, the same as HAVE.
                    putExtra("hideTakeCodeDesc", activity.mViewModel.withTakeCodeType.value === WithTakeCodeType.NO)
                }
                activity.startActivityForResult(intent, requestCode)
            }
            R.id.checkbox_sort_type -> {
                if (activity.mViewModel.withTakeCodeType.value == WithTakeCodeType.HAVE) {
                    activity.showSortTypePopWindow()
                } else {
                    "有取件码模式下才能修改取件码规则".toast()
                    // The click has already toggled the checkbox, so outside HAVE mode it is set
                    // back to unchecked.
                    val view = activity.findViewById<CheckBox>(R.id.checkbox_sort_type)
                    view?.isChecked = false
                }
            }
        }
    }
}
